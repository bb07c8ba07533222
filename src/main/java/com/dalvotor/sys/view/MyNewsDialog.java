/*
 * Dialog with a message button and a cancel button that stretches to full width and sizes its
 * height to its content.
 */
package com.dalvotor.sys.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotor.gaga.R;

public class MyNewsDialog extends Dialog {
    private Context mContext;

    public MyNewsDialog(Context context) {
        super(context);
        mContext = context;
    }


    public MyNewsDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_my_news);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
     }

    /**
     * Public so that a shared click listener can tell the two buttons apart by comparing the
     * clicked view with them.
     */
    public View messageButton, cancelButton;

     private void initViews() {
         messageButton =  findViewById(R.id.message_button);
         cancelButton = findViewById(R.id.cancel_button);
     }

    private View.OnClickListener mOnClick;
    /**
     * Must be called after onCreate, i.e. after show(), because the buttons are found there; the
     * same listener is set on both.
     */
    public void setOnClickListener(View.OnClickListener l) {
        mOnClick = l;
        messageButton.setOnClickListener(mOnClick);
        cancelButton.setOnClickListener(mOnClick);
    }

}
