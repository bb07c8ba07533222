package com.dalvotor.gaga.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.util.StringUtil;

/**
 * A dialog-style screen started for a result. Extras: "msg" the message; "titleIsCancel" true
 * hides the title; "cancel" true adds a Cancel button; "oktext" (or "ok_text") replaces the OK
 * button's word. OK finishes with RESULT_OK; Cancel, back or a touch outside with
 * RESULT_CANCELED. The callers act on the request code they started it with.
 */
public class AlertDialog extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_dialog);

		TextView title = (TextView) findViewById(R.id.title);
		TextView message = (TextView) findViewById(R.id.alert_message);
		Button ok = (Button) findViewById(R.id.btn_ok);
		Button cancel = (Button) findViewById(R.id.btn_cancel);

		message.setText(getIntent().getStringExtra("msg"));
		if (getIntent().getBooleanExtra("titleIsCancel", false)) {
			title.setVisibility(View.GONE);
		}
		if (getIntent().getBooleanExtra("cancel", false)) {
			cancel.setVisibility(View.VISIBLE);
		}
		// The wallet screens spell this extra both ways.
		String okText = getIntent().getStringExtra("oktext");
		if (StringUtil.isEmpty(okText)) {
			okText = getIntent().getStringExtra("ok_text");
		}
		if (!StringUtil.isEmpty(okText)) {
			ok.setText(okText);
		}

		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
}
