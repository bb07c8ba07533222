/*
 * Shows an agreement page in a WebView, chosen by the "entry" intent extra and the device
 * language. With entry 1 it shows the quick-pay agreement from bundled assets; otherwise it shows
 * the user agreement from the help site. Links open inside the same view.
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

public class ProtoclActivity extends BaseActivity implements View.OnClickListener {

	ImageView back;
	WebView protocol;
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		InitResource();
	}

	int entry=0;

	private void InitResource() {
		entry=getIntent().getIntExtra("entry", 0);
		
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		title=(TextView) findViewById(R.id.title);
		title.setText(R.string.gaga_protocol);
		protocol = (WebView) findViewById(R.id.protocol);
		back.setOnClickListener(this);
		// Only "zh" gets the Chinese user agreement; every other language keeps the English page.
		String type="userAgreement-en";
		String result = Util.getLanguage(this);
		if(result.equals("ru")|| result.equals("de")){
			type="userAgreement-en";
		}else if(result.equals("zh")){
			type="userAgreement-zh_CN";
		}

		// For entry 1 the language code becomes the asset file name, with every non-Chinese code
		// mapped to "en"; for example "ja" loads en.html.
		if(entry==1){
			if(!(result.equals("zh"))){
				//非中文时使用英文
				result="en";
			}
			((TextView)findViewById(R.id.title)).setText(getResources().getString(R.string.quick_pay_protocl));
			protocol.loadUrl("file:///android_asset/www/masapay/"+result+".html");
		}else{
			protocol.loadUrl("http://webapi.helpsite.example/GAGA/help/"+type+".html");
		}
		WebSettings settings = protocol.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		protocol.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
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
