/*
 * Shows Group search results as rows with avatar, name, group number and member count,
 * highlighting the search key in each name. setSearchKey stores the key, and getView reads it at
 * bind time. While the key is null, names are plain text; otherwise the name and key go through
 * Util.IgnoreCaseReplace and the result is parsed with Html.fromHtml.
 */
package com.dalvotor.gaga.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.peoplepage.adapter.ArrayListAdapter;
import com.dalvotor.sys.pojo.Group;
import com.dalvotor.sys.util.Util;

public class SearchGroupListAdapter extends ArrayListAdapter<Group> {
    /**
     * Reassigned on each getView call, so it is only meaningful for the row being bound.
     */
    Holder holder;
    private Context mCtx;
    private String searchKey;

    public SearchGroupListAdapter(Activity context) {
        super(context);
        mCtx = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.search_group_list_item, null);
            holder.group_icon = (ImageView) convertView.findViewById(R.id.iv_group_portrait);
            holder.group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.divider = (View) convertView.findViewById(R.id.group_divider);
            holder.group_add = (ImageView) convertView.findViewById(R.id.iv_add_group);
            holder.apply_group_wait = (TextView) convertView.findViewById(R.id.tv_apply_group_wait);
            holder.group_id = (TextView) convertView.findViewById(R.id.tv_group_id);
            holder.group_mine_count = (TextView) convertView.findViewById(R.id.tv_mygroup_count);
            holder.group_recomment_count = (TextView) convertView.findViewById(R.id.tv_rec_group_count);
            holder.contentView = convertView.findViewById(R.id.rl_groups_item);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The add icon is hidden on every row, new or recycled, before any data is bound.
        holder.group_add.setVisibility(View.GONE);
        // With a null or empty list no data is bound, and the row keeps the content it was
        // inflated or recycled with.
        if (mList != null && mList.size() > 0) {
            Group group = mList.get(position);
            // default_group_icon shows until the avatar from Util.getPicUrl loads.
            Glide.with(mContext).load(Util.getPicUrl(group.getGroupAvatar())).placeholder(R.drawable.default_group_icon).into(holder.group_icon);
            String name = group.getGroupName();
            // IgnoreCaseReplace output is passed to Html.fromHtml, so the highlighting is done
            // with markup, and it encodes the name so it is shown literally; names without a key
            // are shown as plain text.
            if (searchKey != null) {
                String nameString = Util.IgnoreCaseReplace(name, searchKey);
                holder.group_name.setText(Html.fromHtml(nameString));
            } else {
                holder.group_name.setText(name);
            }
            // The group number follows the group_account label and a colon. The count is the
            // join-member number followed directly by the person string, so 12 members gives "12"
            // plus that string.
            holder.group_id.setText(mContext.getResources().getString(R.string.group_account) + ":" + group.getGroupNo());
            holder.group_recomment_count.setText(group.getJoinMembers() + mContext.getResources().getString(R.string.person));
        }

        return convertView;
    }

    /**
     * Rows bound after this call use the new key; passing null switches names back to plain text.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    private static class Holder {
        View contentView;
        ImageView group_icon;
        TextView group_name;
        View divider;
        ImageView group_add;
        TextView apply_group_wait;
        TextView group_id;
        TextView group_mine_count;
        TextView group_recomment_count;
    }
}
