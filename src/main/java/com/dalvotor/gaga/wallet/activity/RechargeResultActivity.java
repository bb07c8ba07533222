/*
 * Shows the outcome of a recharge from intent extras. onCreate runs initView, setListeners and
 * initData in that order. The views must be bound before the finish button gets its listener and
 * before initData fills them. The boolean extra status picks the layout. True shows the success
 * image and text, the recharge method, amount, order id and time. False, which is also the default
 * when the extra is missing, shows the failure image with red status text and hides the detail
 * rows. The finish button closes the screen.
 */
package com.dalvotor.gaga.wallet.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RechargeResultActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_rechargeresult);
		initView();
		setListeners();
		initData();
	}
	
	@Override
	protected void initView(){
		super.initView();
		title=(TextView) findViewById(R.id.title);
		title.setText(getString(R.string.recharge));

		iv_record_detail_status = (ImageView) findViewById(R.id.iv_record_detail_status);
		tv_record_detail_status = (TextView) findViewById(R.id.tv_record_detail_status);
		tv_record_detail_tip = (TextView) findViewById(R.id.tv_record_detail_tip);
		tv_rechargesdetail_rechargemoney = (TextView) findViewById(R.id.tv_rechargesdetail_rechargemoney);
		tv_rechargesdetail_rechargetime = (TextView) findViewById(R.id.tv_rechargesdetail_rechargetime);
		tv_rechargesdetail_receivetime = (TextView) findViewById(R.id.tv_rechargesdetail_receivetime);
		tv_rechargesdetail_rechargeway = (TextView) findViewById(R.id.tv_rechargesdetail_rechargeway);
		tv_rechargesdetail_recharge_number = (TextView) findViewById(R.id.tv_rechargesdetail_recharge_number);
		btn_finish = (Button) findViewById(R.id.btn_finish);

	}
	
	@Override
	protected void setListeners() {
		super.setListeners();

		btn_finish.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		super.initData();
		// A missing status extra reads as false, so the failure branch is the default.
		if(getIntent().getBooleanExtra("status", false)){
			//兑换成功
			iv_record_detail_status.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.image_rechange_sucess));
			tv_record_detail_status.setText(R.string.rechargestatus_sucess);
			tv_record_detail_tip.setText(R.string.recgargestatus_tip_sucess);
			tv_rechargesdetail_rechargeway.setText(getIntent().getStringExtra("way"));
			// The sign depends on the way extra. When it equals the string resource checked here,
			// in the current language, the amount is prefixed with +$; otherwise it gets +￥. For
			// example, money 50 with any other way shows +￥50.
			if(getString(R.string.record_way_paypal).equals(getIntent().getStringExtra("way"))){
				tv_rechargesdetail_rechargemoney.setText("+$"+getIntent().getStringExtra("money"));
			}else{
				tv_rechargesdetail_rechargemoney.setText("+￥"+getIntent().getStringExtra("money"));
			}
			// The order id comes straight from the goodorderId extra; if that extra is missing,
			// the text is set to null and the view shows nothing.
			tv_rechargesdetail_recharge_number.setText(getIntent().getStringExtra("goodorderId"));
			// The time shown is the device's current time when this screen opens, formatted to the
			// minute in the default locale and time zone. It is not taken from the extras.
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间   
			SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd HH:mm");   
			tv_rechargesdetail_rechargetime.setText(ymd.format(curDate));
		}else{
			//兑换失败
			iv_record_detail_status.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.image_rechange_fail));
			tv_record_detail_status.setText(R.string.rechargestatus_fail);
			tv_record_detail_status.setTextColor(Color.parseColor("#ff5e5e"));
			tv_record_detail_tip.setText(R.string.recgargestatus_tip_fail);
			// On failure all five detail rows are hidden, so none of their text views need to be
			// filled.
			findViewById(R.id.rl_rechargesdetail_rechargemoney).setVisibility(View.GONE);
			findViewById(R.id.rl_rechargesdetail_rechargetime).setVisibility(View.GONE);
			findViewById(R.id.rl_rechargesdetail_receivetime).setVisibility(View.GONE);
			findViewById(R.id.rl_rechargesdetail_rechargeway).setVisibility(View.GONE);
			findViewById(R.id.rl_rechargesdetail_recharge_number).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_finish:
			finish();
			break;

		default:
			break;
		}
	}
	
	private TextView title;
	private ImageView iv_record_detail_status;
	private TextView tv_record_detail_status;
	private TextView tv_record_detail_tip;
	private TextView tv_rechargesdetail_rechargemoney;
	private TextView tv_rechargesdetail_rechargetime;
	private TextView tv_rechargesdetail_receivetime;
	private TextView tv_rechargesdetail_rechargeway;
	private TextView tv_rechargesdetail_recharge_number;
	private Button btn_finish;

}
