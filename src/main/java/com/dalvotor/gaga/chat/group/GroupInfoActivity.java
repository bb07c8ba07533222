/*
 * Shows the details of one group, looked up on the server by the "groupNo" intent extra together
 * with the current user's gagaId. getGroupInfo fetches the data and passes it to setGroupInfo.
 * setGroupInfo fills the title, avatar, creator, member count and description and decides whether
 * the join button is shown and enabled. The fetched Group is kept in the group field for the click
 * handlers. Tapping the creator row opens that person's page, and tapping the join button hands
 * the request to MyGroupAction.
 */
package com.dalvotor.gaga.chat.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.peoplepage.PeoplePageActivity;
import com.dalvotor.gaga.me.MyPageActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseMenuActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.Group;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

/**
 * 
 * files used:activity_group_info.xml
 * 群详情
 */
public class GroupInfoActivity extends BaseMenuActivity implements View.OnClickListener {

	
	TextView requestJoinGroupTv; 
	
	String groupNo;
	TextView groupNameTv;
	RoundedImageView groupIcon;
	TextView groupNoTv;
	TextView groupCreaterTv;
	TextView groupMemberTv;
	TextView groupDesc;
	private Group group;
	MyGroupAction action;
	private RelativeLayout rl_group_set_gm;

	ScrollView dampView;
	int scrollHeight;
	/**
	 * From the "type" extra, default 0; when it is 0, setGroupInfo makes the join button visible.
	 */
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_info);
		initView();
		setListener();
		getGroupInfo();
	}

	private void initView() {
		action = new MyGroupAction(this);
		groupNo=getIntent().getStringExtra("groupNo");
		type=getIntent().getIntExtra("type", 0);
		dampView=(ScrollView) findViewById(R.id.scrollMain);
		groupNameTv=(TextView) findViewById(R.id.title);
		groupIcon=(RoundedImageView) findViewById(R.id.ri_group_avatar);
		groupDesc=(TextView) findViewById(R.id.tv_group_set_groupdes_value);
		groupNoTv=(TextView) findViewById(R.id.tv_group_set_groupno_value);
		groupCreaterTv=(TextView) findViewById(R.id.tv_group_set_gm_value);
		groupMemberTv=(TextView) findViewById(R.id.tv_group_set_groupmem_value);
		requestJoinGroupTv=(TextView) findViewById(R.id.tv_group_request);
		rl_group_set_gm=(RelativeLayout) findViewById(R.id.rl_group_set_gm);
		scrollHeight=getResources().getDimensionPixelSize(R.dimen.my_bg_height)-getResources().getDimensionPixelSize(R.dimen.title_height);
		
	}
    
	private void setListener(){
		requestJoinGroupTv.setOnClickListener(this);
		rl_group_set_gm.setOnClickListener(this);
	}
	
	
	void setGroupInfo(Group group){
		// The join button is shown for type 0 before the null check, so with no group it appears
		// disabled with the error text.
		if (type==0) {
			requestJoinGroupTv.setVisibility(View.VISIBLE);
		}
		if(group==null){
			groupMemberTv.setText("");
			groupCreaterTv.setText("");
			groupDesc.setText("");
			groupNameTv.setText("");
			
			requestJoinGroupTv.setText(R.string.group_state_error);
			requestJoinGroupTv.setEnabled(false);
		}else{
			this.group=group;
			groupNoTv.setText(group.getGroupNo());
			Glide.with(this).load(Util.getPicUrl(group.getGroupAvatar())).into(groupIcon);
			groupMemberTv.setText(group.getJoinMembers()+getResources().getString(R.string.person));
			groupCreaterTv.setText(group.getNickName());
			groupDesc.setText(group.getGroupDes());
			groupNameTv.setText(group.getGroupName());
			// A group whose state is 2 gets a visible, grayed and disabled join button showing
			// group_state_error, whatever the type.
			if (group.getGroupState()==2) {
				requestJoinGroupTv.setVisibility(View.VISIBLE);
				requestJoinGroupTv.setText(R.string.group_state_error);
				requestJoinGroupTv.setTextColor(getResources().getColor(R.color.gray));
				requestJoinGroupTv.setEnabled(false);
			}
		}
	}
	void getGroupInfo(){
		waitdialog.show();
		ApiImpl api=new ApiImpl(this);
		// Status 0 fills the views and status 2 alerts and shows the empty state; any other status
		// leaves the screen as laid out, with group still null.
		api.groupInfo(groupNo, GaGaApplication.getInstance().getUser_2().getGagaId(), "", new ApiCallback<Group>() {

			@Override
			public void onSucess(int status, Group response) {
				if(status==0){
					setGroupInfo(response);
				}else if(status==2){
					Util.showAlert(GroupInfoActivity.this, R.string.group_state_error);
					setGroupInfo(null);
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				waitdialog.cancel();
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_group_set_gm:
			if (group!=null) {
				// If the creator is the current user, their own page opens; otherwise
				// PeoplePageActivity opens with the creator's gagaId and nickname.
				if (StringUtil.equals(group.getGagaId(),GaGaApplication.getInstance().getUser_2().getGagaId())) {
					Intent intent=new Intent(this,MyPageActivity.class);
					startActivity(intent);
				}else{
					Intent intent=new Intent(this,PeoplePageActivity.class);
					intent.putExtra("gagaid", group.getGagaId());
					intent.putExtra("name", group.getNickName());
					startActivity(intent);
				}
			}
			break;
		case R.id.tv_group_request:
			//申请入群
			if (!StringUtil.isEmpty(groupNo)) {
				// The button is disabled first, then passed to MyGroupAction along with the group.
				requestJoinGroupTv.setEnabled(false);
				if (group!=null) {
					action.groupRequest(requestJoinGroupTv,group );
				}
			}
			break;
		case R.id.back:
			onBackPressed();
			break;
		}
	}
	
	


}
