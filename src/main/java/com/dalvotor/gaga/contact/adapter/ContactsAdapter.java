/*
 * Backs the contacts screen's list. Row 0 is a fixed header that opens the friend-request screen,
 * the service contacts follow, and then the friends, with getItem mapping each position to the
 * right list. Clicking a service row opens a chat and clicking a friend row opens that person's
 * page. As a SectionIndexer it derives index sections from the sort keys of all rows after the
 * header, and getView shows a letter heading on the first friend row and wherever a friend's sort
 * key changes.
 */
package com.dalvotor.gaga.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.activity.ChatActivity;
import com.dalvotor.gaga.contact.ContactsApplyActivity;
import com.dalvotor.gaga.find.peoplepage.PeoplePageActivity;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.SideAdapter;
import com.dalvotor.sys.view.swipelistview.SwipeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout of positions: 0 is the header, 1 to serviceList.size() are service contacts, and the rest
 * are friends in list order.
 */
public class ContactsAdapter extends SideAdapter implements SectionIndexer {
	private Context mContext;
	private List<Contact> contactList;
	private List<Contact> serviceList;
	private ArrayList<SwipeView> openMenus;

	public ContactsAdapter(Context context,List<Contact> contacts, List<Contact> serviceList) {
		this.mContext = context;

		if (contacts==null) {
			this.contactList = new ArrayList<Contact>();
		}else{
			// The caller's list is kept by reference, not copied.
			this.contactList = (ArrayList<Contact>) contacts;
		}

		if (serviceList == null) {
			this.serviceList = new ArrayList<Contact>();
		} else {
			this.serviceList = serviceList;
		}

		openMenus = new ArrayList<>();
	}

	public void setContactList(List<Contact> contactList) {
		this.contactList = contactList;
	}

	public List<Contact> getServiceList() {
		return serviceList;
	}

	public void setServiceList(List<Contact> serviceList) {
		if (serviceList == null) {
			this.serviceList = new ArrayList<Contact>();
		} else {
			this.serviceList = serviceList;
		}
	}

	@Override
	public int getCount() {
		// The extra 1 is the header row; for example, 2 service contacts and 5 friends give 8
		// rows.
		return contactList.size() + serviceList.size() + 1;
	}

