/*
 * Lists the user's phone, email, Weibo, Facebook and QQ bindings and shows each row as bound or
 * unbound from the cached user in GaGaApplication. The phone and email rows open their own
 * screens. The Weibo, Facebook and QQ rows start ThirdBindAction with the codes MB, FB and QQ, and
 * its success callback refreshes the rows. changeViewStage runs from initView, from onResume after
 * returning from another screen, and from onSucess. A broadcast receiver registered in onCreate
 * and unregistered in onDestroy puts the phone row back to unbound.
 */
package com.dalvotor.gaga.me.binding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.me.action.ThirdBindAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;

/**
 * 实现绑定功能的Activity
 * 
 * */
public class MeBindingActivity extends BaseActivity implements View.OnClickListener,
		ThirdBindAction.Bindlistener {
	private ImageView back;
	private View binding_phone;
	private View binding_weibo;
	private View binding_facebook;
	private View binding_email;
	private View me_binding_qq;
	private Button me_binding_qq_btn;
	private ImageView me_binding_qq_img;
	private TextView me_binding_qq_num;
	private TextView weiboTv;
	private TextView facebook_tv;
	private TextView email_tv;
	private TextView me_binding_phone_num;
	private ImageView img_phone;
	private ImageView img_email;
	private ImageView img_weibo;
	private ImageView img_facebook;
	private Button btn_phone;
	private Button btn_email;
	private Button btn_weibo;
	private Button btn_facebook;
	/**
	 * Built with this activity as both its context and its Bindlistener. Because it is created in
	 * onCreate, its handler delivers results on the UI thread.
	 */
	private ThirdBindAction action;

	private UnbindMobileReceiver unbindMobileReceiver;

	/**
	 * Unbound icons, indexed phone 0, email 1, Weibo 2, Facebook 3, QQ 4.
	 */
	private int img1[] = { R.drawable.binding_phone,
			R.drawable.binding_email, R.drawable.binding_weibo,
			R.drawable.binding_facebook, R.drawable.qq_un };
	/**
	 * Bound icons, in the same index order as img1.
	 */
	private int img2[] = { R.drawable.binding_phone_use,
			R.drawable.binding_email_use, R.drawable.binding_weibo_use,
			R.drawable.binding_facebook1, R.drawable.qq };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_binding);
		action = new ThirdBindAction(this);
		// The listener is set before any bind can start, because ThirdBindAction calls it on every
		// successful bind.
		action.setOnBindListener(this);
		// The SDK is initialised before any row click can reach ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		initView();

		unbindMobileReceiver = new UnbindMobileReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_unbind_mobile");
		// Registered here and unregistered in onDestroy, so unbind broadcasts are heard for the
		// activity's whole life, including while another screen is on top.
		registerReceiver(unbindMobileReceiver, filter);
	}

	@Override
	protected void initView() {
		me_binding_qq = (View) findViewById(R.id.me_binding_qq);
		me_binding_qq.setOnClickListener(this);
		me_binding_qq_img = (ImageView) findViewById(R.id.me_binding_qq_img);
		me_binding_qq_btn = (Button) findViewById(R.id.me_binding_qq_btn);
		me_binding_qq_num = (TextView) findViewById(R.id.me_binding_qq_num);

		binding_phone = (View) findViewById(R.id.me_binding_phone);
		binding_phone.setOnClickListener(this);
		img_phone = (ImageView) findViewById(R.id.me_binding_phone_img);
		btn_phone = (Button) findViewById(R.id.me_binding_phone_btn);
		// Selected marks a row as unbound. changeViewStage clears it once the cached user has a
		// value for the row, and for phone the receiver sets it again.
		btn_phone.setSelected(true);

		me_binding_phone_num = (TextView) findViewById(R.id.me_binding_phone_num);

		binding_email = findViewById(R.id.me_binding_email);
		binding_email.setOnClickListener(this);
		email_tv = (TextView) findViewById(R.id.me_binding_email_num);
		img_email = (ImageView) findViewById(R.id.me_binding_email_img);
		btn_email = (Button) findViewById(R.id.me_binding_email_btn);
		btn_email.setSelected(true);

		binding_weibo = findViewById(R.id.me_binding_weibo);
		binding_weibo.setOnClickListener(this);
		weiboTv = (TextView) findViewById(R.id.me_binding_weibo_num);
		img_weibo = (ImageView) findViewById(R.id.me_binding_weibo_img);
		btn_weibo = (Button) findViewById(R.id.me_binding_weibo_btn);
		btn_weibo.setSelected(true);

		binding_facebook = findViewById(R.id.me_binding_facebook);
		binding_facebook.setOnClickListener(this);
		facebook_tv = (TextView) findViewById(R.id.me_binding_facebook_num);
		img_facebook = (ImageView) findViewById(R.id.me_binding_facebook_img);
		btn_facebook = (Button) findViewById(R.id.me_binding_facebook_btn);
		btn_facebook.setSelected(true);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.me_bangding));
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		// Every row's views must already be found, because this touches all of them.
		changeViewStage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.me_binding_phone:
			Intent intentPhone = new Intent(this, BindingPhoneACtivity.class);
			startActivity(intentPhone);
			break;
		case R.id.me_binding_email:
			// Repaints the email row as bound before leaving, so it matches the cached address
			// even if the next screen returns without a change.
			if (StringUtil.isNotEmpty(GaGaApplication.getInstance().getUser_2()
					.getEmail())) {
				btn_email.setTextColor(getResources().getColor(R.color.blue));
				btn_email.setText(R.string.bindinged);
				img_email.setImageResource(img2[1]);
				email_tv.setVisibility(View.VISIBLE);
				email_tv.setText(GaGaApplication.getInstance().getUser_2()
						.getEmail());
			}
			Intent intentEmail = new Intent(this, BindEmailActivity.class);
			// false makes BindEmailActivity bind directly instead of going to the password step.
			intentEmail.putExtra("isSetPassword", false);
			startActivity(intentEmail);
			break;
		case R.id.me_binding_weibo:
			// The outcome reaches this screen only through onSucess, which repaints the rows from
			// the cached user.
			action.bindThird(SinaWeibo.NAME, "MB", btn_weibo);
			break;
		case R.id.me_binding_facebook:
			action.bindThird(Facebook.NAME, "FB", btn_facebook);
			break;
		case R.id.me_binding_qq:
			action.bindThird(QQ.NAME, "QQ", me_binding_qq_btn);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		changeViewStage();
	}

	/**
	 * Only moves rows into the bound look: each block runs when the cached value is non-empty, and
	 * nothing here resets a row, so the phone row is reset only by UnbindMobileReceiver. Phone and
	 * email show the stored value, while Weibo, Facebook and QQ show only the binding_ed text.
	 */
	private void changeViewStage() {
		if (StringUtil.isNotEmpty(GaGaApplication.getInstance().getUser_2()
				.getEmail())) {
			btn_email.setSelected(false);
			btn_email.setTextColor(getResources().getColor(R.color.blue));
			btn_email.setText(R.string.bindinged);
			img_email.setImageResource(img2[1]);
			email_tv.setVisibility(View.VISIBLE);
			email_tv.setText(GaGaApplication.getInstance().getUser_2()
					.getEmail());
		}

		if (StringUtil.isNotEmpty(GaGaApplication.getInstance().getUser_2()
				.getMobileNumber())) {
			btn_phone.setSelected(false);
			btn_phone.setTextColor(getResources().getColor(R.color.blue));
			btn_phone.setText(R.string.bindinged);
			img_phone.setImageResource(img2[0]);
			me_binding_phone_num.setVisibility(View.VISIBLE);
			me_binding_phone_num.setText(GaGaApplication.getInstance()
					.getUser_2().getMobileNumber());
		}
		if (StringUtil.isNotEmpty(GaGaApplication.getInstance().getUser_2()
				.getMicroblog())) {
			btn_weibo.setSelected(false);
			btn_weibo.setTextColor(getResources().getColor(R.color.blue));
			btn_weibo.setText(R.string.bindinged);
			img_weibo.setImageResource(img2[2]);
			weiboTv.setVisibility(View.VISIBLE);
			weiboTv.setText(getResources().getString(R.string.binding_ed));
		}
		if (StringUtil.isNotEmpty(GaGaApplication.getInstance().getUser_2()
				.getFacebook())) {

			btn_facebook.setSelected(false);
			btn_facebook.setTextColor(getResources().getColor(R.color.blue));
			btn_facebook.setText(R.string.bindinged);
			img_facebook.setImageResource(img2[3]);
			facebook_tv.setVisibility(View.VISIBLE);
			facebook_tv
					.setText(getResources().getString(R.string.binding_ed));
		}

		if (StringUtil.isNotEmpty(GaGaApplication.getInstance().getUser_2()
				.getQq())) {
			me_binding_qq_btn.setSelected(false);
			me_binding_qq_btn
					.setTextColor(getResources().getColor(R.color.blue));
			me_binding_qq_btn.setText(R.string.bindinged);
			me_binding_qq_img.setImageResource(img2[4]);
			me_binding_qq_num.setVisibility(View.VISIBLE);
			me_binding_qq_num.setText(getResources().getString(
					R.string.binding_ed));
		}
	}

	@Override
	public void onSucess() {
		L.e("BindPhone", "onSucess");
		// Runs after ThirdBindAction has saved the new id on the cached user, so this refresh
		// already sees it.
		changeViewStage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; a receiver left registered would keep referring
		// to this destroyed activity.
		unregisterReceiver(unbindMobileReceiver);
	}

	/**
	 * 接受解绑手机号广播
	 */
	private class UnbindMobileReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Restores the phone row to the same unbound look it starts with: selected, binding
			// text, img1[0], and the number hidden and cleared.
			if (StringUtil.equals(intent.getAction(), "action_unbind_mobile")) {
				btn_phone.setSelected(true);
				btn_phone.setTextColor(getResources().getColor(R.color.blue));
				btn_phone.setText(R.string.binding);
				img_phone.setImageResource(img1[0]);
				me_binding_phone_num.setVisibility(View.GONE);
				me_binding_phone_num.setText("");
			}
		}

	}
}
