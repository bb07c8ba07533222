/*
 * Lets the user set a job, either as free text of up to 16 units or by picking one chip from a
 * list that the server returns for the user's language. Chips live in workLayout. A tap moves a
 * chip into selectLayout with a solid style, and at most one chip stays there, because an earlier
 * pick is sent back. A returned chip goes back to its place, ordered by view id. setVisible
 * switches between the text field and the selection panel. The OK button sends the picked chip's
 * text, or else the typed text, and returns it as the "data" result.
 */
package com.dalvotor.gaga.me;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.FlowLayout;
import com.dalvotor.sys.view.MyFlowLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkActivity extends BaseActivity implements View.OnClickListener{
	private Intent intent;
	private ImageView back;
	private TextView title;
	private ImageView okIv;
	/**
	 * Starts as the "work" extra from the launching intent. It later holds the value that is sent
	 * and returned.
	 */
	String workStr = "";
	private EditText workHintEt;
	private LinearLayout selectParent;
	private MyFlowLayout selectLayout;
	/**
	 * The last chip that was tapped. It is used to send a replaced selection back to workLayout.
	 */
	private TextView oldTextView;
	
	private FlowLayout workLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_work);
		initViews();
		setListen();
		getWorks();
	}
	
	void initViews(){
		intent = getIntent();
		workStr = intent.getStringExtra("work");
		workHintEt = (EditText) findViewById(R.id.work_edittext_hint);
		workHintEt.setText(workStr);
		workHintEt.requestFocus();
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.modifywork));
		okIv = (ImageView) findViewById(R.id.iv_title_ok);
		okIv.setVisibility(View.VISIBLE);
		
		workLayout = (FlowLayout) findViewById(R.id.work_flow);
		selectLayout = (MyFlowLayout) findViewById(R.id.select_flow);
		selectParent = (LinearLayout) findViewById(R.id.select_parent);
		
	}
	
	/**
	 * Compared with Util.getLength of the text, not with its raw length.
	 */
	final int worklimitcount = 16;
	
	void setListen(){
		back.setOnClickListener(this);
		okIv.setOnClickListener(this);
		workHintEt.addTextChangedListener(workChange);
		
		selectLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (selectLayout.getChildCount() > 0) {
					selectLayout.removeAllViews();
					
					// Reinserts the chip at its original slot.
					workLayout.addView(setViewNormal(oldTextView), indexInWork(oldTextView));
				}
				// After the chip goes back, the text field shows again, since selectLayout is now
				// empty.
				setVisible();
			}
		});
		
		
	}
	
	/**
	 * Set in onTextChanged and read in afterTextChanged, which runs later for the same edit.
	 */
	private String content;
	public TextWatcher workChange = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			content = s.toString();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			
		}
		
		@Override
		public void afterTextChanged(Editable edit) {
			if (Util.isOtherdata(content)){
				// Clears the whole field whenever Util.isOtherdata reports the text.
				edit.clear();
			}
			/**
			 * 判斷字數是否超過限制
			 * */
			if(Util.getLength(content)>worklimitcount){
				Util.showAlert(WorkActivity.this,
						getResources().getString(R.string.work_limit_text));
				// Cuts at character 16. For example, 20 characters lose positions 16 to 19. The
				// delete fires the watcher again with the shorter text.
				edit.delete(worklimitcount, content.length());
			}
		}
		
	};
	
	/**
	 * Each chip starts yellow, becomes green at even i, and becomes blue at multiples of 3, where
	 * blue wins. So i from 0 to 6 gives blue, yellow, green, blue, green, yellow, blue. The view
	 * id is set to i, which drives indexInWork ordering, and the tag holds the server id.
	 */
	void addTextView(JSONArray array) throws JSONException{
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			TextView tv = (TextView) getLayoutInflater().inflate(R.layout.root_yellow_textview, workLayout, false);
			tv.setBackgroundResource(R.drawable.work_hobbit_textview_yellow_bg);
			if(i % 2 == 0){
				tv = (TextView) getLayoutInflater().inflate(R.layout.root_green_textview, workLayout, false);
				tv.setBackgroundResource(R.drawable.work_hobbit_textview_green_bg);
			}
			if(i % 3 == 0){
				tv = (TextView) getLayoutInflater().inflate(R.layout.root_blue_textview, workLayout, false);
				tv.setBackgroundResource(R.drawable.work_hobbit_textview_blue_bg);
			}
			
			tv.setId(i);
			tv.setText(o.getString("name"));
			tv.setTag(o.getString("id"));
			tv.setOnClickListener(this);

			workLayout.addView(tv,i);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Chips carry ids 0 to n-1, so they fall through to the default branch.
		switch(v.getId()){
		case R.id.back:
			onBackPressed();
			break;
		case R.id.iv_title_ok:
			setWork();
			break;
		default:
			isContainClildView(v);
			break;
		}
	}
	
	
	
	/**
	 * Example: tap chip A and it moves to selectLayout, so oldTextView is A. Tap chip B and
	 * selectLayout briefly holds A and B, then only B is kept and A returns to workLayout. Tapping
	 * B again sends it back and leaves the panel empty.
	 */
	void isContainClildView(View v){
		if(v.getParent() == workLayout){
			workLayout.removeView(v);
			selectLayout.addView(setViewFocus((TextView) v));
		}else if (v.getParent() == selectLayout) {
			selectLayout.removeView(v);
			workLayout.addView(setViewNormal((TextView) v), indexInWork(v));
		}
		
		if (selectLayout.getChildCount() > 1) {
			selectLayout.removeAllViews();
			// v was added above and removed by removeAllViews, so it is added once more as the
			// only child.
			selectLayout.addView(v);
			
			workLayout.addView(setViewNormal(oldTextView), indexInWork(oldTextView));
			
		}
		oldTextView = (TextView) v;
		setVisible();
	}
	
	void setVisible(){
		if (selectLayout.getChildCount() > 0) {
			workHintEt.setVisibility(View.INVISIBLE);
			selectLayout.setVisibility(View.VISIBLE);
			selectParent.setVisibility(View.VISIBLE);
		} else {
			workHintEt.setVisibility(View.VISIBLE);
			selectLayout.setVisibility(View.GONE);
			selectParent.setVisibility(View.GONE);
		}
	}
	
	void getWorks(){
		// The response is an object whose "jobs" string holds an array of objects with "name" and
		// "id". A parse error is swallowed and no chips are shown. The dialog closes on every
		// path.
		waitdialog.show();
		String lang = GaGaApplication.getInstance().getUser_2().getLangId();

		new ApiImpl(WorkActivity.this).UserJobList(lang, new ApiCallback<String>() {

			@Override
			public void onSucess(int code, String response) {
				if(code == 0){
					try {
						JSONObject o = new JSONObject(response);
						JSONArray array = new JSONArray(o.getString("jobs"));

						addTextView(array);

					} catch (Exception e) {
						
					}
				}
				waitdialog.cancel();
			}

			@Override
			public void onFailure(int type) {
				waitdialog.cancel();
			}
		});
	}
	
	/**
	 * Returns the first position whose child id is not less than v's id, which keeps ascending id
	 * order. For example, ids 0, 1, 3, 4 with v's id 2 give 2.
	 */
	private int indexInWork(View v) {
		int i = 0;
		while (i < workLayout.getChildCount() && workLayout.getChildAt(i).getId() < v.getId()) {
			i++;
		}
		return i;
	}
	
	void addWorkView(View v){
		// Inserts at the view's id when more than id+1 children exist, and appends otherwise.
		if (workLayout.getChildCount() - 1 > v.getId()) {
			workLayout.addView(v, v.getId());
		} else {
			workLayout.addView(v);
		}
	}
	
	void setWork(){
		// A selected chip takes priority over typed text. Empty text after trimming only shows the
		// hint as an alert.
		if(selectLayout.getChildCount() > 0){
			workStr = oldTextView.getText().toString().trim();
		}else {
			workStr = workHintEt.getText().toString().trim();
		}
		if (!StringUtil.isEmpty(workStr)) {
			String gagaId = GaGaApplication.getInstance().getUser_2()
					.getGagaId();
			new ApiImpl(WorkActivity.this).UserJob(gagaId, workStr,
					new ApiCallback<String>() {
						@Override
						public void onSucess(int code, String response) {
							if (code == 0) {
								setResultOk();
							}else{
								Util.showAlert(WorkActivity.this,
										getResources().getString(R.string.operation_faile));
							}
						}

						@Override
						public void onFailure(int type) {
							Util.showAlert(WorkActivity.this,
									getResources().getString(R.string.operation_faile));
						}
					});
		} else {
			Util.showAlert(this,
					getResources().getString(R.string.work_edittext_hint));
		}
	}
	
	void setResultOk(){
		Intent it = new Intent();
		it.putExtra("data",workStr);
		setResult(RESULT_OK,it);
		finish();
	}
	
	TextView setViewFocus(TextView tv){
		// The chip's colour family is told from its current text colour. Once a match sets the
		// text white, the later checks no longer match.
		if(tv.getCurrentTextColor() == getResources().getColor(R.color.work_hobbit_light_blue)){
			tv.setBackgroundResource(R.drawable.work_hobbit_textview_blue_solid_bg);
			tv.setTextColor(getResources().getColor(R.color.white));
		}
		
		if(tv.getCurrentTextColor() == getResources().getColor(R.color.work_hobbit_light_green)){
			tv.setBackgroundResource(R.drawable.work_hobbit_textview_green_solid_bg);
			tv.setTextColor(getResources().getColor(R.color.white));
		}
		
		if(tv.getCurrentTextColor() == getResources().getColor(R.color.work_hobbit_light_yellow)){
			tv.setBackgroundResource(R.drawable.work_hobbit_textview_yellow_solid_bg);
			tv.setTextColor(getResources().getColor(R.color.white));
		}
		return tv;
	}
	
	TextView setViewNormal(TextView tv){
		
		try {
			Drawable.ConstantState blue = getResources().getDrawable(R.drawable.work_hobbit_textview_blue_solid_bg).getConstantState();

			Drawable.ConstantState yellow =  getResources().getDrawable(R.drawable.work_hobbit_textview_yellow_solid_bg).getConstantState();

			Drawable.ConstantState green = getResources().getDrawable(R.drawable.work_hobbit_textview_green_solid_bg).getConstantState();

			// Drawables loaded from the same resource share one ConstantState, so an identity test
			// shows which solid background the chip has. If none matches, the chip is returned
			// unchanged.
			Drawable.ConstantState tvBg = tv.getBackground().getConstantState();
			if (blue == tvBg) {
				tv.setBackgroundResource(R.drawable.work_hobbit_textview_blue_bg);
				tv.setTextColor(getResources().getColor(
						R.color.work_hobbit_light_blue));
			}
			
			if (green == tvBg) {
				tv.setBackgroundResource(R.drawable.work_hobbit_textview_green_bg);
				tv.setTextColor(getResources().getColor(
						R.color.work_hobbit_light_green));
			}
			
			if (yellow == tvBg) {
				tv.setBackgroundResource(R.drawable.work_hobbit_textview_yellow_bg);
				tv.setTextColor(getResources().getColor(
						R.color.work_hobbit_light_yellow));
			}
		} catch (Exception e) {
			// fall back to the yellow style when the background can't be matched
			tv.setBackgroundResource(R.drawable.work_hobbit_textview_yellow_bg);
			tv.setTextColor(getResources().getColor(
					R.color.work_hobbit_light_yellow));
		}
		
		return tv;
	}
}
