/*
 * A share dialog. onCreate inflates the layout, sizes the window, and looks up eight share buttons
 * and a cancel view. One listener from the caller is then attached to all nine views, so that
 * listener has to tell them apart, for example by view id.
 */
package com.dalvotor.sys.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvotor.gaga.R;

public class ShareDailog extends Dialog {

	Context mContext;
	private View.OnClickListener mOnClick;
	private View ib_message;
	private View ib_wechat;
	private View ib_qq;
	private View ib_sinaweibo;
	private View ib_qzone;
	private View ib_facebook;
	private View ib_wechat_moments;
	private View ib_email;
	private View dialog_cancle;

	public ShareDailog(Context context) {
		super(context);
		mContext = context;
	}

	public ShareDailog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_share_dialog);

		// The window fills the screen width, and its height wraps the buttons.
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		initViews();

	}

	private void initViews() {
		ib_message = findViewById(R.id.ib_message);
		ib_wechat = findViewById(R.id.ib_weixin);
		ib_qq = findViewById(R.id.ib_qq);
		ib_sinaweibo = findViewById(R.id.ib_sinaweibo);
		ib_qzone = findViewById(R.id.ib_qzone);
		ib_facebook = findViewById(R.id.ib_facebook);
		ib_wechat_moments = findViewById(R.id.ib_wechatmoments);
		ib_email = findViewById(R.id.ib_email);
		dialog_cancle = findViewById(R.id.dialog_cancel_view);

	}

	/**
	 * Call this only after the dialog has been created, for example after show(). initViews runs
	 * from onCreate, so before that these fields are null.
	 */
	public void setOnClickListener(View.OnClickListener l) {
		mOnClick = l;
		ib_message.setOnClickListener(mOnClick);
		ib_wechat.setOnClickListener(mOnClick);
		ib_qq.setOnClickListener(mOnClick);
		ib_sinaweibo.setOnClickListener(mOnClick);
		ib_qzone.setOnClickListener(mOnClick);
		ib_facebook.setOnClickListener(mOnClick);
		ib_wechat_moments.setOnClickListener(mOnClick);
		ib_email.setOnClickListener(mOnClick);
		dialog_cancle.setOnClickListener(mOnClick);
	}
}
