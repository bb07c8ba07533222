/*
 * Shows the discovery list as rows of up to two contacts side by side. Each row is a map in which
 * key 0 holds the left contact and the optional key 1 holds the right one. getView inflates a row
 * or reuses a recycled one through ViewHolder. It then fills in names, avatars, like icons and
 * country flags. Tapping a name or portrait opens PeoplePageActivity with the row index and side,
 * and tapping a like icon hands the contact to MeetAction. Portrait size is computed once in the
 * constructor and applied to every avatar load.
 */
package com.dalvotor.gaga.find;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.action.MeetAction;
import com.dalvotor.gaga.find.peoplepage.PeoplePageActivity;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发现Adapter
 */
class FindAdapter extends BaseAdapter {

	private Context context;
	boolean isPraise = false;

	/** 数据集合 */
	private ArrayList<HashMap<Integer, Contact>> listData = new ArrayList<HashMap<Integer, Contact>>();

	/**
	 * Sent as the "meet_direction" extra so the people page knows which column of the row was
	 * tapped.
	 */
	private String RIGHT = "right";
	private String LEFT = "left";
    private ContactDao dao;
    MeetAction action;
    /**
     * Target portrait size in pixels, shared by the layout params and the Glide override.
     */
    private int width;
    private int height;
	
	
	public FindAdapter(Context context, ArrayList<HashMap<Integer, Contact>> list) {
		this.context = context;
		action = new MeetAction(context);
		// Each portrait takes half the screen width, and its height keeps a 452:495 ratio with
		// integer arithmetic. For example, a 1080-pixel screen gives width 540 and height
		// 540*452/495 = 493.
		width =  Util.getScreenWidth(context)/2;
		height = width*452/495;
		// Holds the caller's list reference rather than a copy, so changes the caller makes appear
		// after notifyDataSetChanged; the list must not be null, since getCount reads its size.
		listData = list;
        dao = new ContactDao(context);
	}

	@Override
	public int getCount() {
		// Counts rows, not contacts; an empty list gives 0.
		return (listData.size() == 0) ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the row's map, so code that needs the contacts
		// must read the list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Every row map must contain key 0; a missing left contact makes get return null and the
		// calls below throw.
		final Contact findObj = listData.get(position).get(0);
		// Captured so the click listeners can send the row index as "meet_index".
		final int index = position;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.find_list_item, null);
			holder = new ViewHolder();
			holder.left_name = (TextView) convertView
					.findViewById(R.id.tv_name_left);
			holder.left_portrait = (ImageView) convertView
					.findViewById(R.id.iv_portrait_find_left);
			holder.left_praise_btn = (ImageView) convertView
					.findViewById(R.id.btn_addfriend_left);
			holder.left_praise_anim_btn = (ImageView) convertView
					.findViewById(R.id.btn_addfriend_left_anim);
			holder.left_country = (TextView) convertView
					.findViewById(R.id.tv_country_left);
			holder.left_country_iv = (ImageView) convertView
					.findViewById(R.id.iv_country_left);

			holder.middle_name = (TextView) convertView
					.findViewById(R.id.tv_name_middle);
			holder.middle_portrait = (ImageView) convertView
					.findViewById(R.id.iv_portrait_find_middle);
			holder.middle_praise_btn = (ImageView) convertView
					.findViewById(R.id.btn_addfriend_middle);
			holder.middle_praise_anim_btn = (ImageView) convertView
					.findViewById(R.id.btn_addfriend_middle_anim);
			holder.middle_country_iv = (ImageView) convertView
					.findViewById(R.id.iv_country_middle);
			// Container for the whole right-hand contact; it is hidden when the row has no key 1.
			holder.rightParentView = convertView.findViewById(R.id.middle_layout);

