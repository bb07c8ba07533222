/*
 * Bottom-anchored, full-width dialog that asks for the payment password. Its layout holds a back
 * icon, a title, a PassWordEditText and a loading layout, all looked up in onCreate. Callers must
 * call show() before setOnclickListener or the getters, because the views are found only when
 * onCreate runs. The context must be an Activity, since both constructors cast it to reach the
 * Activity's window.
 */
package com.dalvotor.gaga.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;

public class PayPopWindow extends Dialog {

	ImageView iv_back;
	PassWordEditText passWordEditText;
	TextView title;
	private Activity mContext;
	View.OnClickListener mOnClickListener;
	private LinearLayout loadingLayout;

	public PayPopWindow(Context context) {
		super(context);
		mContext = (Activity) context;
        
	}

	public PayPopWindow(Context context, int theme) {
		super(context, R.style.age_dialog_style);
		this.mContext = (Activity) context;
        
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_password_pay);
		// The dim amount is written to the owning Activity's window attributes, while
		// FLAG_DIM_BEHIND is set on the dialog's own window.
		WindowManager.LayoutParams lay = mContext.getWindow().getAttributes();
		lay.dimAmount = 0.5f;
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mContext.getWindow().setAttributes(lay);
		Window window = getWindow();  
	    // Gravity and layout are set after setContentView, pinning the dialog to the bottom edge
	    // at full width with height fitted to its content.
	    window.setGravity(Gravity.BOTTOM);  
	    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    initViews();
	}
	private void initViews() {
		iv_back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(mContext.getResources().getString(R.string.input_pay_password));
		passWordEditText = (PassWordEditText) findViewById(R.id.passwordEt);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
	}
	@Override
	public void dismiss() {
		super.dismiss();
		WindowManager.LayoutParams lay = mContext.getWindow().getAttributes();
		lay.dimAmount = 0.5f;
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mContext.getWindow().setAttributes(lay);
	}
	public void setOnclickListener(View.OnClickListener onClickListener) {
		mOnClickListener=onClickListener;
		// Only the back icon receives the listener; iv_back is null until onCreate has run.
		iv_back.setOnClickListener(mOnClickListener);
	}
	
	public PassWordEditText getPassWordEditText() {
		return passWordEditText;
	}
	public void setPassWordEditText(PassWordEditText passWordEditText) {
		this.passWordEditText = passWordEditText;
	}
	public LinearLayout getLoadingLayout() {
		return loadingLayout;
	}
	public void setLoadingLayout(LinearLayout loadingLayout) {
		this.loadingLayout = loadingLayout;
	}
	
}
