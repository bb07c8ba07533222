/*
 * Backs a sectioned, searchable contact list in which the user ticks contacts to add to a group.
 * setContacts supplies the rows, and setGroupMemberIdList marks contacts already in the group,
 * which show a member icon instead of a checkbox. setSelectItem and setSelectList hold the ticked
 * contacts, and getView reads them to set each checkbox. getSections scans the sort keys of
 * consecutive rows to build the maps that getPositionForSection and getSectionForPosition read, so
 * it must run before either of them. In search mode each name is highlighted through
 * IgnoreCaseReplace, using the text passed to setSearch_text.
 */
package com.dalvotor.gaga.chat.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.SideAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群成员界面的适配器
 */

public class GroupMemberChooseAdapter extends SideAdapter implements SectionIndexer {
    private List<Contact> contacts = new ArrayList<Contact>();
    private Context context;
    /**
     * Ticked contacts, matched by List.contains and List.remove, so by Contact's equals.
     */
    private List<Contact> selectItems = new ArrayList<Contact>();
    /**
     * Maps a section index to its first row position and is filled only by getSections; section 0
     * is never stored because it always starts at row 0.
     */
    private SparseIntArray positionOfSection;
    /**
     * Maps each row position to its section index; getSections fills it for every row.
     */
    private SparseIntArray sectionOfPosition;
    private boolean isSearch;
    private String search_text;
    /**
     * Distinct sort keys in row order, rebuilt by each getSections call.
     */
    private ArrayList<String> list;
    /**
     * Ids of contacts already in the group, compared against getGagaId().
     */
    private List<String> groupMemberIdList = new ArrayList<String>();

    public GroupMemberChooseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Contact getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A null list is ignored and the previous rows stay; any other list is held by reference. This
     * method does not call notifyDataSetChanged itself.
     */
    public void setContacts(List<Contact> contacts, boolean isSearch) {
        this.isSearch = isSearch;
        if (contacts != null) {
            this.contacts = contacts;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Contact contact = contacts.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_group_member_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_friends_portrait);
            holder.name = (TextView) convertView.findViewById(R.id.tv_friends_name);
            holder.divider = convertView.findViewById(R.id.contact_divider);
            holder.sortKey = (TextView) convertView.findViewById(R.id.sort_key);
            holder.isMember = (ImageView) convertView.findViewById(R.id.iv_ismember);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row may still show the previous contact's tick and image, so both are
            // reset before binding.
            holder.checkBox.setChecked(false);
            holder.iv_portrait.setImageResource(R.drawable.default_portrait);

        }
        // Only the last row hides its divider.
        if (position == contacts.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }


        String name = "";
        // Names longer than 12 characters are cut to 12 characters plus "...", so a 15-character
        // name shows its first 12 characters and then the ellipsis. Highlighting runs on the cut
        // name, so a match beyond the cut is not marked.
        if (contact.getNoteName().length() > 12) {
            name = contact.getNoteName().substring(0, 12) + "...";
        } else {
        name = contact.getNoteName();
        }
        if (isSearch) {
            String nameString = IgnoreCaseReplace(name, search_text);
            holder.name.setText(Html.fromHtml(nameString));
        } else {
            holder.name.setText(name);
        }
        String head_url = contact.getAvatarUrl();
        Glide.with(context).load(Util.getPicUrl(head_url)).placeholder(R.drawable.gaga_falsed).into(holder.iv_portrait);
        String sortKey = contact.getSortKey();
        // Existing members show the member icon in place of the checkbox.
        if (groupMemberIdList.contains(contact.getGagaId())) {
            holder.checkBox.setVisibility(View.GONE);
            holder.isMember.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.isMember.setVisibility(View.GONE);
        }
        if (selectItems.contains(contact)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // A letter header shows only on the first row of a run of equal sort keys, and only when
        // that key is non-empty; with keys A, A, B the headers appear on rows 0 and 2. A null key
        // after row 0 never gets a header.
        if (position != 0 && (sortKey == null || sortKey.equals(getItem(position - 1).getSortKey()))) {
            holder.sortKey.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(sortKey)) {
                holder.sortKey.setVisibility(View.GONE);
            } else {
                holder.sortKey.setVisibility(View.VISIBLE);
                holder.sortKey.setText(sortKey);

            }
        }
        return convertView;
    }

    /**
     * Toggles the contact: a ticked contact is removed, any other is added.
     */
    public void setSelectItem(Contact item) {


        if (selectItems.contains(item)) {
            selectItems.remove(item);
        } else {
            selectItems.add(item);
        }
    }

    /**
     * The old selection list is emptied before the field moves to the given list, so any other
     * holder of the old list sees it cleared. The new list is held, not copied.
     */
    public void setSelectList(ArrayList<Contact> list) {
        selectItems.clear();
        selectItems = list;
    }

    public void setGroupMemberIdList(List<String> list) {
        if (list != null) {
            groupMemberIdList = list;
        }
    }

    private class ViewHolder {
        CheckBox checkBox;
        ImageView iv_portrait;
        TextView name;
        TextView sortKey;
        View divider;
        ImageView isMember;
    }


    /**
     * Walks the rows once and opens a new section whenever a sort key differs from the one before.
     * For keys A, A, B, C, C it returns [A, B, C], with positionOfSection {1:2, 2:3} and
     * sectionOfPosition {0:0, 1:0, 2:1, 3:2, 4:2}. A key that recurs without being adjacent forms
     * a separate section.
     */
    @Override
    public Object[] getSections() {
        positionOfSection = new SparseIntArray();
        sectionOfPosition = new SparseIntArray();
        int count = getCount();
        list = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            String letter = getItem(i).getSortKey();
            int section = list.size() - 1;
            if (section == -1) {
                list.add(letter);
                section++;
                sectionOfPosition.put(i, section);
            } else {
                if (!TextUtils.equals(list.get(section), letter)) {
                    list.add(letter);
                    section++;
                    positionOfSection.put(section, i);
                }
                sectionOfPosition.put(i, section);
            }

        }
        return list.toArray(new String[list.size()]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // A missing key returns SparseIntArray's default of 0, which is the correct result for
        // section 0.
        return positionOfSection.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionOfPosition.get(position);
    }

    public void setSearch_text(String search_text) {
        this.search_text = search_text;
    }

    /**
     * Wraps every case-insensitive match in a font tag for Html.fromHtml and keeps the match's own
     * case. For example, "Anna" with "an" gives "<font color='#3769c0'>An</font>na". The source is
     * HTML-encoded, so names show literally.
     */
    public static String IgnoreCaseReplace(String source, String searchtext) {
        return Util.IgnoreCaseReplace(source, searchtext, "#3769c0");
    }
}