			// One LayoutParams object with the computed height is given to both portraits, so both
			// columns share the same height.
			ViewGroup.LayoutParams lp = holder.left_portrait.getLayoutParams();
			lp.height = height;
			holder.left_portrait.setLayoutParams(lp);
			holder.middle_portrait.setLayoutParams(lp);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Resets recycled portraits to the placeholder so they don't keep showing the previous
			// row's avatar while Glide loads, or when the new contact has no URL.
			holder.left_portrait
					.setImageResource(R.drawable.default_portrait_find);
			holder.middle_portrait
					.setImageResource(R.drawable.default_portrait_find);
		}
		
		// A liked value of 1 shows the cared icon; any other value shows the uncared icon.
		if (findObj.getIsLiked() == 1) {
			holder.left_praise_btn
					.setImageResource(R.drawable.find_care);
		} else {
			holder.left_praise_btn
					.setImageResource(R.drawable.find_uncare);
		}

		final ViewHolder finalHolder = holder;
		final ViewHolder finalHolder1 = holder;

		String leftHeadUrl = findObj.getAvatarUrl();
		// With an empty avatar URL, no load starts and the placeholder stays.
		if (!StringUtil.isEmpty(leftHeadUrl)) {
            Glide.with(context)
                    .load(Util.getPicUrl(leftHeadUrl))
                    .override(width,height)
                    .into(holder.left_portrait);
		}

		holder.left_praise_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reads the contact's liked state at click time, not at bind time, and passes both
				// the static and the animated button so MeetAction can update the icon itself.
				action.clickZanAndCancle(findObj.getIsLiked(),
						finalHolder.left_praise_btn,
						finalHolder.left_praise_anim_btn,
						findObj);
			}
		});
		// The label comes from ContactDao.getNoteName with the contact's id and nickname, while
		// the intents below still send the raw nickname.
		String noteName = dao.getNoteName(findObj.getGagaId(), findObj.getNickname());
		holder.left_name.setText(noteName);
		holder.left_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent people = new Intent(context,
						PeoplePageActivity.class);
				people.putExtra("name", findObj.getNickname());
				people.putExtra("gagaid", findObj.getGagaId());
				people.putExtra("meet_index", index);
				people.putExtra("meet_direction", LEFT);
				context.startActivity(people);
			}
		});

        // The flag drawable is looked up from the lower-cased country id through
        // MeetAction.dataValid. An empty id clears the image so a recycled row shows no stale
        // flag.
        if (!StringUtil.isEmpty(findObj.getCountryId())) {
            holder.left_country_iv.setImageResource(
                    Util.getImageResource(context, action.dataValid(findObj.getCountryId()
                            .toLowerCase())));
        } else {
            holder.left_country_iv.setImageDrawable(null);
        }

		holder.left_portrait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent people = new Intent(context,
						PeoplePageActivity.class);
				people.putExtra("name", findObj.getNickname());
				people.putExtra("gagaid", findObj.getGagaId());
				people.putExtra("meet_index", index);
				people.putExtra("meet_direction", LEFT);
				context.startActivity(people);
			}
		});

		/**** 数据适配获取--右边 ******/
		if (listData.get(position).containsKey(1)) {
			// Shown again here because a recycled row may have been hidden by a previous
			// one-contact row.
			holder.rightParentView.setVisibility(View.VISIBLE);
			// The right contact is bound with the same steps as the left one, but its taps send
			// direction RIGHT with the same row index.
			final Contact middleobj = listData.get(position).get(1);
            String rightNoteName = dao.getNoteName(middleobj.getGagaId(), middleobj.getNickname());
            holder.middle_name.setText(rightNoteName);
            if (middleobj.getIsLiked() == 1) {
                holder.middle_praise_btn
                        .setImageResource(R.drawable.find_care);
            } else {
                holder.middle_praise_btn
                        .setImageResource(R.drawable.find_uncare);
            }

        String middleHeadUrl = middleobj.getAvatarUrl();
		if (!StringUtil.isEmpty(middleHeadUrl)) {
            Glide.with(context)
                    .load(Util.getPicUrl(middleHeadUrl))
                    .override(width,height)
                    .into(holder.middle_portrait);

        }

            if (!StringUtil.isEmpty(middleobj.getCountryId())) {
                holder.middle_country_iv.setImageResource(
                        Util.getImageResource(context, action.dataValid(middleobj.getCountryId()
                                .toLowerCase())));
            } else {
                holder.middle_country_iv.setImageDrawable(null);
            }

            holder.middle_portrait.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent people = new Intent(context,
                            PeoplePageActivity.class);
                    people.putExtra("name", middleobj.getNickname());
                    people.putExtra("gagaid", middleobj.getGagaId());
                    people.putExtra("meet_index", index);
                    people.putExtra("meet_direction", RIGHT);
                    context.startActivity(people);
                }
            });
            holder.middle_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent people = new Intent(context,
                            PeoplePageActivity.class);
                    people.putExtra("name", middleobj.getNickname());
                    people.putExtra("gagaid", middleobj.getGagaId());
                    people.putExtra("meet_index", index);
                    people.putExtra("meet_direction", RIGHT);
                    context.startActivity(people);
                }
            });

            holder.middle_praise_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    action.clickZanAndCancle(middleobj.getIsLiked(),
                            finalHolder1.middle_praise_btn,
                            finalHolder1.middle_praise_anim_btn,
                            middleobj);
                }
            });

        } else {
			// 复用的行不能残留上一条的右侧数据
			holder.rightParentView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}


    /**
     * Caches each row's child views once per inflated row and is stored as the row's tag, so a
     * reused row needs no findViewById calls.
     */
    static class ViewHolder {
		TextView left_name;
		ImageView left_portrait;
		TextView left_country;
		ImageView left_country_iv;
		ImageView left_praise_btn;
		ImageView left_praise_anim_btn;
		View rightParentView;
		TextView middle_name;
		ImageView middle_portrait;
		ImageView middle_praise_btn;
		ImageView middle_praise_anim_btn;
		ImageView middle_country_iv;
	}

}
