/*
 * Lists every group system message read from the local database and lets the user accept or
 * decline join requests and invitations from the list. The adapter receives the handler field.
 * Actions reach that handler as Message objects: obj holds an Integer code, and the data bundle
 * carries the GroupMessage under "emMessage". Each action sets the message state (1 agreed, 2
 * refused), stores it by msgid and redraws the list. Tapping a row opens the detail screen, and
 * onResume reloads the list from the database.
 */
package com.dalvotor.gaga.chat.group;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.adapter.GroupSystemMessageAdapter;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.pojo.GroupMessage;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.refreshlistview.PullToRefreshList;

import java.util.List;

/**
 * 群系统消息界面
 */
public class GroupSystemMessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView back;
	private PullToRefreshList mRefreshLayout;
	private ListView mListView;
	private GroupSystemMessageAdapter adapter;
	/**
	 * Dispatches list actions: 101 agrees to a request, 102 refuses a request, 103 agrees to an
	 * invitation and 104 refuses one; any other code is ignored. msg.obj must be an Integer, or
	 * the cast throws.
	 */
	private Handler groupsystemmessagehandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch ((Integer)msg.obj) {
			case 101:
				agreeRequest((GroupMessage)msg.getData().getSerializable("emMessage"));
				break;
			case 102:
				refuseRequest((GroupMessage)msg.getData().getSerializable("emMessage"));
				break;
			case 103:
				agreeInvite((GroupMessage)msg.getData().getSerializable("emMessage"));
				break;
			case 104:
				refuseInvite((GroupMessage)msg.getData().getSerializable("emMessage"));
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 拒绝邀请
	 * @param message
	 */
	private void refuseInvite(GroupMessage message) {
		// Refusal is recorded locally: state 2 is set on the shown object so the adapter draws it,
		// then persisted by msgid so a later reload keeps it.
		message.setMessagestate(2);
		GaGaDBManager.getInstance().updateGroupMessageState(message.getMsgid(), 2);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 同意邀请
	 * @param message
	 */
	private void agreeInvite(final GroupMessage message) {
			// An invitetype of "1" takes the member path. That call has no callback, so state 1 is
			// set and saved at once without waiting for a server result.
			if(StringUtil.equals(message.getInvitetype(), "1")){
				GaGaGroupManager.getInstance().agreeGroupInviteByMember(message, null);
				message.setMessagestate(1);
				// 接收同意邀请后更新到数据库
				GaGaDBManager.getInstance().updateGroupMessageState(message.getMsgid(), 1);
				adapter.notifyDataSetChanged();
			}else{
				try {
					// On the owner path the wait dialog stays up until the callback's onSucess or
					// onFailure cancels it.
					waitdialog.show();
					GaGaGroupManager.getInstance().agreeGroupInviteByOwner(message, new ApiCallback<String>() {
						@Override
						public void onSucess(int status, String response) {
							waitdialog.cancel();
							// Only status 0 marks the message agreed. Status 4 shows request_full,
							// and every other status, 5 and 6 included, shows group_state_error
							// and leaves the state unchanged.
							if(status == 0){
								message.setMessagestate(1);
								//接收同意邀请后更新到数据库
								GaGaDBManager.getInstance().updateGroupMessageState(message.getMsgid(), 1);
								adapter.notifyDataSetChanged();
							}else if(status == 5){
								Util.showAlert(GroupSystemMessageActivity.this,
										R.string.group_state_error);
							}else if(status == 4){
								Util.showAlert(GroupSystemMessageActivity.this,
										R.string.request_full);
							}else if(status == 6){
								Util.showAlert(GroupSystemMessageActivity.this,
										R.string.group_state_error);
							}else{
								Util.showAlert(GroupSystemMessageActivity.this,
										R.string.group_state_error);
							}
						}
						@Override
						public void onFailure(int errorType) {
							super.onFailure(errorType);
							waitdialog.cancel();
						}
					});
				} catch (Exception e) {
					Util.showAlert(this, R.string.network_timeout);
					e.printStackTrace();
				}
			}
	}
	/**
	 * 拒绝入群请求
	 * @param message
	 */
	private void refuseRequest(GroupMessage message) {
		message.setMessagestate(2);
		GaGaDBManager.getInstance().updateGroupMessageState(message.getMsgid(), 2);		
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_system_message);
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		// Reloading here means that state changes the detail screen wrote to the database show up
		// when the user returns to this list.
		initData();	
		super.onResume();
	}
	@Override
	protected void initView() {
		((TextView) findViewById(R.id.title)).setText(R.string.group_sys_msg);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		mRefreshLayout = (PullToRefreshList) findViewById(R.id.group_msg_refreshlayout);
		mRefreshLayout.setPullLoadEnabled(false);   //不可上拉加载动作
		mRefreshLayout.setPullRefreshEnabled(false);//不可下拉刷新动作
		mListView = mRefreshLayout.getRefreshView();
		mListView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		mListView.setOverscrollFooter(null);//控制滑动的边缘阴影效果
		mListView.setOverscrollHeader(null);
		mListView.setSelector(R.drawable.application_bg_selector);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);//去除滚动边缘水波纹
		adapter = new GroupSystemMessageAdapter(this,groupsystemmessagehandler);
		mListView.setAdapter(adapter);
	}

	private void initListener() {
		back.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	protected void initData() {
		GaGaDBManager.getInstance().onInit(this);
		// The full list is read before updateUnreadGroupMessage runs, and it replaces the
		// adapter's data on every call.
		List<GroupMessage> allGroupMessage = GaGaDBManager.getInstance().getAllGroupMessage();
		GaGaDBManager.getInstance().updateUnreadGroupMessage();
		adapter.setMessages(allGroupMessage);
		adapter.notifyDataSetChanged();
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
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items come from the adapter itself, and a null item is ignored. Otherwise the item goes
		// to the detail screen as the serializable "message" extra that
		// GroupSystemMsgDetailActivity reads in initData.
		GroupMessage message = (GroupMessage) parent.getAdapter().getItem(position);
		if(message != null){
			Intent intent = new Intent(this, GroupSystemMsgDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("message", message);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	/**
	 * 同意入群申请
	 */
	private void agreeRequest(final GroupMessage message) {
		// Here the dialog is cancelled in onFinish rather than in onSucess.
		waitdialog.show();
		GaGaGroupManager.getInstance().agreeGroupRequest(message, new ApiCallback<String>() {
			@Override
			public void onSucess(int status, String response) {
				// Status 0 marks the request agreed (state 1) and persists it. Status 4 shows
				// request_full, 5 and 6 show group_state_error, and any other status shows
				// operation_faile.
				if(status == 0){
					message.setMessagestate(1);
					GaGaDBManager.getInstance().updateGroupMessageState(message.getMsgid(), 1);
					adapter.notifyDataSetChanged();
				}else if(status == 5){
					Util.showAlert(GroupSystemMessageActivity.this,
							R.string.group_state_error);
				}else if(status == 6){
					Util.showAlert(GroupSystemMessageActivity.this,
							R.string.group_state_error);
				}else if(status == 4){
					Util.showAlert(GroupSystemMessageActivity.this,
							R.string.request_full);
				}else{
					Util.showAlert(GroupSystemMessageActivity.this,
							R.string.operation_faile);
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				waitdialog.cancel();
			}
		});
	}
}
