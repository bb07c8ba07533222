/*
 * Shows seven report reasons as tappable rows, each with a checkbox, and when the title-bar
 * confirm icon is pressed it turns the checked boxes into a list of fixed reason ids and sends a
 * report to the server. The launching intent supplies the target: "chatgagaid" names who is
 * reported, and "isgroup" chooses between a group report, which also sends "groupName", and a
 * one-to-one report sent with the logged-in user's id. The checkboxes hold the selection, and
 * causeList is rebuilt from them on every submit. A wait dialog covers the request, and a reply
 * with status 0 closes the screen.
 */
package com.dalvotor.gaga.chat.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;

/**
 * 举报对话的人
 */
public class AgainstActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	Handler mHandler = new Handler();
	private ImageView back, submit;
	private TextView title;
	private TextView againstcontent1;
	private TextView againstcontent2;
	private TextView againstcontent3;
	private TextView againstcontent4;
	private TextView againstcontent5;
	private TextView againstcontent6;
	private TextView againstcontent7;
	private int flag5 = 0, flag1 = 0, flag2 = 0, flag3 = 0, flag4 = 0,
			flag6 = 0, flag7 = 0;
	/**
	 * Reason ids sent to the server. The submit listener fills it in checkbox order 5, 1, 2, 3, 4,
	 * 6, 7, so the ids are not in row order.
	 */
	private ArrayList<String> causeList = new ArrayList<String>();
	private LinearLayout ll_against_1, ll_against_2, ll_against_3,
			ll_against_4, ll_against_5, ll_against_6, ll_against_7;
	/**
	 * The empty default is overwritten in onCreate by the intent extra, which is null when the
	 * caller does not pass "groupName".
	 */
	private String chatGaGaId,groupName="";

	private CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5,
			checkBox6, checkBox7;
	/**
	 * Stays false unless the caller passes "isgroup" as true, and it decides which API call
	 * againstPeople makes.
	 */
	private boolean isgroup=false;;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_against);
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.againsttoptitle);
		// The reported id and the group fields must be passed by the caller; nothing on this
		// screen sets them.
		chatGaGaId =getIntent().getStringExtra("chatgagaid");
		isgroup =getIntent().getBooleanExtra("isgroup", false);
		groupName = getIntent().getStringExtra("groupName");
		againstcontent1 = (TextView) findViewById(R.id.against_content1);
		againstcontent2 = (TextView) findViewById(R.id.against_content2);
		againstcontent3 = (TextView) findViewById(R.id.against_content3);
		againstcontent4 = (TextView) findViewById(R.id.against_content4);
		againstcontent5 = (TextView) findViewById(R.id.against_content5);
		againstcontent6 = (TextView) findViewById(R.id.against_content6);
		againstcontent7 = (TextView) findViewById(R.id.against_content7);

		againstcontent1.setText(getString(R.string.againstcontent1));
		againstcontent2.setText(getString(R.string.againstcontent2));
		againstcontent3.setText(getString(R.string.againstcontent3));
		againstcontent4.setText(getString(R.string.againstcontent4));	
		againstcontent5.setText(getString(R.string.againstcontent5));
		againstcontent6.setText(getString(R.string.againstcontent6));
		againstcontent7.setText(getString(R.string.againstcontent7));
		ll_against_1 = (LinearLayout) findViewById(R.id.ll_against_1);
		ll_against_2 = (LinearLayout) findViewById(R.id.ll_against_2);
		ll_against_3 = (LinearLayout) findViewById(R.id.ll_against_3);
		ll_against_4 = (LinearLayout) findViewById(R.id.ll_against_4);
		ll_against_5 = (LinearLayout) findViewById(R.id.ll_against_5);
		ll_against_6 = (LinearLayout) findViewById(R.id.ll_against_6);
		ll_against_7= (LinearLayout) findViewById(R.id.ll_against_7);	
		checkBox1 = (CheckBox) findViewById(R.id.checkbox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkbox2);
		checkBox3 = (CheckBox) findViewById(R.id.checkbox3);
		checkBox4 = (CheckBox) findViewById(R.id.checkbox4);
		checkBox5 = (CheckBox) findViewById(R.id.checkbox5);
		checkBox6 = (CheckBox) findViewById(R.id.checkbox6);
		checkBox7= (CheckBox) findViewById(R.id.checkbox7);
		// The shared title-bar right icon is hidden by default in this layout's title, so it is
		// made visible and given the confirm image here.
		submit = (ImageView) findViewById(R.id.iv_title_right);
		submit.setVisibility(View.VISIBLE);
		submit.setImageResource(R.drawable.icon_title_ok);
		submit.setOnClickListener(this);
		ll_against_1.setOnClickListener(this);
		ll_against_2.setOnClickListener(this);
		ll_against_3.setOnClickListener(this);
		ll_against_4.setOnClickListener(this);
		ll_against_5.setOnClickListener(this);
		ll_against_6.setOnClickListener(this);
		ll_against_7.setOnClickListener(this);
		// A view keeps one click listener, so this replaces the activity listener set just above.
		// Confirm clicks land here, not in onClick.
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing first means a second submit, for example after a failed request, does
				// not send duplicate ids.
				causeList.clear();
				if (checkBox5.isChecked()) {
					causeList.add("5a0066a4b2c34fa8964c8d46d91890d7");
				}
				if (checkBox1.isChecked()) {
					causeList.add("80ac81ecfcfa47aeafa252ae6eb0e47b");
				}
				if (checkBox2.isChecked()) {
					causeList.add("0de4eb166f1c404bb04f105e8f35dc68");
				}
				if (checkBox3.isChecked()) {
					causeList.add("13d246bd982b419bb664cea3013ebb98");
				}
				if (checkBox4.isChecked()) {
					causeList.add("70ee8187db1b47a3ade5f8d8ecb59ae7");
				}
				if (checkBox6.isChecked()) {
					causeList.add("3e495fec85d04feaaf398099d956d115");
				}
				if (checkBox7.isChecked()) {
					causeList.add("571e569510924fe0852597964d26e791");
				}
				// With nothing checked, an alert is shown and no request is made. againstPeople
				// therefore always receives at least one id.
				if(causeList.size()==0){
					Util.showAlert(AgainstActivity.this , R.string.content_notnull);
				}else{
					againstPeople();
				}
			}
		});
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_against_1:
			causeList.clear();
			if(checkBox1.isChecked()){
				checkBox1.setChecked(false);
			}else{
			checkBox1.setChecked(true);
			}
			
			break;
		case R.id.ll_against_2:
			causeList.clear();
			if(checkBox2.isChecked()){
				checkBox2.setChecked(false);
			}else{
			checkBox2.setChecked(true);
			}
			break;
		case R.id.ll_against_3:
			causeList.clear();
			if(checkBox3.isChecked()){
				checkBox3.setChecked(false);
			}else{
			checkBox3.setChecked(true);
			}
			break;
		case R.id.ll_against_4:
			causeList.clear();
			if(checkBox4.isChecked()){
				checkBox4.setChecked(false);
			}else{
			checkBox4.setChecked(true);
			}
			break;
		case R.id.ll_against_5:
			causeList.clear();
			if(checkBox5.isChecked()){
				checkBox5.setChecked(false);
			}else{
			checkBox5.setChecked(true);
			}
			break;
		case R.id.ll_against_6:
			causeList.clear();
			if(checkBox6.isChecked()){
				checkBox6.setChecked(false);
			}else{
			checkBox6.setChecked(true);
			}
			break;
		case R.id.ll_against_7:
			causeList.clear();
			if(checkBox7.isChecked()){
				checkBox7.setChecked(false);
			}else{
			checkBox7.setChecked(true);
			}
			break;
		// Leaves without sending anything.
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts analytics session tracking for this screen, which the matching call in onPause
		// ends.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	/**
	 * Precondition: causeList is not empty. The wait dialog shown here is cancelled in onFinish in
	 * both branches. Both callbacks act the same way. Status 0 shows a success alert and finishes.
	 * Any other status shows a failure alert and keeps the screen open so the user can retry. In
	 * onFailure, errorType -1 shows no alert and any other value shows the failure alert.
	 */
	private void againstPeople(){
		waitdialog.show();
		if(isgroup){
			new ApiImpl(this).groupReported(chatGaGaId,groupName, causeList,new ApiCallback<String>() {

				@Override
				public void onSucess(int status, String response) {
					if(status==0){
						Util.showAlert(AgainstActivity.this, R.string.reportsuccessfully);
						finish();
					}else{
						Util.showAlert(AgainstActivity.this, R.string.operation_faile);
					}
				}
				@Override
				public void onFailure(int errorType) {
					if (errorType != -1) {
						Util.showAlert(AgainstActivity.this, R.string.operation_faile);
					}
					
				}
				@Override
				public void onFinish() {
					waitdialog.cancel();
				}
			});
		}else{
		// The one-to-one report takes the reporter's id from the application's current user, then
		// the reported id and the reasons.
		new ApiImpl(this).Report(GaGaApplication.getInstance().getUser_2().getGagaId(), chatGaGaId, causeList,new ApiCallback<String>() {

			@Override
			public void onSucess(int status, String response) {
				if(status==0){
					Util.showAlert(AgainstActivity.this, R.string.reportsuccessfully);
					finish();
				}else{
					Util.showAlert(AgainstActivity.this, R.string.operation_faile);
				}
			}
			@Override
			public void onFailure(int errorType) {
				if (errorType != -1) {
					Util.showAlert(AgainstActivity.this, R.string.operation_faile);
				}
				
			}
			@Override
			public void onFinish() {
				waitdialog.cancel();
			}
		});
		}
	}

}
