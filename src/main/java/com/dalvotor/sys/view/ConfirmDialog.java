/*
 * Shows a centered, full-width confirmation dialog with a message, an OK button, an optional
 * cancel button and an optional text field. Views are bound in onCreate, which runs when the
 * dialog is first created or shown, so setConfirmText must be called after that or its fields are
 * still null. Button clicks go to the DialogClickListener set with setOnButtonListener, and only
 * cancel dismisses the dialog itself.
 */
package com.dalvotor.sys.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.util.StringUtil;

public class ConfirmDialog extends Dialog {
    private TextView ok, cancel;
    private TextView txt,txtTitleCenter,txtTitleEnd;
    private DialogClickListener mListener;
    private Context context;
    private EditText et;

    /**
     * Both constructors apply the same dialog style and keep the context for resource lookups.
     */
    public ConfirmDialog(Context context, int theme) {
        super(context, R.style.age_dialog_style);
        this.context=context;
    }

    public ConfirmDialog(Context context) {
        super(context, R.style.age_dialog_style);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirmdialog);
        // params is the window's own attributes object, so setAttributes applies the width and
        // gravity set through getAttributes as well as the dim set on params. A dimAmount of 0.5
        // darkens what lies behind to half.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);

        ok = (TextView) findViewById(R.id.ok);
        et = (EditText) findViewById(R.id.dialog_et);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // OK does not dismiss; the listener decides whether to close the dialog.
                if (mListener != null) {
                    mListener.ok();
                }
            }
        });
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel closes the dialog before it notifies the listener.
                dismiss();

                if (mListener != null) {
                    mListener.cancel();
                }
            }
        });
        txt = (TextView) findViewById(R.id.txt);
        txtTitleCenter = (TextView) findViewById(R.id.txt_middle);
        txtTitleEnd = (TextView) findViewById(R.id.txt_end);
    }

    public void setConfirmText(String display, String okTxt,
                               String cancelTxt) {
        txt.setText(display);
        ok.setText(okTxt);
        // A blank cancel label hides the cancel button instead of showing an empty one.
        if (StringUtil.isBlank(cancelTxt))
            cancel.setVisibility(View.GONE);
        else
            cancel.setText(cancelTxt);
    }
    public void setConfirmText(String display, String okTxt,
            String cancelTxt,int tiem) {
		txt.setText(display);
		ok.setText(okTxt);
		cancel.setText(cancelTxt);
        // This variant also reveals the input field and colors the OK text blue.
        et.setVisibility(View.VISIBLE);
        ok.setTextColor(context.getResources().getColor(R.color.blue));

		if (StringUtil.isBlank(cancelTxt))
		cancel.setVisibility(View.GONE);
    }

    /**
     * Fills the main, middle and end text views with the three parts, in that order.
     */
    public void setConfirmText(String first, String second,String end ,String okTxt,
                               String cancelTxt) {
        txt.setText(first);
        txtTitleCenter.setText(second);
        txtTitleEnd.setText(end);
        ok.setText(okTxt);
        cancel.setText(cancelTxt);
        if (StringUtil.isBlank(cancelTxt))
            cancel.setVisibility(View.GONE);
    }

    public void setOnButtonListener(DialogClickListener bl) {
        mListener = bl;
    }

    public interface DialogClickListener {

        void cancel();

        void ok();

    }

    /**
     * After the base dismiss, the half-dim settings from onCreate are applied to the window again.
     */
    public void dismiss() {
        super.dismiss();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
    }

    /**
     * Resource-ID variant: a cancelTxt of -1 hides the cancel button instead of being looked up as
     * a string.
     */
    public void setConfirmText(int display, int okTxt,int cancelTxt) {
        txt.setText(context.getString(display));
        ok.setText(context.getString(okTxt));
        if (-1 == cancelTxt)
            cancel.setVisibility(View.GONE);
        else
            cancel.setText(context.getString(cancelTxt));
    }


}
