/*
 * Shows usage help in a WebView. The device language code picks a localized help page name, which
 * is appended to a fixed help-site path and loaded with JavaScript on and caching off. The back
 * arrow finishes the activity.
 */
package com.dalvotor.gaga.me.set;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.util.Util;

/**
 * 使用帮助
 *
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {
	ImageView back;
	WebView help_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		InitResource();
	}

	private void InitResource() {

		String type;
		String result = Util.getLanguage(this);
		// Any code not listed falls back to the English page; for example "fr" loads usingHelp-en.
		if (result.equals("zh")) {
			type = "usingHelp-zh_CN";
		}else if (result.equals("en")) {
			type = "usingHelp-en";
		}else if (result.equals("es")) {
			type = "usingHelp-es";
		}else if (result.equals("ja")) {
			type = "usingHelp-ja_JP";
		}else if (result.equals("ko")) {
			type = "usingHelp-ko_KR";
		}else if (result.equals("tw")) {
			type = "usingHelp-zh_TW";
		}else if(result.equals("de")){
			type = "usingHelp-de";
		}else if(result.equals("ru")){
			type = "usingHelp-ru";
		}else {
			type = "usingHelp-en";
		}
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.help));
		help_web = (WebView) findViewById(R.id.help_web);
		help_web.loadUrl("http://webapi.helpsite.example/GAGA/help/"+type+".html");
		WebSettings settings = help_web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		// LOAD_NO_CACHE makes every visit fetch the page from the network instead of using a
		// stored copy.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		help_web.setBackgroundColor(getResources().getColor(R.color.white));
		help_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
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
