/*
 * Lets the user choose a source and a target language on two scrolling pickers and reports the
 * matching server ids. Each picker's selection callback turns its index into an id through
 * Common.languages_server and stores it in a field. The ok button dismisses the dialog and passes
 * both stored ids to the DialogClickListener. The cancel button dismisses it and calls the
 * listener's cancel.
 */
package com.dalvotor.sys.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.view.pickerView.OnItemSelectedListener;
import com.dalvotor.sys.view.pickerView.PickerView;

import java.util.ArrayList;

public class TranslateDialog extends Dialog {
	private Context context;
	/**
	 * Index 4 matches setInitPosition(4) on both pickers, so ok reports the id of the row shown at
	 * start if no selection callback has fired.
	 */
	private String sourceLangId = Common.languages_server[4];
	private String targetLangId = Common.languages_server[4];

	private TextView ok;
	private TextView cancel;

	public TranslateDialog(Context context) {
		super(context, R.style.processDialog);
		this.context = context;
	}

	public TranslateDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected TranslateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_translate);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().getAttributes().gravity = Gravity.CENTER;
		params.dimAmount = 0.5f; // 设置背景色灰度50%显示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 设置背景色灰度
		getWindow().setAttributes(params);
		// Runs after setContentView, since every view it looks up comes from that layout.
		initView();

	}

	private void initView() {
		ok = (TextView) this.findViewById(R.id.ok);
		ok.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismisses before notifying, so the listener sees a closed dialog; with no
				// listener set, the click only closes it.
				TranslateDialog.this.dismiss();
				if (mListener != null) {
					mListener.ok(sourceLangId, targetLangId);
				}
			}
		});
		cancel = (TextView) this.findViewById(R.id.cancel);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TranslateDialog.this.dismiss();
				if (mListener != null) {
					mListener.cancel();
				}
			}
		});

		PickerView sourcePickerView = (PickerView) this.findViewById(R.id.loopView1);
		PickerView targetPickerView = (PickerView) this.findViewById(R.id.loopView2);
		ArrayList<String> list_language = new ArrayList<>();
		// Picker row i is later mapped to Common.languages_server[i], so both arrays must keep the
		// same order and the server array must be at least as long as this one.
		String[] languages = context.getResources().getStringArray(R.array.languages);
		for (String language : languages) {
			list_language.add(language);
		}

		sourcePickerView.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				sourceLangId = Common.languages_server[index];
				Log.d("debug", "sourceLangId " + sourceLangId);
			}
		});
		sourcePickerView.setItems(list_language);
		sourcePickerView.setInitPosition(4);
		sourcePickerView.setTextSize(17);

		targetPickerView.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				targetLangId = Common.languages_server[index];
				Log.d("debug", "targetLangId " + targetLangId);
			}
		});
		targetPickerView.setItems(list_language);
		targetPickerView.setInitPosition(4);
		targetPickerView.setTextSize(17);
	}

	public interface DialogClickListener {
		void ok(String sourceLangId, String targetLangId);

		void cancel();
	}

	/**
	 * Read at click time, so it may be set before or after the dialog is shown; when null the
	 * buttons only dismiss.
	 */
	private DialogClickListener mListener;

	public void setDialogClickListener(DialogClickListener listener) {
		mListener = listener;
	}
}
