/*
 * Wraps an action-menu layout in a full-width dialog and exposes its views through public fields
 * and getters and setters, so callers can change them before or after showing it. onCreate
 * inflates the layout and looks up the views. setOnClickListener then gives a single listener to
 * the four tappable views. It has to be called after the dialog is created, because until then
 * those fields are still null.
 */
package com.dalvotor.sys.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dalvotor.gaga.R;

public class PullBlackManDialog extends Dialog {

    private Context mContext;
    /**
     * The setters only replace the stored reference; a view set here is not put into the layout,
     * and setOnClickListener wires whatever the field holds at that moment.
     */
    public View getAgainstTv() {
        return againstTv;
    }
    public void setAgainstTv(View getAgainstTv) {
        this.againstTv = getAgainstTv;
    }

    public Button getBtn_delete() {
        return btn_delete;
    }

    public void setBtn_delete(Button btn_delete) {
        this.btn_delete = btn_delete;
    }

    private Button btn_delete;



    public View getDividerView() {
        return dividerView;
    }

    public void setDividerView(View dividerView) {
        this.dividerView = dividerView;
    }

    public View getNotedividerView() {
        return notedividerView;
    }

    public void setNotedividerView(View notedividerView) {
        this.notedividerView = notedividerView;
    }


    public View getFriendnoteTv() {
        return friendnoteTv;
    }

    public void setFriendnoteTv(View friendnoteTv) {
        this.friendnoteTv = friendnoteTv;
    }


    /**
     * Divider views are exposed alongside the entries but never receive a click listener.
     */
    public View dividerView;

    public View againstTv;

    /**
     * cancleView has no getter or setter and is reachable only through this public field.
     */
    public View cancleView;

    public View notedividerView;

    public View friendnoteTv;
    private  View.OnClickListener mOnClick;


    public PullBlackManDialog(Context context) {
        super(context);
        mContext = context;

    }

    public PullBlackManDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.people_moreaction_dialog_item);
        // 为使得dialog尺寸与布局一致
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Must follow setContentView so that findViewById can resolve the ids in the inflated
        // layout.
        initViews();

    }

    private void initViews() {

        againstTv = findViewById(R.id.against_textview);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        dividerView = findViewById(R.id.divider_iv);
        cancleView = findViewById(R.id.cancel_button);
        notedividerView = findViewById(R.id.note_divider_iv);
        friendnoteTv = findViewById(R.id.friend_note);
    }


    /**
     * One shared listener serves against, delete, cancel and friend-note, so it has to tell them
     * apart by view id. Calling this before onCreate throws NullPointerException, since the fields
     * are still unassigned.
     */
    public void setOnClickListener(View.OnClickListener l) {
        mOnClick = l;
        againstTv.setOnClickListener(mOnClick);
        btn_delete.setOnClickListener(mOnClick);
        cancleView.setOnClickListener(mOnClick);
        friendnoteTv.setOnClickListener(mOnClick);

    }


}
