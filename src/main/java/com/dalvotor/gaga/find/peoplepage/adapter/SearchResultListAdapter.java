/*
 * Binds search results into list rows that show an avatar, a country flag, a display name and
 * either an add-friend image or a waiting label. getView reuses a Holder kept in the row's tag,
 * reads the SearchResult at the position from mList and calls AddClick to attach the tap handler
 * to that row's image. The handler either starts ChatActivity for a friend or sends a friend
 * request through ApiImpl. On success code 0 it changes the item's isFriend value and calls
 * notifyDataSetChanged, so getView redraws every row from the new state. The name is highlighted
 * only for a search key set through setSearchKey before rows bind.
 */
package com.dalvotor.gaga.find.peoplepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.activity.ChatActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.pojo.search.SearchResult;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

public class SearchResultListAdapter extends ArrayListAdapter<SearchResult> {

	private Context mCtx;
	/**
	 * Overwritten on every getView call, so it only ever holds the most recently bound row's
	 * views; AddClick gets that row's views as parameters instead.
	 */
	Holder holder;
	private String searchKey;
	private ContactDao dao;

	public SearchResultListAdapter(Activity context) {
		super(context);
		this.mCtx = context;
		// Looked up on each bind to turn a gagaId and nickname into the name shown in the row.
		dao = new ContactDao(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			holder = new Holder();
			convertView = LayoutInflater.from(mCtx).inflate(
					R.layout.search_result_list_item, null);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			holder.countryIv = (ImageView) convertView
					.findViewById(R.id.country);
			holder.friendIv = (ImageView) convertView
					.findViewById(R.id.iv_add_friend);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name);
			holder.waitVerify = (TextView) convertView
					.findViewById(R.id.tv_contacts_wait_verify);
			holder.recivedIv = (ImageView) convertView
					.findViewById(R.id.iv_contacts_agree);
			holder.refuseIv = (ImageView) convertView
					.findViewById(R.id.iv_contacts_refuse);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// With an empty or null list the inflated row is returned unfilled.
		if (mList != null && mList.size() > 0) {
			Glide.with(mContext)
					.load(Util.getPicUrl(mList.get(position).getAvatarUrl()))
					.into(holder.imageView);

			// The flag is hidden when the country id is empty or "-". Otherwise the lower-cased id
			// is passed to Util.getImageResource to pick the drawable.
			if (StringUtil.isEmpty(mList.get(position).getCountryId())|| 
					StringUtil.equals(mList.get(position).getCountryId(),"-")) {
				holder.countryIv.setVisibility(View.GONE);
			} else {
				holder.countryIv.setVisibility(View.VISIBLE);
				holder.countryIv.setImageResource(Util.getImageResource(mCtx,
						mList.get(position).getCountryId().toLowerCase()));
			}

			String nickName = mList.get(position).getNickname();
			// The display name is the note-name lookup result plus the username in parentheses;
			// for example, "Ann" and "ann01" give "Ann(ann01)".
			String noteName  = dao.getNoteName(mList.get(position).getGagaId(), nickName);
			String name = noteName+ "("
					+ mList.get(position).getUsername() + ")";
			// Without a search key the name is set as plain text. With one, it goes through
			// Util.IgnoreCaseReplace and is rendered as HTML.
			if (searchKey != null) {
				String nameString = Util.IgnoreCaseReplace(name, searchKey);
				holder.nameTv.setText(Html.fromHtml(nameString));
			} else {
				holder.nameTv.setText(name);
			}
			// A recycled row keeps the last row's button or label, so both follow this row's state.
			boolean waiting = mList.get(position).getIsFriend() == Integer.parseInt(Common.WAIT_OTHER_VERFITY);
			holder.friendIv.setVisibility(waiting ? View.GONE : View.VISIBLE);
			holder.friendIv.setEnabled(true);
			holder.waitVerify.setVisibility(waiting ? View.VISIBLE : View.GONE);
			// The listener is set again on every bind, so it captures this row's position rather
			// than the position the recycled view had before.
			AddClick(holder.friendIv, position, holder.waitVerify);
		}
		return convertView;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;

	}

	/**
	 * A friend row opens the chat screen. Any other row sends a friend request. The image is
	 * disabled on tap to block repeat taps, and it is re-enabled once the chat screen is opened,
	 * when the request succeeds with code 0, when the request fails, or when the row is rebound.
	 */
	void AddClick(final ImageView imageView, final int position, final TextView tv) {
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageView.setEnabled(false);
				if (mList.get(position).getIsFriend() == Integer
						.parseInt(Common.FRINEND)) {
					Intent txIntent = new Intent(mContext, ChatActivity.class);
					txIntent.putExtra("gagaid", mList.get(position).getGagaId());
					ContactDao cd = new ContactDao(mContext);
					txIntent.putExtra("nickname",
							cd.getNoteName(mList.get(position).getGagaId(), mList.get(position).getNickname()));
					txIntent.putExtra("imuser", mList.get(position).getImUser());
					txIntent.putExtra("headurl", mList.get(position).getAvatarUrl());
					txIntent.putExtra("isfriend", mList.get(position).getIsFriend());
					txIntent.putExtra("isblocked", mList.get(position).getIsBlocked());
					mContext.startActivity(txIntent);
					imageView.setEnabled(true);
				} else

				{
				// The sender is the signed-in user's gagaId from GaGaApplication, and the receiver
				// is this row's gagaId.
				new ApiImpl(mCtx).FriendRequest(GaGaApplication.getInstance()
						.getUser_2().getGagaId(),
						mList.get(position).getGagaId(),
						new ApiCallback<String>() {

							@Override
							public void onSucess(int code, String data) {
								// A non-zero code changes nothing, and the image stays disabled
								// until the row is bound again.
								if (code == 0) {
									imageView.setEnabled(true);
									imageView.setVisibility(View.GONE);
                                    tv.setVisibility(View.VISIBLE);
									// NOT_FRIEND and WAIT_OTHER_VERFITY both become 3 and show the
									// request alert; only NOT_FRIEND also calls
									// Util.createSentTextMsg. AGREE_FREIEND_REQUSET becomes 1.
									if(mList.get(position).getIsFriend()==Integer.parseInt(Common.NOT_FRIEND))
									{
										mList.get(position).setIsFriend(3);
										Util.createSentTextMsg(mList.get(position).getImUser(), mList.get(position).getNickname(), mList.get(position).getGagaId(), mList.get(position).getAvatarUrl());
										Util.showAlert(mCtx,mCtx.getResources().getString(R.string.add_friend_request));
									}else if(mList.get(position).getIsFriend()==Integer.parseInt(Common.WAIT_OTHER_VERFITY)){
										mList.get(position).setIsFriend(3);
										Util.showAlert(mCtx,mCtx.getResources().getString(R.string.add_friend_request));										
									}else if(mList.get(position).getIsFriend()==Integer.parseInt(Common.AGREE_FREIEND_REQUSET)){
										mList.get(position).setIsFriend(1);
									}
									// Rebinding makes getView derive the image and label
									// visibility again from the updated isFriend, which replaces
									// the visibility set just above.
									notifyDataSetChanged();
								}
							}

							// On failure the image is re-enabled so the request can be sent again.
							@Override
							public void onFailure(int errorType) {
								imageView.setEnabled(true);
							}
						});

			 }
			}
		});

	}

	/**
	 * Cached in each row view's tag, so findViewById runs only when a row is first inflated.
	 */
	static class Holder {
		ImageView imageView, countryIv, friendIv, recivedIv, refuseIv;
		TextView  waitVerify, nameTv;
	}

}
