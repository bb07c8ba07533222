/*
 * Backs a two-section list of phone contacts: contacts already registered (friendList) come first,
 * followed by contacts still to be invited (localList), and a section header is shown only on the
 * first row of each section. getCount sums the two lists, and getView maps each position into one
 * of them by subtracting friendList's size. Tapping the add icon on a registered row sends a
 * friend request through ApiImpl; on success it marks that contact invited, so redrawn rows show
 * the hint. Tapping the invite icon opens an SMS composer with a share text. Both lists are held
 * by reference and can be replaced through the setters.
 */
package com.dalvotor.gaga.contact.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.peoplepage.PeoplePageActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.util.Util;

import java.util.List;

/**
 * 电话簿好友列表
 *
 */
public class PhoneContactsAdapter extends BaseAdapter {

    private List<Contact> friendList;// 已注册
    private List<Contact> localList;// 待发送邀请
    private Context context;

    public PhoneContactsAdapter(Context context, List<Contact> friendList,
                                List<Contact> localList) {
        this.context = context;
        this.friendList = friendList;
        this.localList = localList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; for example, 3 registered and 5 local contacts give 8 rows.
        if (friendList == null && localList == null) {
            return 0;
        } else if (friendList == null && localList != null) {
            return localList.size();
        } else if (friendList != null && localList == null) {
            return friendList.size();
        } else {
            return friendList.size() + localList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a Contact.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        // Positions below friendList.size() are registered contacts; all later positions index
        // into localList.
        if (position < friendList.size()) {
            final Contact contact = friendList.get(position);
            final String friendGagaId = contact.getGagaId();
            view = View.inflate(context, R.layout.list_phone_friend_item, null);

            // ---布局---
            TextView tv_phone_title = (TextView) view.findViewById(R.id.tv_phone_title);
            // The header text has the number of registered contacts formatted into the string
            // resource.
            String texttitle = String.format(context.getString(R.string.phone_contact_wait_add), friendList.size());
            tv_phone_title.setText(texttitle);
            final TextView tv_add_hint = (TextView) view.findViewById(R.id.tv_add_hint);
            TextView tv_phone_name = (TextView) view
                    .findViewById(R.id.tv_phone_name);
            tv_phone_name.setText(contact.getNickname());
            RoundedImageView iv_phone_portrait = (RoundedImageView) view
                    .findViewById(R.id.iv_phone_portrait);
            Glide.with(context)
                    .load(Util.getPicUrl(contact.getAvatarUrl()))
                    .override(200, 200)
                    .into(iv_phone_portrait);
            final ImageView iv_phone_add = (ImageView) view
                    .findViewById(R.id.iv_phone_add);
            // An invited value of 1 means a request was already sent, so the hint replaces the add
            // icon. Rows are rebuilt on each getView, so this flag is what keeps that state when
            // the list scrolls.
            if (contact.getInvited() == 1) {
                tv_add_hint.setVisibility(View.VISIBLE);
                iv_phone_add.setVisibility(View.GONE);
            } else {
                tv_add_hint.setVisibility(View.GONE);
                iv_phone_add.setVisibility(View.VISIBLE);
            }

            // ---监听---
            iv_phone_add.setOnClickListener(new View.OnClickListener() {// add
                @Override
                public void onClick(View v) {
                    // Passes this row's own views so the callback can switch them directly,
                    // without waiting for a redraw.
                    requestFriend(friendGagaId, tv_add_hint, iv_phone_add);
                }

            });
            // Only the first registered row shows the section header.
            if (position == 0) {
                tv_phone_title.setVisibility(View.VISIBLE);
            } else {
                tv_phone_title.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {// check info
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            PeoplePageActivity.class);
                    // PeoplePageActivity receives the id and nickname under the keys "gagaid" and
                    // "name".
                    intent.putExtra("gagaid", contact.getGagaId());
                    intent.putExtra("name", contact.getNickname());
                    context.startActivity(intent);
                }

            });
        } else {
            // With 3 registered contacts, for example, position 4 maps to localList index 1.
            final Contact contact = localList.get((position - friendList.size()));
            view = View.inflate(context, R.layout.list_phone_invite_item, null);

            // ---布局---
            TextView tv_phone_title = (TextView) view.findViewById(R.id.tv_phone_title);
            String texttitle = String.format(context.getString(R.string.phone_contact_wait_invite), localList.size());
            // The invite header string is parsed as HTML, so its resource text can carry markup.
            Spanned spanned = Html.fromHtml(texttitle);
            tv_phone_title.setText(spanned);
            TextView tv_phone_name = (TextView) view.findViewById(R.id.tv_phone_name);
            tv_phone_name.setText(contact.getNickname());
            TextView tv_phone_num = (TextView) view.findViewById(R.id.tv_phone_num);
            final String mobilenumber = contact.getMobilenumber();
            tv_phone_num.setText(mobilenumber);
            TextView tv_phone_invited = (TextView) view.findViewById(R.id.tv_phone_invited);
            // The "invited" label is always hidden for local contacts.
            tv_phone_invited.setVisibility(View.GONE);
            ImageView iv_phone_invite = (ImageView) view
                    .findViewById(R.id.iv_phone_invite);
            iv_phone_invite.setOnClickListener(new View.OnClickListener() {// invite
                @Override
                public void onClick(View v) {
                    inviteFriend(mobilenumber);
                }

            });
            // The first local row, at position friendList.size(), carries the invite header.
            if (position == friendList.size()) {
                tv_phone_title.setVisibility(View.VISIBLE);
            } else {
                tv_phone_title.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Builds an smsto: URI so the messaging app opens addressed to the number, with the share text
     * prefilled under the "sms_body" extra. The context must be an Activity, because it is cast to
     * one to call startActivityForResult with request code 1.
     */
    protected void inviteFriend(String mobilenumber) {
        String inviteMessage = context.getString(R.string.share_text);
        Uri uri = Uri.parse("smsto:" + mobilenumber);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        sendIntent.putExtra("sms_body", inviteMessage);
        ((Activity) context).startActivityForResult(sendIntent, 1);
    }

    private void requestFriend(final String friendGagaId, final TextView tv_add_hint, final ImageView iv_phone_add) {
        // The sender id comes from the logged-in user held by the application singleton.
        String gagaId = GaGaApplication.getInstance().getUser_2().getGagaId();
        new ApiImpl(context).FriendRequest(gagaId, friendGagaId, new ApiCallback<String>() {
            @Override
            public void onSucess(int code, String json) {
                // Only code 0 counts as success; any other code, and onFailure, leave the row
                // unchanged.
                if (code == 0) {
                    tv_add_hint.setVisibility(View.VISIBLE);
                    iv_phone_add.setVisibility(View.GONE);
                    // Every entry matching the friend id is marked invited, so rows rebuilt later
                    // keep the hint.
                    for (Contact contact : friendList) {
                        if (contact.getGagaId().equals(friendGagaId)) {
                            contact.setInvited(1);
                        }
                    }
                    Util.showAlert(context, R.string.add_friend_request);
                }
            }

            @Override
            public void onFailure(int error) {

            }
        });
    }

    /**
     * Only replaces the reference; the adapter is not notified here, so the list is not redrawn by
     * this call.
     */
    public void setFriendList(List<Contact> friendList) {
        this.friendList = friendList;
    }

    public void setLocalList(List<Contact> localList) {
        this.localList = localList;
    }

}
