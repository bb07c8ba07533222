/*
 * Dialog that lists three card issuers as clickable rows and passes each tap to a listener
 * supplied by its owner. The rows are looked up in onCreate, which runs when the dialog is first
 * shown, so setOnClickListener must be called after show().
 */
package com.dalvotor.gaga.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dalvotor.gaga.R;

public class CardIssuerPopWindow extends Dialog {
	private Activity mContext;

	LinearLayout l_visa;
	LinearLayout l_master_card;
	LinearLayout l_jcb;

	public CardIssuerPopWindow(Context context) {
		super(context);
		this.mContext = (Activity) context;
	}

	public CardIssuerPopWindow(Context context, int theme) {
		super(context,R.style.dialogstyle);
		this.mContext = (Activity) context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.card_issuer);
		WindowManager.LayoutParams params=getWindow().getAttributes();  
		// Makes the dialog full width and centred on the screen.
		getWindow().getAttributes().width=WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().getAttributes().gravity=Gravity.CENTER;  
		params.dimAmount=0.5f;//设置背景颜色变暗程度  
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//背景颜色变暗效果  
		getWindow().setAttributes(params);//设置属性  

		initViews();
	}

	private void initViews(){
		l_visa = (LinearLayout)this.findViewById(R.id.l_visa);
		l_master_card = (LinearLayout)this.findViewById(R.id.l_master_card);
		l_jcb = (LinearLayout)this.findViewById(R.id.l_jcb);
	}
	
	View.OnClickListener mOnClickListener;
	
	public void setOnClickListener(View.OnClickListener onClickListener){
		this.mOnClickListener=onClickListener;
		// The same listener goes to all three rows; it tells them apart by view id.
		l_visa.setOnClickListener(mOnClickListener);
		l_master_card.setOnClickListener(mOnClickListener);
		l_jcb.setOnClickListener(mOnClickListener);
	}
	
	@Override
	public void dismiss() {
		super.dismiss(); 
		// Closing the dialog also sets the host activity's window alpha back to fully opaque.
		WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
		params.alpha = 1f;
		mContext.getWindow().setAttributes(params);
	}
}
