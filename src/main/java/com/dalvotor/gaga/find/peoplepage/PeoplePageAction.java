/*
 * Backs a person's profile page: it reads the viewed user's id, name, list position and direction
 * from the launching Activity's intent, then calls the server API to load the profile, delete or
 * add a friend, and like or unlike the user. Results come back through the Activity (cast to
 * ReturnJaveBeanListenr), through view changes, or through listener callbacks. The constructor
 * needs a context that is an Activity and also implements ReturnJaveBeanListenr, or its casts
 * throw ClassCastException. Like and unlike results are broadcast with action "clickzancallback",
 * carrying the index, id and direction captured by init. Other helpers hide empty profile rows and
 * fill hobby, gift and album strips with generated views.
 */
package com.dalvotor.gaga.find.peoplepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.activity.AgainstActivity;
import com.dalvotor.gaga.me.ModifyNickNameActivity;
import com.dalvotor.gaga.me.action.ReturnJaveBeanListenr;
import com.dalvotor.gaga.news.PeopleNewsActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.PullBlackManDialog;

import java.util.List;

public class PeoplePageAction extends BaseAction {

	/**
	 * Holds the dialog most recently built by showDialog; the dialog's click listener reads this
	 * field to dismiss it.
	 */
	private PullBlackManDialog blackManDialog;
	private String direction;

	ReturnJaveBeanListenr listenr;
	/**
	 * Stays -1 when the intent has no "meet_index" extra, because the current value is passed as
	 * the default; both index and direction are echoed in every like broadcast.
	 */
	private int index = -1;
	String friendGaGaId,peopleName;

	/**
	 * Caps how many images addGiftView and addAlrumView place in their layouts; changing it
	 * through the setter affects later calls only.
	 */
	int defaultSetCount = 4;
	boolean iscontactin = false;
	public PeoplePageAction(Context context) {
		super(context);
		listenr = (ReturnJaveBeanListenr)context;
		Intent intent = ((Activity)context).getIntent();
		init(intent);
	}

	/**
	 * Re-reads all five fields from the given intent. Missing string extras become null, while
	 * missing int or boolean extras keep the field's current value.
	 */
	public void init(Intent intent) {
		peopleName = intent.getStringExtra("name");
		friendGaGaId = intent.getStringExtra("gagaid");
		iscontactin = intent.getBooleanExtra("contactin", iscontactin);
		index = intent.getIntExtra("meet_index", index);
		direction = intent.getStringExtra("meet_direction");
	}

