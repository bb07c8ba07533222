/*
 * Binds a list of Contact rows, each showing avatar, an optional country flag, a note name and one
 * of three action states chosen from the contact's isFriend value: a hi button for friends, a
 * waiting label once a request is pending, or an add button otherwise. Tapping add sends a friend
 * request through ApiImpl. If that returns status 0, the row is marked as waiting, a text message
 * is created through Util and the list is refreshed. Tapping hi opens ChatActivity with the
 * contact's data in intent extras.
 */
package com.dalvotor.gaga.chat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.activity.ChatActivity;
import com.dalvotor.gaga.find.peoplepage.adapter.ArrayListAdapter;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

public class MyPraiseAdapter extends ArrayListAdapter<Contact> {
    /**
     * Used on every bind to get the name shown for a contact; it is created once per adapter from
     * the constructor's Activity.
     */
    private ContactDao dao;
    private int typeNum = 0;

    public MyPraiseAdapter(Activity context, int typeNum) {
        super(context);
        this.typeNum = typeNum;
        dao = new ContactDao(context);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row caches its views in a ViewHolder tag. A recycled row first has its
        // visibilities reset (add button and flag shown, hi button and waiting label hidden), so
        // the previous contact's state does not carry over before the branches below adjust it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_chat_mypraise, null);
            holder.avaror_iv = (RoundedImageView) convertView.findViewById(R.id.iv_mypraise_listitem_avatar);
            holder.country_iv = (ImageView) convertView.findViewById(R.id.iv_mypraise_listitem_country);
            holder.nick_tv = (TextView) convertView.findViewById(R.id.tv_mypraise_listitem_nick);
            holder.button_bt = (Button) convertView.findViewById(R.id.bt_mypraise_listitem_button);//add friend
            holder.tv_mypraise_listitem_unproving = (TextView) convertView.findViewById(R.id.tv_mypraise_listitem_unproving);//wait
            holder.bt_mypraise_listitem_button_hi = (Button) convertView.findViewById(R.id.bt_mypraise_listitem_button_hi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.bt_mypraise_listitem_button_hi.setVisibility(View.GONE);
            holder.tv_mypraise_listitem_unproving.setVisibility(View.GONE);
            holder.button_bt.setVisibility(View.VISIBLE);
            holder.country_iv.setVisibility(View.VISIBLE);

        }

        Contact contact = mList.get(position);

        // The avatar URL is resolved through Util.getPicUrl and loaded at 200x200 into the rounded
        // image.
        Glide.with(this.mContext).load(Util.getPicUrl(contact.getAvatarUrl())).override(200, 200).into(holder.avaror_iv);

        String countryId = contact.getCountryId();

        // An empty or "-" country id hides the flag; otherwise the id is lowercased, e.g. "US"
        // becomes "us", and turned into a drawable by Util.getImageResource.
        if (StringUtil.isEmpty(countryId) || countryId.equals("-")) {
            holder.country_iv.setVisibility(View.GONE);
        } else {
            holder.country_iv.setVisibility(View.VISIBLE);
            holder.country_iv.setImageResource(Util.getImageResource(mContext, dataValid(contact.getCountryId().toLowerCase())));
        }
        // Shows the name returned by ContactDao.getNoteName for the contact's GaGa id, with the
        // nickname passed alongside.
        String noteName = dao.getNoteName(contact.getGagaId(), contact.getNickname());
        holder.nick_tv.setText(noteName);//备注


        // The Common constants are strings, so each is parsed to int for the comparison.
        // NOT_FRIEND and AGREE_FREIEND_REQUSET both get the add button, and a value matching none
        // keeps the visibilities set at the top of the method.
        int type = contact.getIsFriend();
        if (type == Integer.parseInt(Common.FRINEND)) {
            holder.button_bt.setVisibility(View.GONE);
            holder.bt_mypraise_listitem_button_hi.setVisibility(View.VISIBLE);
        } else if (type == Integer.parseInt(Common.WAIT_OTHER_VERFITY)) {
            holder.button_bt.setVisibility(View.GONE);
            holder.bt_mypraise_listitem_button_hi.setVisibility(View.GONE);
            holder.tv_mypraise_listitem_unproving.setVisibility(View.VISIBLE);
        } else if (type == Integer.parseInt(Common.NOT_FRIEND) || type == Integer.parseInt(Common.AGREE_FREIEND_REQUSET)) {
            holder.button_bt.setVisibility(View.VISIBLE);
            holder.bt_mypraise_listitem_button_hi.setVisibility(View.GONE);
            holder.tv_mypraise_listitem_unproving.setVisibility(View.GONE);
        }

        // Listeners are attached again on each bind so they capture this row's position rather
        // than the one a recycled view last showed.
        addFriendClick(holder.button_bt, holder.tv_mypraise_listitem_unproving, position);
        ChatClick(holder.bt_mypraise_listitem_button_hi, position);
        return convertView;
    }

