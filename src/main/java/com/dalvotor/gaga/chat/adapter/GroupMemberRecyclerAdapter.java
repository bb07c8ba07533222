/*
 * Shows one avatar per contact in the list given to setSelectList, loading each image with Glide
 * from the URL built by Util.getPicUrl. Clicks reach the OnItemClickListener with the row's
 * position. Only rows bound after setOnItemClickListener was called get a click handler.
 */
package com.dalvotor.gaga.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员适配器（RecyclerView）
 */

public class GroupMemberRecyclerAdapter extends RecyclerView.Adapter<GroupMemberRecyclerAdapter.ViewHolder> {

    /**
     * Held by reference; a null passed to setSelectList keeps the current list.
     */
    private List<Contact> selectList;
    private OnItemClickListener listener;

    private final Context context;

    public GroupMemberRecyclerAdapter(Context context) {
        this.context = context;
        selectList = new ArrayList<Contact>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.list_portrait_item, null);
        ViewHolder holder = new ViewHolder(view);
        holder.imageView = (RoundedImageView) view.findViewById(R.id.iv_portrait);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Glide.with(context).load(Util.getPicUrl(selectList.get(position).getAvatarUrl()))
                .into(holder.imageView);
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time, so after inserts or removals
                    // without a rebind it may differ from the row's current adapter position.
                    listener.onClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return selectList.size();
    }

    public void setSelectList(List<Contact> list) {
        if (list != null) {
            selectList = list;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

}
