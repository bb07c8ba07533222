/*
 * Opens a red packet help page in a WebView with JavaScript enabled, choosing a Chinese or English
 * page from the signed-in user's language setting; the back button finishes the screen.
 */
package com.dalvotor.gaga.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;

public class RedPacketHelpCenterActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private WebView wb_redpacket_center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		systemBarTintManager.setStatusBarTintResource(R.color.titlebar_red);
		setContentView(R.layout.activity_redpacketquery);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.redpacket_help_center);
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		// setListeners runs after back is bound, because the override attaches the click listener
		// to it.
		setListeners();
		wb_redpacket_center = (WebView) findViewById(R.id.wb_redpacket_center);
		wb_redpacket_center.getSettings().setJavaScriptEnabled(true);
		// Only the exact value "zh_CN" selects the Chinese page; any other language id, including
		// null, gets the English one.
		if ("zh_CN".equals(GaGaApplication.getInstance().getUser_2().getLangId())) {
			wb_redpacket_center.loadUrl("http://webapi.app.example/GAGA/help/redPacket_zh_CN.html");
		} else {
			wb_redpacket_center.loadUrl("http://webapi.app.example/GAGA/help/redPacket_en.html");
		}
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

}
