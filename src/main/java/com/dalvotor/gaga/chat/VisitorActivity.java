/*
 * Shows the recent visitors of the user from GaGaApplication.getUser_2() in an XListView. Pages
 * come from the RecentVisitors API and are drawn by an inner adapter that reads straight from
 * visitorList. onRefresh and onLoadMore set isRefresh and pageNo, then call initData. The initData
 * callback parses a page into visitorTempList and appends it to visitorList, which is emptied
 * first on a refresh. It then switches between the list and the empty layout and stops the
 * indicators through onLoad. Each row shows an avatar, a flag, a display name, the visit time and
 * a control that depends on friendship state: an add-friend button that sends a request, a pending
 * label, or a button that opens ChatActivity.
 */
package com.dalvotor.gaga.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.activity.ChatActivity;
import com.dalvotor.gaga.find.peoplepage.PeoplePageActivity;
import com.dalvotor.gaga.news.action.GetDataListener;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.XListView;
import com.dalvotor.sys.view.refreshlistview.EmptyRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitorActivity extends BaseActivity implements XListView.IXListViewListener, GetDataListener {

    private XListView praise_lv;
    private MyPraiseAdapter mypraiseAdapter;
    private ApiImpl apiImpl;
    private ContactDao dao;
    private TextView title_tv;
    private ImageView back_iv;
    private Contact contact;
    /**
     * Backing list for the adapter. getCount, getItem and getView all read it directly, so changes
     * appear after notifyDataSetChanged.
     */
    private ArrayList<Contact> visitorList = new ArrayList<>();
    /**
     * Holds one page while it is parsed, so rows reach visitorList only after the whole visitors
     * array has parsed.
     */
    private ArrayList<Contact> visitorTempList = new ArrayList<>();
    private EmptyRefreshLayout noresult_layout;
    /**
     * Tells the shared callback in initData whether to empty visitorList before adding and whether
     * a failure should roll pageNo back.
     */
    private boolean isRefresh = false;
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_mypraise);
        apiImpl = new ApiImpl(this);
        dao = new ContactDao(this);
        initView();
        // Starts the list's own refresh right after initView has set this activity as its
        // listener.
        praise_lv.autoRefresh();
    }

    @Override
    protected void initView() {


        noresult_layout = (EmptyRefreshLayout) findViewById(R.id.noresult_layout);
        // The empty placeholder's retry runs the same path as a pull-down refresh.
        noresult_layout.setOnRefreshListener(new EmptyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefesh() {
                onRefresh();
            }
        });
        praise_lv = (XListView) findViewById(R.id.lv_chat_mypraise_list);
        praise_lv.setXListViewListener(this);
        praise_lv.setPullLoadEnable(true);
        mypraiseAdapter = new MyPraiseAdapter();
        praise_lv.setAdapter(mypraiseAdapter);
        praise_lv.setPullLoadEnable(true);
        praise_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row through the list's own adapter rather than mypraiseAdapter, so
                // whichever adapter the XListView holds resolves the position. A null item is
                // ignored.
                Contact contact = (Contact) parent.getAdapter().getItem(position);
                if (contact != null) {
                    Intent intent = new Intent(VisitorActivity.this, PeoplePageActivity.class);
                    intent.putExtra("gagaid", contact.getGagaId());
                    intent.putExtra("name", contact.getNickname());
                    startActivity(intent);
                }
            }
        });
        title_tv = (TextView) findViewById(R.id.title);
        title_tv.setText(R.string.lastvisitor);
        back_iv = (ImageView) findViewById(R.id.back);
        back_iv.setVisibility(View.VISIBLE);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }

    private void initData(int pageNo) {
        apiImpl.RecentVisitors(GaGaApplication.getInstance().getUser_2().getGagaId(), pageNo,
                new ApiCallback<String>() {
                    @Override
                    public void onSucess(int statusCode, String result) {
                        if (statusCode == 0) {
                            // A successful fetch sets the static Common.UnRead_Visiter to 0.
                            Common.UnRead_Visiter = 0;
                            visitorTempList.clear();
                            // visitorList is cleared only here, after a status-0 reply, so a
                            // failed refresh keeps the rows already on screen.
                            if (isRefresh) {
                                visitorList.clear();
                            }
                            try {
                                JSONObject obj = new JSONObject(result);
                                JSONArray arr = obj.getJSONArray("visitors");
                                for (int i = 0; i < arr.length(); i++) {
                                    obj = arr.getJSONObject(i);
                                    Contact contact = new Contact();
                                    // Every field is read with getString, so a missing key throws
                                    // JSONException and the page is dropped in the catch below.
                                    // The three flag fields are parsed from their string form into
                                    // ints.
                                    contact.setGagaId(obj.getString("gagaId"));
                                    contact.setAvatarUrl(obj.getString("avatarUrl"));
                                    contact.setNickname(obj.getString("nickname"));
                                    contact.setCountryId(obj.getString("countryId"));
                                    contact.setVistTime(obj.getString("visitTime"));
                                    contact.setImUser(obj.getString("imUser"));
                                    contact.setIsLiked(Integer.parseInt(obj.getString("isLiked")));
                                    contact.setIsBlocked(Integer.valueOf(obj.getString("isBlocked")));
                                    contact.setIsFriend(Integer.valueOf(obj.getString("isFriend")));
                                    visitorTempList.add(contact);
                                }
                                visitorList.addAll(visitorTempList);
                                // The adapter count equals visitorList.size(), so this check sees
                                // the rows just appended.
                                if (mypraiseAdapter.getCount() > 0) {
                                    praise_lv.setVisibility(View.VISIBLE);
                                    noresult_layout.setVisibility(View.GONE);
                                } else {
                                    praise_lv.setVisibility(View.GONE);
                                    noresult_layout.setVisibility(View.VISIBLE);
                                    noresult_layout.setText(R.string.no_record);
                                    noresult_layout.setImage(R.drawable.empty_common);
                                }
                                onLoad();
                                mypraiseAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onLoad();
                            }
                        } else {
                            // A non-zero status on a load-more undoes the increment from
                            // onLoadMore. For example, pageNo 3 drops back to 2, so the next
                            // pull-up asks for page 3 again.
                            if (!isRefresh) {
                                VisitorActivity.this.pageNo--;
                            }
                            onFail();
                        }

                    }

                    @Override
                    public void onFailure(int errorNo) {
                        if (!isRefresh) {
                            VisitorActivity.this.pageNo--;
                        }
                        onFail();
                        onLoad();
                        // If rows are already shown, the failure leaves them in place. The
                        // load_fail placeholder appears only when the list is empty.
                        if (mypraiseAdapter.getCount() > 0) {
                            praise_lv.setVisibility(View.VISIBLE);
                            noresult_layout.setVisibility(View.GONE);
                        } else {
                            praise_lv.setVisibility(View.GONE);
                            noresult_layout.setVisibility(View.VISIBLE);
                            noresult_layout.setText(R.string.load_fail);
                            noresult_layout.setImage(R.drawable.load_fail);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {

        isRefresh = true;
        // Paging restarts at page 1, and the old rows are dropped only when the reply succeeds.
        pageNo = 1;
        visitorTempList.clear();
        initData(pageNo);
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // Increments before the request so the page after the last one fetched is asked for.
        // initData decrements it again if the fetch fails.
        pageNo++;
        initData(pageNo);
    }

    /**
     * Stops the list's pull-down and pull-up indicators and the empty layout's retry indicator,
     * whichever one was running.
     */
    private void onLoad() {
        praise_lv.stopRefresh();
        praise_lv.stopLoadMore();
        noresult_layout.onRefreshComplete();
    }

    @Override
    public void onSucess(Message msg) {

    }

    @Override
    public void onFail() {
        onLoad();
    }

    /**
     * Returns the text unchanged, or an empty string when StringUtil.isEmpty judges it empty.
     */
    public String dataValid(String data) {
        return StringUtil.isEmpty(data) ? "" : data;
    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        RoundedImageView avaror_iv;
        ImageView country_iv;
        TextView nick_tv, time_tv;
        Button button_bt, bt_visitor_listitem_button_hi;
        TextView tv_visitor_listitem_unproving;
    }

    /**
     * Returns the text before the first space, e.g. "ab cd" gives "ab". With no space, indexOf
     * returns -1 and substring throws StringIndexOutOfBoundsException.
     */
    private String subStrings(String string) {
        return string.substring(0, string.indexOf(" "));
    }

    public class MyPraiseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return visitorList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return visitorList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {

            // The row position doubles as the item id.
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            final ViewHolder holder;
            final Contact praise = visitorList.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(VisitorActivity.this).inflate(R.layout.listitem_chat_visitor, null);
                holder.avaror_iv = (RoundedImageView) convertView
                        .findViewById(R.id.iv_visitor_listitem_avatar);
                holder.country_iv = (ImageView) convertView
                        .findViewById(R.id.iv_visitor_listitem_country);
                holder.nick_tv = (TextView) convertView
                        .findViewById(R.id.tv_visitor_listitem_nick);
                holder.button_bt = (Button) convertView
                        .findViewById(R.id.bt_visitor_listitem_button);
                holder.time_tv = (TextView) convertView
                        .findViewById(R.id.tv_visitor_listtiem_time);
                holder.tv_visitor_listitem_unproving = (TextView) convertView
                        .findViewById(R.id.tv_visitor_listitem_unproving);
                holder.bt_visitor_listitem_button_hi = (Button) convertView
                        .findViewById(R.id.bt_visitor_listitem_button_hi);

                convertView.setTag(holder);
            } else {
                // A recycled row may still show another contact's state, so the three friend
                // controls go back to the add-button layout before the state below is applied.
                holder = (ViewHolder) convertView.getTag();
                holder.tv_visitor_listitem_unproving.setVisibility(View.GONE);
                holder.bt_visitor_listitem_button_hi.setVisibility(View.GONE);
                holder.button_bt.setVisibility(View.VISIBLE);

            }
            Glide.with(VisitorActivity.this).load(Util.getPicUrl(praise.getAvatarUrl())).into(holder.avaror_iv);
            // A flag is shown only when the country id is not empty and is not "-". The lowercased
            // id is looked up as an image resource through Util.getImageResource.
            if (!StringUtil.isEmpty(praise.getCountryId()) && !StringUtil.equals(praise.getCountryId(), "-")) {
                holder.country_iv.setVisibility(View.VISIBLE);
                holder.country_iv.setImageResource(Util.getImageResource(VisitorActivity.this,
                        dataValid(praise.getCountryId().toLowerCase())));
            } else {
                holder.country_iv.setVisibility(View.GONE);
            }
            // The shown name comes from ContactDao.getNoteName, given the contact's id and
            // nickname.
            String noteName = dao.getNoteName(praise.getGagaId(), praise.getNickname());
            holder.nick_tv.setText(noteName);
            holder.time_tv.setText(Util.getRuleDate(praise.getVistTime()));

            // isFriend is compared with Common's string constants parsed to int. A value that
            // matches no branch keeps the defaults set above on recycled rows, or the layout's own
            // visibility on new rows.
            int type = praise.getIsFriend();

            if (type == Integer.parseInt(Common.FRINEND)) {
                holder.button_bt.setVisibility(View.GONE);
                holder.bt_visitor_listitem_button_hi.setVisibility(View.VISIBLE);
            } else if (type == Integer.parseInt(Common.WAIT_OTHER_VERFITY)) {
                holder.button_bt.setVisibility(View.GONE);
                holder.bt_visitor_listitem_button_hi.setVisibility(View.GONE);
                holder.tv_visitor_listitem_unproving.setVisibility(View.VISIBLE);
            } else if (type == Integer.parseInt(Common.NOT_FRIEND) || type == Integer.parseInt(Common.AGREE_FREIEND_REQUSET)) {
                holder.button_bt.setVisibility(View.VISIBLE);
                holder.bt_visitor_listitem_button_hi.setVisibility(View.GONE);
                holder.tv_visitor_listitem_unproving.setVisibility(View.GONE);
            }

            // Listeners are attached again on every getView, so a recycled row's buttons act on
            // the contact now at this position.
            addFriendClick(holder.button_bt, holder.tv_visitor_listitem_unproving, position);
            ChatClick(holder.bt_visitor_listitem_button_hi, praise);
            return convertView;
        }

    }

    /**
     * Wires one row's add button. A status-0 reply swaps the button for the pending label and
     * stores the pending state in visitorList so a redraw keeps it. It then calls
     * Util.createSentTextMsg with the contact's IM user, nickname, id and avatar, and shows a
     * confirmation. Any other status shows the failure alert.
     */
    void addFriendClick(final View add, final View wait, final int position) {
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                apiImpl.FriendRequest(GaGaApplication.getInstance().getUser_2().getGagaId(),
                        visitorList.get(position).getGagaId(), new ApiCallback<String>() {

                            @Override
                            public void onSucess(int statusCode, String result) {
                                if (statusCode == 0) {
                                    add.setVisibility(View.GONE);
                                    wait.setVisibility(View.VISIBLE);
                                    visitorList.get(position).setIsFriend(Integer.parseInt(Common.WAIT_OTHER_VERFITY));

                                    Util.createSentTextMsg(visitorList.get(position).getImUser(), visitorList.get(position).getNickname(),
                                            visitorList.get(position).getGagaId(),
                                            visitorList.get(position).getAvatarUrl());

                                    Util.showAlert(VisitorActivity.this,
                                            VisitorActivity.this.getResources().getString(R.string.add_friend_request));
                                    mypraiseAdapter.notifyDataSetChanged();
                                } else {
                                    Util.showAlert(VisitorActivity.this, VisitorActivity.this.getResources()
                                            .getString(R.string.add_friend_failed));
                                }
                            }

                            @Override
                            public void onFailure(int errorNo) {
                                // An errorNo of -1 shows no alert, and other errors show the
                                // failure message.
                                if (errorNo != -1) {
                                    Util.showAlert(VisitorActivity.this, VisitorActivity.this.getResources()
                                            .getString(R.string.add_friend_failed));
                                }
                            }
                        });
            }
        });
    }

    /**
     * Binds the chat button to the contact captured at bind time. A click does nothing while the
     * adapter has no rows.
     */
    void ChatClick(View v, final Contact praise) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (VisitorActivity.this.mypraiseAdapter.getCount() > 0) {
                    IntentToChat(praise);
                }
            }
        });
    }

    /**
     * Opens ChatActivity with the contact's id, the display name from getNoteName, the IM user,
     * avatar URL and like flag. Any exception while building or starting it is logged through L.e
     * and does not propagate.
     */
    void IntentToChat(Contact contact) {
        try {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("gagaid", contact.getGagaId());
            ContactDao cd = new ContactDao(this);
            intent.putExtra("nickname", cd.getNoteName(contact.getGagaId(), contact.getNickname()));
            intent.putExtra("imuser", contact.getImUser());
            intent.putExtra("headurl", contact.getAvatarUrl());
            intent.putExtra("isLiked", contact.getIsLiked());
            startActivity(intent);
        } catch (Exception e) {
            L.e("", e);
        }
    }

    /**
     * Returns true when dest occurs inside src, otherwise false.
     */
    private boolean containsString(String src, String dest) {
        boolean flag = false;
        if (src.contains(dest)) {
            flag = true;
        }
        return flag;
    }

}