	@Override
	public Contact getItem(int position) {
		// Example with 2 service contacts: positions 1 and 2 give services 0 and 1, and position 3
		// gives friend 0 (3 minus 3).
		if (position == 0) {
			return null;
		}

		if (position > 0 && position < serviceList.size() + 1) {
			return serviceList.get(position - 1);
		}

		return contactList.get(position - (serviceList.size() + 1));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused; every call inflates a fresh view.
		View view = null;
		if (position == 0) {
			view = LayoutInflater.from(mContext).inflate(R.layout.friends_header_layout, null);
			View divider = view.findViewById(R.id.contact_divider);
			// The header's divider shows only when service rows follow it.
			if (serviceList.size()==0) {
				divider.setVisibility(View.GONE);
			} else {
				divider.setVisibility(View.VISIBLE);
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ContactsApplyActivity.class);
					mContext.startActivity(intent);
				}
			});
		} else if (position > 0 && position < serviceList.size() + 1) {
			Contact serviceContact = new Contact();
			serviceContact=serviceList.get(position-1);
			view = LayoutInflater.from(mContext).inflate(R.layout.friends_header_layout, null);
			RoundedImageView iv_newfriend_contacts = (RoundedImageView) view.findViewById(R.id.iv_newfriend_contacts);
			final String head_url = serviceContact.getAvatarUrl();
			Glide.with(mContext).load(Util.getPicUrl(head_url))
					.placeholder(R.drawable.default_portrait)
					.override(150, 150).into(iv_newfriend_contacts);
			final String nickname = serviceContact.getNickname();
			TextView tv_newfriend_contacts = (TextView) view.findViewById(R.id.tv_newfriend_contacts);
			tv_newfriend_contacts.setText(nickname);
			View divider = view.findViewById(R.id.contact_divider);
			// The last service row sits at position serviceList.size(), and only that row hides
			// its divider.
			if (position == serviceList.size()) {
				divider.setVisibility(View.GONE);
			} else {
				divider.setVisibility(View.VISIBLE);
			}
			TextView tv_friends_newcount = (TextView) view.findViewById(R.id.tv_friends_newcount);
			tv_friends_newcount.setVisibility(View.GONE);
			final String gagaId = serviceContact.getGagaId();
			final String imUser = serviceContact.getImUser();
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(mContext, ChatActivity.class);
					Contact serviceContact = serviceList.get(position-1);
					intent.putExtra("gagaid",gagaId);
					intent.putExtra("nickname", nickname);
					intent.putExtra("imuser", imUser);
					intent.putExtra("headurl", head_url);
					intent.putExtra("isgaga", 1);
					mContext.startActivity(intent);
				}
			});
		} else {
			Contact contact = new Contact();
			contact = contactList.get(position - (serviceList.size() + 1));
			ViewHolder holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.list_contacts_item, null);
			holder.name = (TextView) view.findViewById(R.id.tv_friends_name);
			holder.sortKey = (TextView) view.findViewById(R.id.sort_key);
			holder.iv_portrait = (ImageView) view.findViewById(R.id.iv_friends_portrait);
			holder.friends_layout = (RelativeLayout) view.findViewById(R.id.rl_friends_item);
			holder.iv_country = (ImageView) view.findViewById(R.id.iv_friends_country);
			final String gagaId = contact.getGagaId();
			View divider = view.findViewById(R.id.contact_divider);
			// The last row's position is serviceList.size() + contactList.size(), one less than
			// getCount(), so only the final friend hides its divider.
			if (position == serviceList.size() + contactList.size()) {
				divider.setVisibility(View.GONE);
			} else {
				divider.setVisibility(View.VISIBLE);
			}
			final String nickname = contact.getNoteName();
			if(StringUtil.isEmpty(nickname)){
				// Shows the note name when set, otherwise the nickname, cut to 12 characters plus
				// "..." (a 15-character name shows its first 12).
				holder.name.setText((contact.getNickname().length()>12)?(contact.getNickname().substring(0,12)+"..."):contact.getNickname());
			}else{
				holder.name.setText((nickname.length()>12)?(nickname.substring(0,12)+"..."):nickname);
			}
			
			final String head_url = contact.getAvatarUrl();
			Glide.with(mContext).load(Util.getPicUrl(head_url))
					.placeholder(R.drawable.default_portrait)
					.override(150, 150).into(holder.iv_portrait);
			String flag = contact.getCountryId();
			String sflag = flag.toLowerCase();
			// Looks up a drawable named after the lowercased country id; getIdentifier returns 0
			// when no such drawable exists.
			int imageId1 = mContext.getResources().getIdentifier(sflag, "drawable", mContext.getPackageName());
			holder.iv_country.setImageResource(imageId1);
			final String sortKey = contact.getSortKey();
			// The first friend row shows its sort key whenever that key is non-empty, even if the
			// last service row has the same key.
			if (position == serviceList.size() + 1) {
				if (TextUtils.isEmpty(sortKey)) {
					holder.sortKey.setVisibility(View.GONE);
				} else {
					holder.sortKey.setVisibility(View.VISIBLE);
					holder.sortKey.setText(sortKey);
				}

			} else if (position > serviceList.size() + 1) {
				// From the second friend on, the heading appears only when the key differs from
				// the previous row's; getItem(position - 1) is a friend here and is never null.
				if (position == 0 || sortKey == null || sortKey.equals(getItem(position - 1).getSortKey())) {
					holder.sortKey.setVisibility(View.GONE);
				} else {
					if (TextUtils.isEmpty(sortKey)) {
						holder.sortKey.setVisibility(View.GONE);
					} else {
						holder.sortKey.setVisibility(View.VISIBLE);
						holder.sortKey.setText(sortKey);
					}
				}
			} else {
				holder.sortKey.setVisibility(View.GONE);
			}
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(mContext, PeoplePageActivity.class);
					intent.putExtra("contactin", true);
					intent.putExtra("gagaid", gagaId);
					intent.putExtra("name", nickname);
					mContext.startActivity(intent);
				}
			});
		}
		return view;
	}

	/**
	 * @Description: 判断sideslip是否已经打开
	 * @return: boolean
	 */
	protected boolean isExistUnClosed() {
		return openMenus.size() > 0 ? true : false;
	}

	public void closeAllSwipeView() {
		for (SwipeView menu : openMenus) {
			menu.close();
		}
	}

	private class ViewHolder {
		ImageView iv_portrait;
		TextView name;
		ImageView iv_country;
		RelativeLayout friends_layout;
		TextView sortKey;
	}

	/**
	 * Filled by getSections; both lookups below return 0 until getSections has run once.
	 */
	private SparseIntArray positionOfSection;// 用于存放 每个首字母 对应的position
	private SparseIntArray sectionOfPosition;// 用于存放 每个position 对应的首字母的位置
	/**
	 * Distinct sort keys in the order they first appear.
	 */
	private ArrayList<String> list;

	/**
	 * 这里使用两个SparseIntArray用于存放每个首字母以及对应的position
	 */
	@Override
	public Object[] getSections() {
		// Both tables are rebuilt on every call, so they follow the current lists only after
		// getSections runs again.
		positionOfSection = new SparseIntArray(); // 用于存放 每个首字母 对应的position
		sectionOfPosition = new SparseIntArray(); // 用于存放 每个position 对应的首字母的位置
		int count = getCount();
		list = new ArrayList<String>();// 存放存在的首字母
		// Starts at 1 because getItem(0) is null. A new section is opened whenever the key
		// differs from the previous one. For example, keys A, A, B at positions 1–3 give sections
		// [A, B], sectionOfPosition {1:0, 2:0, 3:1} and positionOfSection {1:3}.
		for (int i = 1; i < count; i++) {
			// Service rows are included in the loop, so their sort keys also form sections; a null
			// key is compared with TextUtils.equals and can form its own section.
			String letter = getItem(i).getSortKey();
			int section = list.size() - 1;
			if (section == -1) {
				section++;
				list.add(letter);// 增加一个新的首字母
				sectionOfPosition.put(i, section);// 存放首字母在i有变化
			} else {
				if (!TextUtils.equals(list.get(section), letter)) {
					list.add(letter);// 增加一个新的首字母
					section++;
					positionOfSection.put(section, i);// 存放新增的首字母在i有变化
				}
				sectionOfPosition.put(i, section);// 由于i处有新增的首字母因而 存放i对应的最新首字母的位置

			}
		}
		// The returned array and list hold the same keys in the same order, so a section index
		// means the same entry in both.
		return list.toArray(new String[list.size()]);
	}

	/**
	 *
	 * 根据分类首字母的Index得到在重新排序后数据集中的位置
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		// Section 0 never gets an entry, so it falls back to SparseIntArray's default of 0, the
		// header row; an unknown index also returns 0.
		return positionOfSection.get(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Position 0, the header, has no entry and maps to section 0 by SparseIntArray's default.
		return sectionOfPosition.get(position);
	}

}