	/**
	 * The listener receives the Contact only when status is 0; a non-zero status and a request
	 * failure both deliver null, so ReturnEnity must handle null.
	 */
	public void getPeopleInfo(String gagaid, String visitorGagaId,String langId) {
		api.HomepageOthers(gagaid, visitorGagaId,langId, new ApiCallback<Contact>() {
			@Override
			public void onSucess(int status, Contact contact) {
				if (status == 0) {
					listenr.ReturnEnity(contact);
				}else {
					listenr.ReturnEnity(null);
				}
			}

			@Override
			public void onFailure(int errorType) {
				listenr.ReturnEnity(null);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 *进入个人动态
	 * @param gagaid
	 */
	public void IntentToPeopleNews(String gagaid) {
		// The nickname extra comes from peopleName set by init, not from the gagaid argument, so
		// the two can disagree if a different id is passed.
		Intent intent = new Intent(context, PeopleNewsActivity.class);
		intent.putExtra("entry", 5);
		intent.putExtra("gagaid", gagaid);
		intent.putExtra("nickname", peopleName);
		context.startActivity(intent);
	}

	/**
	 * 删除好友
	 * @param friendid
	 */
	public void deleteFriend(final String friendid,final ImageView frendIv,final Contact contact,final DeleteListener listener) {
		// The delete request uses the logged-in user's id from GaGaApplication. On success the
		// local contact row is removed and the contact is marked not-friend before DeleteSucess
		// runs, so the listener already sees the updated status.
		api.FriendDelete(GaGaApplication.getInstance().getUser_2()
				.getGagaId(), friendid, new ApiCallback<String>() {
			@Override
			public void onSucess(int status, String s) {
				if (status == 0) {
					// frendIv is made visible again once the friendship is gone.
					frendIv.setVisibility(View.VISIBLE);
					Util.showAlert(context,
							context.getResources().getString(R.string.delete_sucess));
							new ContactDao(context).deleteContact(friendid);
							contact.setIsFriend(Integer.parseInt(Common.NOT_FRIEND));//把好友状态设置为非好友
							listener.DeleteSucess();
				} else {
					Util.showAlert(
							context,
							context.getResources().getString(
									R.string.delete_fail));
					listener.DeleteFail();
				}
			}

			@Override
			public void onFailure(int errorType) {

				// A network failure gets the same alert and DeleteFail callback as a non-zero
				// status.
				Util.showAlert(
						context,
						context.getResources().getString(
								R.string.delete_fail));
				listener.DeleteFail();
			}
		});
	}

	/**
	 * 判断是否隐藏要显示的信息
	 * @param valueStr
	 * @param view
     * @return
     */
	public boolean isHiddenView(String valueStr, View view, View viewDivider) {
		// Hides the view and its divider when valueStr is empty by StringUtil.isEmpty. Non-empty
		// values leave both untouched; dataValid, by contrast, also makes them visible.
		boolean isHidden =false;
		if (StringUtil.isEmpty(valueStr)) {
			view.setVisibility(View.GONE);
			viewDivider.setVisibility(View.GONE);
			isHidden = true;
		}
		return isHidden;
	}

	/**
	 * Returns "" rather than the empty input so the result can go straight into a TextView. For
	 * example, null gives "" with both views GONE, and "Paris" gives "Paris" with both views
	 * VISIBLE.
	 */
	public String dataValid(String str,View view,View dividerView) {
		String newstr=str;
		if(!StringUtil.isEmpty(str))
		{
			view.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
		}else{
			view.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			newstr="";
		}
		return newstr;
	}

	//添加爱好
	public void addHobbitStr(String result, LinearLayout hobbitLayout) {
		// Trace for "a,b,c": the split gives three items. j=0 adds label "a" plus an unstyled
		// blank view tv1, j=1 adds label "b", and j=2 adds nothing. At most two hobby labels are
		// shown.
		if(!StringUtil.isEmpty(result))
		{
			if(result!=null && result.contains(","))
			{
				String[] strs = result.split(",");
				for(int j=0;j<strs.length;j++)
				{
					TextView tv = (TextView)((Activity)context).getLayoutInflater().inflate(R.layout.empty_textview, hobbitLayout, false);
					TextView tv1 = (TextView)((Activity)context).getLayoutInflater().inflate(R.layout.empty_textview, hobbitLayout, false);
					tv.setBackgroundResource(R.drawable.normal_hobbit_textview_bg);
					tv.setText(strs[j]);
					tv.setSingleLine(true);
					tv.setTextAppearance(context, R.style.page_hobbit_textview_style);
					if(j<=1)
						hobbitLayout.addView(tv);
					if(j<=0)
						hobbitLayout.addView(tv1);
				}
			}else{
				// A value without a comma is shown as a single styled label.
				TextView tv = (TextView)((Activity)context).getLayoutInflater().inflate(R.layout.empty_textview, hobbitLayout, false);
				tv.setBackgroundResource(R.drawable.normal_hobbit_textview_bg);
				tv.setText(result);
				tv.setSingleLine(true);
				tv.setTextAppearance(context, R.style.page_hobbit_textview_style);
				hobbitLayout.addView(tv);
			}
			GaGaApplication.getInstance().getUser_2().setInterest(result);
		}
	}

	/**
	 * Zero is treated as missing. For example, 170 returns "170" with the views shown, while 0
	 * returns "" with them hidden; negative numbers are shown as well.
	 */
	public String dataValidHW(int i,View view,View dividerView) {
		String resultStr="";
		if(i!=0)
		{
			view.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
			resultStr=String.valueOf(i);
		}else{
			view.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		}
		return resultStr;
	}

	/**
	 * Normalises an empty string to "" without touching any views.
	 */
	public String dataValid(String str){
		String value = str;
		if(StringUtil.isEmpty(str))
		{
			value = "";
		}
		return value;
	}

	/**
	 * isClick true means the user is already liked, so this unlikes; false likes. The icon changes
	 * at once only when the network is available, but the request is sent either way. Each
	 * callback re-enables the button and reverts the icon if the call fails.
	 */
	public void clickZanAndCancle(final boolean isClick, final ImageView parentImg,final ImageView img,String friendGagaid) {

		// Disabled until a callback runs, so repeated taps cannot send overlapping like/unlike
		// requests.
		parentImg.setClickable(false);

		if (isClick) {

			if (Util.isNetworkAvailable(context)) {

				parentImg.setImageResource(R.drawable.peoplepage_zan);
				if (img.isShown()) {
					img.setVisibility(View.GONE);
				}
			}
		} else {

			if (Util.isNetworkAvailable(context)) {

				parentImg.setImageResource(R.drawable.peoplepage_zan_focus);

				if (!img.isShown()) {
					img.setVisibility(View.VISIBLE);
				}

				// setFillAfter keeps the end frame of the animation, and onAnimationEnd then hides
				// img, so the overlay shows only for one pass.
				Animation anim = AnimationUtils.loadAnimation(context,
						R.animator.anim_find_care_img);
				anim.setFillAfter(true);
				img.startAnimation(anim);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						img.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
			}
		}

		if (isClick) {
			api.LikeUserCancel(GaGaApplication.getInstance().getUser_2()
					.getGagaId(),friendGagaid, new ApiCallback<String>() {
				@Override
				public void onSucess(int status, String s) {
					if (status == 0) {
						parentImg.setClickable(true);
						parentImg.setImageResource(R.drawable.peoplepage_zan);
						parentImg.setVisibility(View.VISIBLE);
						Util.showAlert(context,
								context.getResources().getString(
										R.string.cancle_click_zan_hint));
					} else {
						parentImg.setImageResource(R.drawable.peoplepage_zan_focus);
						parentImg.setClickable(true);
					}

					// Sent whether or not status was 0, so "praise" reports the attempted action,
					// not its outcome. It uses the friendGaGaId field rather than the friendGagaid
					// argument. A request failure sends no broadcast.
					Intent intent = new Intent("clickzancallback");
					intent.putExtra("meet_index", index);
					intent.putExtra("praise", false);
					intent.putExtra("gagaid", friendGaGaId);
					intent.putExtra("meet_direction", direction);
					context.sendBroadcast(intent);
				}

				@Override
				public void onFailure(int errorType) {

					parentImg.setImageResource(R.drawable.peoplepage_zan_focus);
					parentImg.setClickable(true);
				}
			});
		} else {
			api.LikeUser(GaGaApplication.getInstance().getUser_2()
					.getGagaId(), friendGagaid, new ApiCallback<String>() {
				@Override
				public void onSucess(int status, String s) {
					// Unlike the unlike path, the button is re-enabled before the status is
					// checked.
					parentImg.setClickable(true);
					if (status == 0) {

						parentImg.setImageResource(R.drawable.peoplepage_zan_focus);

						Util.showAlert(context,
								context.getResources().getString(
										R.string.click_zan_hint));
					} else {

						parentImg.setImageResource(R.drawable.peoplepage_zan);
					}

					Intent intent = new Intent("clickzancallback");
					intent.putExtra("meet_index", index);
					intent.putExtra("praise", true);
					intent.putExtra("gagaid", friendGaGaId);
					intent.putExtra("meet_direction", direction);
					context.sendBroadcast(intent);
				}

				@Override
				public void onFailure(int errorType) {
					parentImg.setImageResource(R.drawable.peoplepage_zan);
					parentImg.setClickable(true);
				}
			});
		}

	}

	//加好友
	public void addFriend(final ImageView iv,final Contact contact) {
		// Sends the request for the friendGaGaId field. On status 0 the contact moves from
		// AGREE_FREIEND_REQUSET to FRINEND (hiding iv), or from NOT_FRIEND to WAIT_OTHER_VERFITY
		// with a sent message and an alert. WAIT_OTHER_VERFITY stays as it is but alerts again.
		// Any other state, non-zero status or failure changes nothing.
		api.FriendRequest(GaGaApplication.getInstance().getUser_2()
				.getGagaId(), friendGaGaId, new ApiCallback<String>() {
			@Override
			public void onSucess(int status, String s) {
				if (status == 0) {
					if (contact.getIsFriend() == Integer
							.parseInt(Common.AGREE_FREIEND_REQUSET)) {
						contact.setIsFriend(Integer.parseInt(Common.FRINEND));
						iv.setVisibility(View.GONE);
					} else if (contact.getIsFriend() == Integer
							.parseInt(Common.NOT_FRIEND)) {
						contact.setIsFriend(Integer
								.parseInt(Common.WAIT_OTHER_VERFITY));
						Util.createSentTextMsg(contact.getImUser(),
								contact.getNickname(), contact.getGagaId(),
								contact.getAvatarUrl());
						Util.showAlert(context,
								context.getResources()
										.getString(R.string.add_friend_request));
					} else if (contact.getIsFriend() == Integer
							.parseInt(Common.WAIT_OTHER_VERFITY)) {
						contact.setIsFriend(Integer
								.parseInt(Common.WAIT_OTHER_VERFITY));
						Util.showAlert(context,
								context.getResources()
										.getString(R.string.add_friend_request));
					}
				}
			}

			@Override
			public void onFailure(int errorType) {

			}
		});
	}

	//延时隐藏
	public void setVisible(final View v) {
		// Hides v about 3.5 seconds after the call. The sleep runs off the UI thread and
		// onPostExecute runs on it; an interrupt ends the wait early but v is still hidden.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					Thread.sleep(3500);
				} catch (InterruptedException e) {
				}
				return "";
			}

			@Override
			protected void onPostExecute(String result) {
				v.setVisibility(View.GONE);
			}
		}.execute();
	}

	/**
	 * Shows the dialog anchored at the bottom centre. The delete button, the note entry and their
	 * dividers appear only when contact is a FRINEND, and the report button's background changes
	 * to match. With a null contact, the dialog's own layout visibility is kept.
	 */
	public void showDialog(final Contact contact,final ImageView iv,final DeleteListener listener) {
		blackManDialog = new PullBlackManDialog(context,
				R.style.age_dialog_style);
		Window win = blackManDialog.getWindow();
		win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		win.setWindowManager(mWindowManager, null, null);
		blackManDialog.setCanceledOnTouchOutside(true);
		win.setWindowAnimations(R.style.dialog_down_up_animation);
		blackManDialog.show();

		if (contact != null) {
			blackManDialog.getBtn_delete().setVisibility(
					contact.getIsFriend() == Integer
							.parseInt(Common.FRINEND) ? View.VISIBLE
							: View.GONE);
			blackManDialog.getDividerView().setVisibility(
					contact.getIsFriend() == Integer
							.parseInt(Common.FRINEND) ? View.VISIBLE
							: View.GONE);
			blackManDialog.getNotedividerView().setVisibility(
					contact.getIsFriend() == Integer
							.parseInt(Common.FRINEND) ? View.VISIBLE
							: View.GONE);
			blackManDialog.getFriendnoteTv().setVisibility(
					contact.getIsFriend() == Integer
							.parseInt(Common.FRINEND) ? View.VISIBLE
							: View.GONE);
			blackManDialog
					.getAgainstTv()
					.setBackgroundResource(
							contact.getIsFriend() == Integer
									.parseInt(Common.FRINEND) ? R.drawable.white_bg
									: R.drawable.white_circle_solid);
		}
		blackManDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every click, including unknown ids, ends by dismissing the dialog.
				switch (v.getId()) {
					case R.id.btn_delete:
						// Deletes by the friendGaGaId field, not the contact's own id.
						deleteFriend(friendGaGaId,iv, contact,listener);
						break;
					case R.id.friend_note:
						Intent intentNote = new Intent(context,
								ModifyNickNameActivity.class);// 备注
						intentNote.putExtra("type", 1);
						intentNote.putExtra("gagaid", friendGaGaId);
						context.startActivity(intentNote);
						break;
					case R.id.against_textview:
						Intent intent = new Intent(context,
								AgainstActivity.class);
						intent.putExtra("chatgagaid", getFriendGaGaId());
						context.startActivity(intent);
						break;
					default:
						break;
				}
				blackManDialog.dismiss();
			}
		});
	}

	/**
	 * 添加礼物
	 * @param list
	 * @param giftlayout
	 */
	void addGiftView(List<String> list,LinearLayout giftlayout) {

		// Images are square, sized from the gift dimension, with 5 dp spacer TextViews between
		// them. Trace with defaultSetCount 4 and six items: image and spacer for i=0 to 2, an
		// image alone at i=3, then one extra spacer each for i=4 and i=5.
		int imgWidth = context.getResources().getDimensionPixelSize(R.dimen.peoplepage_gift_height);

		// One LayoutParams instance is shared by every image in this call.
		ViewGroup.LayoutParams imgHeight = new ViewGroup.LayoutParams(imgWidth, imgWidth);
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				ImageView iv = new ImageView(context);
				TextView tv = new TextView(context);
				tv.setWidth(Util.dip2px(context, 5));
				iv.setLayoutParams(imgHeight);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setImageResource(R.drawable.default_portrait_find);
				// The placeholder shows until Glide replaces it; override makes the decoded size
				// match the square view.
				Glide.with(context).load(Util.getPicUrl(list.get(i).toString())).override(imgWidth, imgWidth)
						.into(iv);
				if (i <= defaultSetCount - 1)
					giftlayout.addView(iv);
				if(i!=defaultSetCount-1)
					giftlayout.addView(tv);
			}
		}
	}

	/**
	 * 添加相册
	 * @param list
     */
	void addAlrumView(List<String> list, LinearLayout alrumLayout) {

		// Each of the first defaultSetCount images is followed by an 8 dp spacer, including the
		// last one. Later items are skipped, so four images in a list of six add eight views.
		int imgWidth = context.getResources().getDimensionPixelSize(R.dimen.peoplepage_state_height);

		ViewGroup.LayoutParams imgHeight = new ViewGroup.LayoutParams(imgWidth, imgWidth);
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				ImageView iv = new ImageView(context);
				TextView tv = new TextView(context);
				tv.setWidth(Util.dip2px(context, 8));
				iv.setLayoutParams(imgHeight);
				// The background colour shows behind images whose load leaves transparent areas.
				iv.setBackgroundColor(context.getResources().getColor(R.color.bg_confimdialog));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setImageResource(R.drawable.default_portrait_find);
				Glide.with(context).load(Util.getPicUrl(list.get(i).toString())).override(imgWidth, imgWidth)
						.into(iv);
				if (i <= defaultSetCount - 1) {
					alrumLayout.addView(iv);
					alrumLayout.addView(tv);
				}
			}
		}
	}

	public ReturnJaveBeanListenr getListenr() {
		return listenr;
	}

	public void setListenr(ReturnJaveBeanListenr listenr) {
		this.listenr = listenr;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getFriendGaGaId() {
		return friendGaGaId;
	}

	public void setFriendGaGaId(String friendGaGaId) {
		this.friendGaGaId = friendGaGaId;
	}

	public String getPeopleName() {
		return peopleName;
	}

	public void setPeopleName(String peopleName) {
		this.peopleName = peopleName;
	}

	public PullBlackManDialog getBlackManDialog() {
		return blackManDialog;
	}

	public void setBlackManDialog(PullBlackManDialog blackManDialog) {
		this.blackManDialog = blackManDialog;
	}

	public int getDefaultSetCount() {
		return defaultSetCount;
	}

	public void setDefaultSetCount(int defaultSetCount) {
		this.defaultSetCount = defaultSetCount;
	}

	public boolean iscontactin() {
		return iscontactin;
	}

	public void setIscontactin(boolean iscontactin) {
		this.iscontactin = iscontactin;
	}
}
