/*
 * Shows a group's members in a searchable list and lets the group owner remove members. onCreate
 * reads the group number, chat group id and owner flag from the launching intent and fills the
 * list from the local store through GroupMemberAction. onResume asks the same action to fetch
 * members from the network, passing this activity as the completion listener, and onComplete
 * reloads the list from the local store. Typing filters members by group nickname. A tap opens a
 * profile page, and an owner's long press on another member opens a bottom dialog whose delete
 * button removes the member from the server first, then from the chat SDK group, the local
 * database and the shown list.
 */
package com.dalvotor.gaga.chat.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.adapter.GroupMemberAdapter;
import com.dalvotor.gaga.find.peoplepage.PeoplePageActivity;
import com.dalvotor.gaga.me.MyPageActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.common.OnCompleteListener;
import com.dalvotor.sys.db.GroupDao;
import com.dalvotor.sys.pojo.GroupMember;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.PullBlackManDialog;
import com.dalvotor.sys.view.Sidebar;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own completion listener for the network fetch, long-click listener for the
 * list and click listener for the back button.
 */
public class GroupMemberActivity extends BaseActivity implements OnCompleteListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener {

    private ListView lvMembers;
    private GroupMemberAdapter adapter;
    /**
     * Replaced with a fresh read of the local store in onCreate and in every onComplete; search
     * results are drawn from it.
     */
    private List<GroupMember> memberList;
    /**
     * Holds the current search matches, built from the same member objects that memberList holds;
     * it is cleared on every text change.
     */
    private List<GroupMember> selectList = new ArrayList<GroupMember>();
    /**
     * Group number that keys both the server calls and the local group tables.
     */
    private String groupNo;
    /**
     * Chat SDK group id, used here only when removing a member from the SDK group.
     */
    private String groupId;
    private GroupMemberAction action;
    private EditText et_search;
    private String search_text;
    private LinearLayout noresult_layout;
    private TextView tv_noresult_hint;
    private ImageView back;
    /**
     * Gates the long-press removal dialog; it is false when the intent carries no "isOwner" extra.
     */
    private boolean isOwner;
    /**
     * Kept in a field so the dialog's click listener can dismiss it; each showDialog call replaces
     * it.
     */
    private PullBlackManDialog blackManDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        groupNo = getIntent().getStringExtra("groupno");
        groupId = getIntent().getStringExtra("groupid");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        action = new GroupMemberAction(this);
        // Loaded before initView so the adapter has rows at once; they may be stale until the
        // network fetch completes.
        memberList = action.getLocalGroupMember(groupNo);
        initView();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so returning from a profile page fetches the
        // members again.
        action.getWebGroupMember(groupNo, this);

    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.group_memeber));
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        noresult_layout = (LinearLayout) findViewById(R.id.noresult_layout);
        tv_noresult_hint = (TextView) findViewById(R.id.tv_noresult_hint);
        et_search = (EditText) findViewById(R.id.tv_member_search);
        lvMembers = (ListView) findViewById(R.id.lv_members);
        adapter = new GroupMemberAdapter(this);
        lvMembers.setAdapter(adapter);
        // The second argument is false whenever the unfiltered list is shown and true only for
        // search results.
        adapter.setMemberList(memberList, false);
        adapter.notifyDataSetChanged();
        Sidebar sidebar = (Sidebar) findViewById(R.id.side_bar);
        sidebar.setListView(lvMembers);
        lvMembers.setOnItemLongClickListener(this);
        lvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // the list may be showing search results, so take the item from the shown adapter
                GroupMember gm = (GroupMember) parent.getAdapter().getItem(position);
                // Tapping your own row opens your own page instead of a people page.
                if (StringUtil.equals(gm.getGagaId(), GaGaApplication.getInstance()
                        .getUser_2().getGagaId())) {
                    Intent intent = new Intent(GroupMemberActivity.this,
                            MyPageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(GroupMemberActivity.this,
                            PeoplePageActivity.class);
                    intent.putExtra("gagaid", gm.getGagaId());
                    intent.putExtra("name", gm.getNickname());
                    startActivity(intent);
                }
            }
        });
        back.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Cleared first so matches from earlier keystrokes do not pile up.
                selectList.clear();
                search_text = s.toString().trim();
                // If memberList is null, typing changes nothing, not even the no-result panel.
                if (null != memberList) {
                    // A query of only spaces counts as blank and restores the full list.
                    if (StringUtil.isNotBlank(search_text)) {
                        adapter.setSearch_text(search_text);
                        for (GroupMember gm : memberList) {
                            String nick = gm
                                    .getGroupNickName();
                            // Members with no group nickname never match. Both sides are
                            // lowercased and trimmed, so typing "ann" matches the nickname
                            // "Joanna".
                            if (!StringUtil.isEmpty(nick)
                                    && !StringUtil.isEmpty(String.valueOf(s))) {
                                if (nick.toLowerCase()
                                        .trim()
                                        .contains(
                                                s.toString().toLowerCase().trim())) {
                                    selectList.add(gm);
                                }
                            }
                        }
                        adapter.setMemberList(selectList, true);
                        // With zero matches the list is hidden and the no-result hint is shown in
                        // its place.
                        if (selectList.size() > 0) {
                            lvMembers.setVisibility(View.VISIBLE);
                            noresult_layout.setVisibility(View.GONE);
                        } else {
                            noresult_layout.setVisibility(View.VISIBLE);
                            lvMembers.setVisibility(View.GONE);
                            tv_noresult_hint.setText(R.string.no_search_result);
                        }

                    } else {
                        adapter.setMemberList(memberList, false);

                        lvMembers.setVisibility(View.VISIBLE);
                        noresult_layout.setVisibility(View.GONE);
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

    @Override
    public void onComplete() {
        // Shows the full list again, so an active filter is replaced even though the search box
        // keeps its text.
        memberList = action.getLocalGroupMember(groupNo);
        adapter.setMemberList(memberList, false);
        adapter.notifyDataSetChanged();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // For non-owners a long press does nothing, but it still returns true, which consumes the
        // event so no item click follows.
        if (isOwner) {
            final GroupMember member = (GroupMember) parent.getAdapter()
                    .getItem(position);
            // The owner's own row never opens the dialog, so the owner cannot remove themself
            // here.
            if (!(member.getGagaId().equals(GaGaApplication.getInstance()
                    .getUser_2().getGagaId()))) {
                showDialog(member);
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the block-user dialog for removal: it hides the divider, note and second-action rows
     * and relabels the delete button.
     */
    public void showDialog(final GroupMember member) {
        blackManDialog = new PullBlackManDialog(this, R.style.age_dialog_style);
        Window win = blackManDialog.getWindow();
        win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Gives the dialog window the activity's window manager.
        win.setWindowManager(mWindowManager, null, null);
        blackManDialog.setCanceledOnTouchOutside(true);
        win.setWindowAnimations(R.style.dialog_down_up_animation);
        blackManDialog.show();
        blackManDialog.getDividerView().setVisibility(View.GONE);
        blackManDialog.getNotedividerView().setVisibility(View.GONE);
        blackManDialog.getFriendnoteTv().setVisibility(View.GONE);
        blackManDialog.getAgainstTv().setVisibility(View.GONE);
        blackManDialog.getBtn_delete().setText(R.string.remove_group_member);
        blackManDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Only the delete button starts a removal, but every click dismisses the
                    // dialog right away, without waiting for the server.
                    case R.id.btn_delete:

                        removeMember(member);

                    default:
                        break;
                }
                blackManDialog.dismiss();
            }
        });

    }

    private void removeMember(final GroupMember member) {
        // The server is asked first. Only status 0 goes on to the SDK, database and list updates;
        // any other status leaves everything unchanged with no message.
        new ApiImpl().groupMemberRemove(groupNo, member.getGagaId(),
                new ApiCallback<String>() {

                    @Override
                    public void onSucess(int status, String response) {
                        if (status == 0) {
                            try {
                                // This call can throw EaseMobException, which skips the local
                                // database update, the list update and the alert.
                                EMGroupManager.getInstance().removeUserFromGroup(
                                        groupId, member.getImUser());
                                GroupDao dao = new GroupDao(GaGaApplication
                                        .getInstance().getApplicationContext());
                                dao.removeGroupMember(groupNo, member.getGagaId());
                                // remove uses equals, which at least matches this exact object,
                                // and member is taken from the shown adapter, which holds the same
                                // objects as memberList.
                                memberList.remove(member);
                                // Afterwards the full list is shown, even if a search was active.
                                adapter.setMemberList(memberList,false);
                                adapter.notifyDataSetChanged();
                                // Fills the group's removal message with the removed member's
                                // group nickname.
                                String format = String.format(getResources().getString(R.string.group_remove_hint), member.getGroupNickName());
                                Util.showAlert(GroupMemberActivity.this, format);

                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                });
    }

}
