/*
 * Lets the user pick contacts, either to create a new group (type 0) or to invite them into an
 * existing group (any other type). initData runs before initView and loads all contacts from the
 * local store; for invites it also loads the group and its members' ids, and initView hands those
 * ids to the list adapter. onResume refreshes contacts from the network with this activity as
 * completion listener, and onComplete reloads them from the local store. clickItem toggles a
 * contact in selectList under a 200-person cap, resizes the horizontal strip of picked contacts
 * and puts the count in the title. The confirm button hands the selection to GroupCreateActivity,
 * or sends invites on a background thread and closes.
 */
package com.dalvotor.gaga.chat.group;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.adapter.GroupMemberChooseAdapter;
import com.dalvotor.gaga.chat.adapter.GroupMemberRecyclerAdapter;
import com.dalvotor.gaga.contact.action.ContactAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.OnCompleteListener;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.db.GroupDao;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.pojo.Group;
import com.dalvotor.sys.pojo.GroupMember;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.Sidebar;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberChooseActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, OnCompleteListener {
    private GroupMemberRecyclerAdapter selectAdapter;
    private GroupMemberChooseAdapter adapter;
    private ListView listView;
    private RecyclerView rv_select;
    private EditText et_search;
    private ImageView iv_ok;
    private ImageView back;
    private TextView title;
    private Sidebar side_bar;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * May be replaced by onComplete; search and clickItem both read from it.
     */
    private List<Contact> allContactList;
    private List<Contact> searchList = new ArrayList<Contact>();
    /**
     * Declared as ArrayList because Bundle.putParcelableArrayList requires that type when the
     * selection is passed to the create screen.
     */
    private ArrayList<Contact> selectList = new ArrayList<Contact>();
    private String search_text;
    private Drawable searchDrawable;
    /**
     * Both lists stay empty when type is 0, so the size checks then count only the selection.
     */
    private List<GroupMember> groupMemberList = new ArrayList<GroupMember>();
    private List<String> groupMemberIdList = new ArrayList<String>();
    private Group group;
    private String groupNo;
    ContactAction action;
    /**
     * 0 creates a group, 1 sends invites as owner, and any other value sends invites as an
     * ordinary member.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_choose);
        searchDrawable = getResources().getDrawable(R.drawable.friend_search);
        action = new ContactAction(this);
        // initView reads type and the lists that initData fills, so this order is required.
        initData();
        initView();
        initListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so contacts are fetched again after returning from the create
        // screen.
        action.getNetAllContactList(this);
    }

    @Override
    protected void initData() {
        ContactDao contactDao = new ContactDao(this);
        allContactList = contactDao.getContactList();
        type = getIntent().getIntExtra("type", 0);
        if (type != 0) {
            groupNo = getIntent().getStringExtra("groupno");
            GroupDao dao = new GroupDao(this);
            group = dao.getGroupFromDB(groupNo);
            groupMemberList = dao.getGroupMemberList(groupNo);
            // Members are tracked by id, so clickItem can reject them without depending on Contact
            // and GroupMember matching as objects.
            for (GroupMember s : groupMemberList) {
                groupMemberIdList.add(s.getGagaId());
            }
        }

    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.title);
        if (type != 0) {
            title.setText(getString(R.string.invite_friend));
        } else {
            title.setText(getString(R.string.creatgroup));
        }
        iv_ok = (ImageView) findViewById(R.id.iv_title_ok);
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        iv_ok.setVisibility(View.VISIBLE);
        et_search = (EditText) findViewById(R.id.et_search);
        rv_select = (RecyclerView) findViewById(R.id.rv_select);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_select.setLayoutManager(linearLayoutManager);
        selectAdapter = new GroupMemberRecyclerAdapter(this);
        rv_select.setAdapter(selectAdapter);
        rv_select.setHasFixedSize(true);
        listView = (ListView) findViewById(R.id.lv_contacts);
        adapter = new GroupMemberChooseAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        side_bar = (Sidebar) findViewById(R.id.side_bar);
        side_bar.setListView(listView);
        adapter.setContacts(allContactList, false);
        adapter.setGroupMemberIdList(groupMemberIdList);
    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type 0 goes to creation; every other type goes to invitation.
                if (type == 0) {
                    goToCreate();
                } else {
                    goToInvite();
                }
            }
        });
        selectAdapter
                .setOnItemClickListener(new GroupMemberRecyclerAdapter.OnItemClickListener() {

                    @Override
                    public void onClick(View itemView, int position) {
                        // Items in the strip are always selected contacts that are not members, so
                        // going through clickItem removes the tapped one from the selection.
                        clickItem(selectList.get(position));

                    }
                });
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Cleared first so results from earlier keystrokes do not pile up.
                searchList.clear();
                if (null != allContactList) {
                    // The blank check treats a query of only spaces as empty and restores the full
                    // list.
                    if (StringUtil.isNotBlank(s.toString())) {
                        search_text = s.toString();
                        adapter.setSearch_text(search_text);
                        for (Contact c : allContactList) {
                            String nick = c.getNoteName();
                            // Contacts with no note name never match. The match ignores case and
                            // surrounding spaces, so "li" matches the note name "Lily".
                            if (!StringUtil.isEmpty(nick)
                                    && !StringUtil.isEmpty(String.valueOf(s))) {
                                if (nick.toString()
                                        .toLowerCase()
                                        .trim()
                                        .contains(
                                                s.toString().toLowerCase().trim())) {
                                    searchList.add(c);
                                }
                            }
                        }
                        // Unlike the member screen, no empty-result panel is shown here; the list
                        // simply becomes empty.
                        adapter.setContacts(searchList, true);
                    } else {
                        adapter.setContacts(allContactList, false);

                    }
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void goToInvite() {
        // With no group found in the local store, or nothing picked, the button does nothing.
        if (null != group && selectList.size() != 0) {
            // clickItem checks the limit before adding, so with 150 members the selection can
            // reach 50. Here 50 + 150 = 200 is refused, so an invite goes through only while the
            // total stays at 199 or less.
            if (selectList.size() + groupMemberList.size() >= 200) {
                Util.showAlert(this, R.string.group_max_count_hint);
            } else {
                // The sends run on a new thread, and the toast and finish() follow at once, before
                // any send has finished; send results are not reported.
                new Thread(new Runnable() {
                    public void run() {
                        for (final Contact c : selectList) {
                            // An owner invite needs only the group and the invitee. A member
                            // invite also passes the group's gmHXId value.
                            if (type == 1) {
                                GaGaGroupManager.getInstance()
                                        .sendGroupInviteByOwner(groupNo,
                                                group.getGroupAvatar(),
                                                group.getGroupName(),
                                                c.getImUser(), null);
                            } else {
                                GaGaGroupManager.getInstance()
                                        .sendGroupInviteByMember(groupNo,
                                                group.getGroupAvatar(),
                                                group.getGroupName(),
                                                c.getImUser(),
                                                group.getGmHXId(), null);
                            }

                        }

                    }
                }).start();
                Toast.makeText(this,
                        getString(R.string.invite_message_have_sent),
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void goToCreate() {
        // Pressing confirm with an empty selection does nothing.
        if (selectList.size() != 0) {
            if (selectList.size() > 200) {
                Util.showAlert(this, R.string.group_max_count_hint);
            } else {
                Intent intent = new Intent(this, GroupCreateActivity.class);
                Bundle bundle = new Bundle();
                // The chosen contacts go to GroupCreateActivity under the key "select".
                bundle.putParcelableArrayList("select", selectList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        L.d("==", "onItemClick:" + position);
        // The item comes from the adapter actually shown, so a tap on a search result picks the
        // right contact.
        Contact temp = (Contact) parent.getAdapter().getItem(position);
        clickItem(temp);

    }

    private void clickItem(Contact temp) {
        // Tapping someone already in the group changes nothing: no toggle and no UI update.
        if (!groupMemberIdList.contains(temp.getGagaId())) {
            // contains and remove use Contact.equals. The tapped objects come from allContactList
            // or from searchList, which holds the same objects.
            if (selectList.contains(temp)) {
                selectList.remove(temp);
            } else {
                // The check comes before the add, so the total of members plus selected never
                // passes 200.
                if (selectList.size() + groupMemberList.size() >= 200) {
                    Util.showAlert(this, R.string.group_max_count_hint);
                    return;
                }
                selectList.add(temp);
            }
            selectAdapter.setSelectList(selectList);
            // Size picks one of three strip layouts: zero hides the strip and brings back the
            // search icon, one to five sizes it to fit, and six or more fixes its width so it
            // scrolls.
            int size = selectList.size();
            if (size == 0) {
                // With nothing picked, the search box gets back its left icon and its 7dp padding.
                et_search.setCompoundDrawablePadding(Util.dip2px(this, 7));
                et_search.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.friend_search, 0, 0, 0);
                rv_select.setVisibility(View.GONE);
                if (type != 0) {
                    title.setText(getString(R.string.invite_friend));
                } else {
                    title.setText(getString(R.string.creatgroup));
                }
            } else if (size < 6) {
                et_search.setCompoundDrawablePadding(0);
                et_search.setCompoundDrawables(null, null, null, null);
                // The strip is 45dp per picked contact, so three picks give a 135dp by 40dp strip.
                layoutParams = new RelativeLayout.LayoutParams(
                        Util.dip2px(this, size * 45), Util.dip2px(this, 40));
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                rv_select.setLayoutParams(layoutParams);
                rv_select.setVisibility(View.VISIBLE);
                if (type != 0) {
                    title.setText(getString(R.string.invite_friend));
                } else {
                    title.setText(getString(R.string.creatgroup));
                }
                // Appends the count, for example "(3)", to the freshly reset title, drawn at 15
                // density-independent pixels in white.
                SpannableString s = new SpannableString("(" + size + ")");
                s.setSpan(new AbsoluteSizeSpan(15, true) {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#ffffff"));
                    }
                }, 0, ("(" + size + ")").length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.append(s);
            } else {
                et_search.setCompoundDrawablePadding(0);
                et_search.setCompoundDrawables(null, null, null, null);
                // 270dp is six 45dp slots, so from the sixth pick onward the strip stops growing
                // and scrolls.
                layoutParams = new RelativeLayout.LayoutParams(Util.dip2px(this, 270),
                        Util.dip2px(this, 40));
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                rv_select.setLayoutParams(layoutParams);
                rv_select.setVisibility(View.VISIBLE);
                if (type != 0) {
                    title.setText(getString(R.string.invite_friend));
                } else {
                    title.setText(getString(R.string.creatgroup));
                }
                SpannableString s = new SpannableString("(" + size + ")");
                s.setSpan(new AbsoluteSizeSpan(15, true) {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#ffffff"));
                    }
                }, 0, ("(" + size + ")").length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.append(s);

            }
            adapter.setSelectItem(temp);
            // After every tap the adapter gets the full contact list again, so an active search
            // result is replaced even though the search box keeps its text.
            adapter.setContacts(allContactList, false);
            adapter.notifyDataSetChanged();
            selectAdapter.notifyDataSetChanged();
            // Scrolls the strip toward its end so the latest pick comes into view.
            rv_select.smoothScrollToPosition(size);
        }
    }

    @Override
    public void onComplete() {
        // Reads the local store again instead of using the fetch result, then shows the full list.
        allContactList = action.getLocalContactList();
        adapter.setContacts(allContactList, false);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