    /**
     * Returns "" where StringUtil.isEmpty is true and the input unchanged otherwise.
     */
    public String dataValid(String content) {
        return StringUtil.isEmpty(content) ? "" : content;
    }

    void addFriendClick(final View add, final View wait, final int position) {
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Sends the request from the user given by GaGaApplication's getUser_2 to the
                // contact at the captured position; the callback updates both the row's views and
                // the list item.
                new ApiImpl(mContext).FriendRequest(GaGaApplication.getInstance().getUser_2().getGagaId(), mList.get(position).getGagaId(), new ApiCallback<String>() {
                    @Override
                    public void onSucess(int status, String response) {
                        // Status 0 counts as success: isFriend is set to WAIT_OTHER_VERFITY so
                        // later binds show the waiting label, a text message is created for the
                        // contact's IM user, and notifyDataSetChanged rebinds the list. Any other
                        // status shows the failure alert.
                        if (status == 0) {
                            add.setVisibility(View.GONE);
                            wait.setVisibility(View.VISIBLE);
                            mList.get(position).setIsFriend(Integer.parseInt(Common.WAIT_OTHER_VERFITY));
                            Util.createSentTextMsg(mList.get(position).getImUser(),
                                    mList.get(position).getNickname(), mList.get(position).getGagaId(), mList.get(position).getAvatarUrl());
                            Util.showAlert(mContext, mContext.getResources().getString(R.string.add_friend_request));
                            notifyDataSetChanged();
                        } else {
                            Util.showAlert(mContext, mContext.getResources().getString(R.string.add_friend_failed));
                        }
                    }

                    @Override
                    public void onFailure(int errorType) {
                        // An errorType of -1 shows no alert; every other error type shows the
                        // failure message.
                        if (errorType != -1) {
                            Util.showAlert(mContext, mContext.getResources().getString(R.string.add_friend_failed));
                        }
                    }
                });
            }

        });
    }

    void ChatClick(final View v, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IntentToChat(mList.get(position));
            }
        });
    }

    /**
     * The extras carry the contact's id, friend, blocked and liked flags, IM user and country id.
     * The nickname is looked up again through getNoteName, using a new ContactDao rather than the
     * adapter's dao.
     */
    void IntentToChat(Contact item) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("gagaid", item.getGagaId());
        intent.putExtra("isfriend", item.getIsFriend());
        intent.putExtra("isblocked", item.getIsBlocked());
        intent.putExtra("imuser", item.getImUser());
        intent.putExtra("countryId", item.getCountryId());
        ContactDao cd = new ContactDao(mContext);
        intent.putExtra("nickname", cd.getNoteName(item.getGagaId(), item.getNickname()));
        intent.putExtra("isLiked", item.getIsLiked());
        mContext.startActivity(intent);

    }

    private boolean containsString(String src, String dest) {
        boolean flag = false;
        if (src.contains(dest)) {
            flag = true;
        }
        return flag;
    }

    /**
     * Caches a row's views so findViewById runs only when the row is first inflated.
     */
    static class ViewHolder {
        RoundedImageView avaror_iv;//头像
        ImageView country_iv;//国旗
        TextView nick_tv;//名字
        Button button_bt;
        TextView tv_mypraise_listitem_unproving;
        Button bt_mypraise_listitem_button_hi;
    }

}
