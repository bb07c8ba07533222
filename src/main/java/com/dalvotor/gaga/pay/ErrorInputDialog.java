package com.dalvotor.gaga.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.dalvotor.gaga.R;

/**
 * Told after a wrong pay password: the user may try again or go to the forgotten-password
 * screen. The buttons only report to the DialogClickListener; the listener dismisses.
 */
public class ErrorInputDialog extends Dialog {

	private DialogClickListener listener;

	public ErrorInputDialog(Activity context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_error_input);
		findViewById(R.id.btn_error_input_forget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.forget_password();
				}
			}
		});
		findViewById(R.id.btn_error_input_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.retry();
				}
			}
		});
	}

	public void setOnButtonListener(DialogClickListener listener) {
		this.listener = listener;
	}

	public interface DialogClickListener {
		void forget_password();

		void retry();
	}
}
