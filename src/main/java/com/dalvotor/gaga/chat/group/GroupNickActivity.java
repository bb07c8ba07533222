/*
 * Lets the user edit their own nickname in one group, with a length limit counted in GBK bytes.
 * initView reads the current nick and the group number from the launching intent. A text watcher
 * keeps a remaining-bytes label current and removes insertions that push past the limit. The done
 * button closes at once when the nick is unchanged; otherwise it sends the trimmed nick to the
 * server. On status 0 the nick is stored through GroupDao and returned to the caller in the
 * "groupNick" result extra.
 */
package com.dalvotor.gaga.chat.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.GroupDao;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import org.apache.http.util.EncodingUtils;

public class GroupNickActivity extends BaseActivity implements View.OnClickListener {
	EditText nick_et;
	ImageView delete_iv, done_iv;
	String groupNick, groupNo;
	/**
	 * GBK byte length of the trimmed text, set only by the watcher. It stays 0 until the first
	 * edit, because initView fills the field before setListener attaches the watcher.
	 */
	private int nameCount;
	TextView tv_name_count;
	/**
	 * Counted in GBK bytes, where each Chinese character takes two bytes, so 15 such characters
	 * fill the limit.
	 */
	final int NICK_MAX_NUM = 30;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_nick);
		initView();
		setListener();
	}
	@Override
	protected void initView() {
		Intent intent=getIntent();
		groupNick=intent.getStringExtra("groupnick");
		groupNo=intent.getStringExtra("groupno");
		nick_et = (EditText) findViewById(R.id.nick_et);
		tv_name_count=(TextView) findViewById(R.id.tv_name_count);
		nick_et.setText(groupNick);
		delete_iv = (ImageView) findViewById(R.id.delete_icon);
		done_iv = (ImageView) findViewById(R.id.iv_title_ok);
		done_iv.setVisibility(View.VISIBLE);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText(getResources()
				.getString(R.string.my_group_nick_name));
	}

	private void setListener() {
		done_iv.setOnClickListener(this);
		nick_et.addTextChangedListener(textWatcher);		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			onBackPressed();
		} else if (v == done_iv) {
			actionDone();
		}
	}
	public void actionDone() {
		// If the trimmed text is unchanged, no request is sent and no result is set, though the
		// success message still shows.
		if(StringUtil.equals(nick_et.getText().toString().trim(),groupNick)){
			Util.showAlert(this, getResources().getString( R.string.operation_sucess));
			finish();
			return;
		}
		
		// A count of zero means the trimmed text is empty.
		if (nameCount <=0 ) {
			Util.showAlert(this, getResources().getString(
					R.string.nickneme_must));
		} else {
			waitdialog.show();
			ApiImpl api =new ApiImpl(this);
			ApiCallback<String> callback = new ApiCallback<String>() {
				@Override
				public void onSucess(int status, String response) {					
					waitdialog.cancel();
					// Status 0 is success and 6 is a group state error; any other status shows a
					// generic failure.
					if(status==0){
						GroupDao gd=new GroupDao(GroupNickActivity.this);
						// The text is read again here, when the response arrives, for both the
						// local store and the result extra.
						gd.setGroupNickName(groupNo, GaGaApplication.getInstance().getUser_2().getGagaId(),nick_et.getText().toString().trim());
						Util.showAlert(GroupNickActivity.this,
								getResources().getString(
										R.string.operation_sucess));

						Intent intent=new Intent();
						intent.putExtra("groupNick", nick_et.getText().toString().trim());
						setResult(RESULT_OK,intent);	
						finish();
					}else if(status == 6) {
						Util.showAlert(GroupNickActivity.this, R.string.group_state_error);
					} else{						
						Util.showAlert(GroupNickActivity.this,
								R.string.operation_faile);
					}
				}

				@Override
				public void onFailure(int errorType) {					
					super.onFailure(errorType);
					waitdialog.cancel();
					Util.showAlert(GroupNickActivity.this,
							R.string.operation_faile);
				}
			};
			api.groupNickNameUpdate(groupNo,GaGaApplication.getInstance().getUser_2().getGagaId(),
					nick_et.getText().toString().trim(),callback); 
		}
	}



	// Shows the remaining GBK byte count and removes input that goes over the limit.
	TextWatcher textWatcher = new TextWatcher() {
		int deleteStart = 0;
		int deleteCount = 0;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int late) {

			int num = EncodingUtils.getBytes(s.toString(), "GBK").length;
			tv_name_count.setText(Html.fromHtml("<font color='" + "#3f79df"
							+ "'>" + (NICK_MAX_NUM - num) + "</font>"));

			// Reset on every change so an earlier overflow range is never deleted twice.
			deleteStart = 0;
			deleteCount = 0;
			String context = s.toString().trim();
				// Trimming first keeps surrounding spaces out of the count: "ab " gives 2 bytes,
				// and the label shows 28.
				nameCount = EncodingUtils.getBytes(context, "GBK").length;
				int length = NICK_MAX_NUM- nameCount;

				tv_name_count.setText(Html.fromHtml("<font color='" + "#3f79df"
						+ "'>" + length + "</font>"));


				// The whole insertion (late characters from start) is marked for removal, not just
				// the excess. Pasting 5 characters at 28 bytes drops all 5.
				if (length < 0) {
					deleteStart = start;
					deleteCount = late;

				}

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The deletion fires the watcher again on the shorter text, which clears the range.
			if (deleteCount > 0) {
				s.delete(deleteStart, deleteStart + deleteCount);

			}
		}

	};
}
