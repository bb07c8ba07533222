package com.dalvotor.gaga.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.peoplepage.PeoplePageActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友申请，可能认识的人等
 */
public class ContactsApplyAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context mContext;
    private List<Contact> applyContacts = new ArrayList<Contact>();
    private List<Contact> recommendContacts = new ArrayList<Contact>();

    /**
     * Rows are laid out as all applyContacts first, then all recommendContacts. Both lists are
     * held by reference, so changes made here are seen by whoever passed them in.
     */
    public ContactsApplyAdapter(Context context, List<Contact> applyContacts,
                                List<Contact> recommendContacts) {
        this.mContext = context;
        this.applyContacts = applyContacts;
        this.recommendContacts = recommendContacts;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list without notifying; call notifyDataSetChanged afterwards so the row count
     * is read again.
     */
    public void setApplyContacts(List<Contact> applyContacts) {
        this.applyContacts = applyContacts;
    }

    public void setRecommendContacts(List<Contact> recommendContacts) {
        this.recommendContacts = recommendContacts;
    }

    /**
     * Example: 3 applications and 2 recommendations give 5 rows, positions 0 to 2 for applications
     * and 3 to 4 for recommendations.
     */
    public int getCount() {
        return applyContacts.size() + recommendContacts.size();
    }

    /**
     * Returns the position itself, not a Contact; callers must index the lists themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater
                    .inflate(R.layout.list_contacts_apply_item, null);
            holder.apply_title = (TextView) convertView
                    .findViewById(R.id.tv_apply_title);
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_contacts_name);
            holder.iv_portrait = (ImageView) convertView
                    .findViewById(R.id.iv_contacts_portrait);
            holder.iv_refuse = (ImageView) convertView
                    .findViewById(R.id.iv_contacts_refuse);
            holder.iv_agree = (ImageView) convertView.findViewById(R.id.iv_contacts_agree);
            holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_contacts_add);
            holder.tv_received = (TextView) convertView.findViewById(R.id.tv_contacts_received);
            holder.tv_hint = (TextView) convertView.findViewById(R.id.tv_contacts_apply_hint);
            convertView.setTag(holder);
        } else {
            // A recycled row still shows the previous contact's portrait and status label, so both
            // are reset before binding again.
            holder = (ViewHolder) convertView.getTag();
            holder.iv_portrait.setImageResource(R.drawable.default_portrait);
            holder.tv_received.setVisibility(View.GONE);
        }

        final Contact contact;
        // The first recommendation row carries the section title. With 3 applications, position 3
        // maps to recommendContacts.get(0) and position 4 to index 1.
        if (position == applyContacts.size()) {
            contact = recommendContacts.get(0);
            recommendItemSet(holder, contact);
            holder.apply_title.setVisibility(View.VISIBLE);
        } else if (position > applyContacts.size()) {
            contact = recommendContacts.get(position - applyContacts.size());
            recommendItemSet(holder, contact);
            holder.apply_title.setVisibility(View.GONE);
        } else if (position == 0 && position < applyContacts.size()) {
            contact = applyContacts.get(position);
            applyItemSet(holder, contact);
            holder.apply_title.setVisibility(View.VISIBLE);
        } else if (position > 0 && position < applyContacts.size()) {
            contact = applyContacts.get(position);
            applyItemSet(holder, contact);
            holder.apply_title.setVisibility(View.GONE);
        } else {
            contact = null;
        }

        // Copied into finals for the click listener. Every bind replaces the listener, so a
        // recycled row opens the contact it currently shows.
        final String gagaId = contact.getGagaId();
        final String nickname = contact.getNickname();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PeoplePageActivity.class);
                intent.putExtra("gagaid", gagaId);
                intent.putExtra("name", nickname);
                mContext.startActivity(intent);
            }
        });

        // All three action listeners are attached on every row; applyItemSet and recommendItemSet
        // decide which buttons are visible.
        initListener(holder, contact.getGagaId(), position);
        holder.tv_name.setText(contact.getNickname());
        Glide.with(mContext)
                .load(Util.getPicUrl(contact.getAvatarUrl()))
                .placeholder(R.drawable.gaga_falsed).override(200, 200)
                .into(holder.iv_portrait);

        return convertView;
    }

    /**
     * The listeners keep the position from bind time, and the refuse handler removes by that index
     * from applyContacts.
     */
    private void initListener(final ViewHolder holder, final String contactId, final int position) {
        holder.iv_refuse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ApiImpl(mContext).FriendRefuse(contactId, new ApiCallback<String>() {
                    @Override
                    public void onSucess(int code, String json) {
                        if (code == 0) {
                            // Removal shifts every later row up by one, so the list is redrawn to
                            // rebind positions and section titles.
                            applyContacts.remove(position);
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int error) {

                    }
                });
            }
        });

        holder.iv_agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ApiImpl(mContext).FriendAdd(contactId, new ApiCallback<String>() {
                    @Override
                    public void onSucess(int code, String json) {
                        if (code == 0) {
                            Util.showAlert(mContext, R.string.agree_friend_hint);
                            // The model is updated as well as the views, so the accepted state
                            // (isFriend 1) survives a rebind. The views are changed directly,
                            // without notifyDataSetChanged.
                            applyContacts.get(position).setIsFriend(1);
                            holder.iv_agree.setVisibility(View.GONE);
                            holder.iv_refuse.setVisibility(View.GONE);
                            holder.tv_received.setText(R.string.received);
                            holder.tv_received.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int error) {

                    }
                });
            }
        });

        holder.iv_add.setOnClickListener(new View.OnClickListener() {//request to add a contact
            @Override
            public void onClick(View v) {
                // The current user's id is the requester and contactId is the target.
                String gagaId = GaGaApplication.getInstance().getUser_2().getGagaId();
                new ApiImpl(mContext).FriendRequest(gagaId, contactId, new ApiCallback<String>() {

                    @Override
                    public void onSucess(int code, String json) {
                        if (code == 0) {
                            // Every recommendation with a matching id is marked 3, which
                            // recommendItemSet shows as waiting for verification, and gets a
                            // generated greeting message.
                            for (Contact contact : recommendContacts) {
                                if (contact.getGagaId().equals(contactId)) {
                                    contact.setIsFriend(3);
                                    // generate hello msg
                                    Util.createSentTextMsg(contact.getImUser(), contact.getNickname(), contact.getGagaId(), contact.getAvatarUrl());
                                }
                            }
                            holder.iv_add.setVisibility(View.GONE);
                            holder.tv_received.setText(R.string.wait_verify);
                            holder.tv_received.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int error) {
                    }
                });
            }
        });
    }

    /**
     * Holds the row's child views in the view tag so findViewById runs only when a row is
     * inflated.
     */
    private class ViewHolder {
        TextView apply_title;
        TextView tv_name;
        ImageView iv_portrait;
        ImageView iv_refuse;
        ImageView iv_agree;
        ImageView iv_add;
        TextView tv_received;
        TextView tv_hint;
    }

    /**
     * isFriend 1 means the application was accepted: agree and refuse are hidden and the received
     * label is shown. The add button never appears on application rows.
     */
    private void applyItemSet(ViewHolder holder, Contact contact) {
        if (contact.getIsFriend() == 1) {
            holder.iv_refuse.setVisibility(View.GONE);
            holder.iv_agree.setVisibility(View.GONE);
            holder.tv_received.setVisibility(View.VISIBLE);
        } else {
            holder.iv_refuse.setVisibility(View.VISIBLE);
            holder.iv_agree.setVisibility(View.VISIBLE);
            holder.tv_received.setVisibility(View.GONE);
        }
        holder.iv_add.setVisibility(View.GONE);
        holder.apply_title.setText(R.string.new_friend_apply);
        holder.tv_hint.setText(R.string.apply_tobe_friend);
    }

    /**
     * Recommendation rows never show agree or refuse. isFriend 3 replaces the add button with the
     * waiting-for-verification label.
     */
    private void recommendItemSet(ViewHolder holder, Contact contact) {
        holder.iv_refuse.setVisibility(View.GONE);
        holder.iv_agree.setVisibility(View.GONE);
        if (contact.getIsFriend() == 3) {
            holder.iv_add.setVisibility(View.GONE);
            holder.tv_received.setText(R.string.wait_verify);
            holder.tv_received.setVisibility(View.VISIBLE);
        } else {
            holder.tv_received.setVisibility(View.GONE);
            holder.iv_add.setVisibility(View.VISIBLE);
        }
        holder.apply_title.setText(R.string.maybe_konw_person);
        // With the hint hidden, the name is moved to sit vertically centred to the right of the
        // portrait, with a 14 dp left margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(Util.dip2px(mContext, 14.0F), 0, 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.RIGHT_OF,
                R.id.iv_contacts_portrait);
        holder.tv_name.setLayoutParams(layoutParams);
        holder.tv_hint.setVisibility(View.GONE);
    }
}
