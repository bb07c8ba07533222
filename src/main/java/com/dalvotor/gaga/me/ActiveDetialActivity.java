/*
 * Shows one Active passed in the Intent as a Serializable under "active", with its title in the
 * header and its content in a WebView. An actFlag of 1 renders the item's own HTML text, and 2
 * loads its URL with JavaScript turned on. Any other flag, or flag 1 with null content, shows only
 * the title. In both cases, links that are tapped open in the same WebView.
 */
package com.dalvotor.gaga.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.pojo.Active;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ActiveDetialActivity extends Activity implements View.OnClickListener {
	private ImageView back;
	private TextView title;
	private WebView mWebView;
	private Active active;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activedetial);
		active = (Active) getIntent().getExtras().getSerializable("active");
		initView();
		initListener();
		initData();
	}

	private void initData() {
		if (active != null) {
			title.setText(active.getActTitle());
			if (active.getActFlag() == 1) {
				String htmlContent = active.getActContent();
				if (htmlContent != null) {
					// A null base URL loads the HTML text directly instead of fetching a page.
					mWebView.loadDataWithBaseURL(null, htmlContent,
							"text/html", "UTF-8", null);
					WebSettings settings = mWebView.getSettings();
					settings.setBuiltInZoomControls(false);
					settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
					settings.setDefaultTextEncodingName("UTF-8");
					mWebView.setBackgroundColor(getResources().getColor(
							R.color.white));
					mWebView.setWebViewClient(new WebViewClient() {
						// Loading the URL here and returning true keeps the next page in this
						// WebView rather than handing it to another app.
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							view.loadUrl(url);
							return true;
						}
					});
				}
			} else if (active.getActFlag() == 2) {
				mWebView.loadUrl(active.getActUrl());
				WebSettings settings = mWebView.getSettings();
				// JavaScript is turned on only for remote pages (flag 2), not for the HTML text of
				// flag 1.
				settings.setJavaScriptEnabled(true);
				settings.setBuiltInZoomControls(false);
				settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				mWebView.setBackgroundColor(getResources().getColor(
						R.color.white));
				mWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						view.loadUrl(url);
						return true;
					}
				});

			}

		}
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText("");
		mWebView = (WebView) findViewById(R.id.wv_active_detial);
	}

	private void initListener() {
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * URL-encodes the text as UTF-8 and returns an empty result if that encoding is rejected.
	 */
	private String formatHtml(String htmlContent) {
		String encode = "";
		try {
			encode = URLEncoder.encode(htmlContent, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encode;
	}

}
