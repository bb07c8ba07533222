/*
 * Collects a new payment password twice, checks it locally, and then passes the first field to
 * PayPassWordHelper. The intent's "entry" extra chooses between the reset title, which also reads
 * the "isfrom" extra, and the set title. Both values go to the helper when it is built in
 * initViews. The confirm icon triggers validate, and the helper is called only when validate
 * returns true.
 */
package com.dalvotor.gaga.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

public class SetPayPassWord extends BaseActivity implements View.OnClickListener {

    EditText set_pay_password_et;
    EditText input_again_et;
    TextView title_tv;
    TextView message_tv;
    ImageView iv_back;
    ImageView iv_ok;
    /**
     * Read from the "entry" extra. A value of 1 selects reset mode, and any other value, including
     * the default 0, selects set mode.
     */
    int entry = 0;

    PayPassWordHelper helper;

    /**
     * Read from the intent only when entry is 1. Otherwise it stays false when it is passed to the
     * helper.
     */
    boolean isfrom = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_password);
        initViews();
        setListener();
    }

    private void initViews() {
        entry = getIntent().getIntExtra("entry", entry);
        set_pay_password_et = (EditText) findViewById(R.id.setpassword_et);
        input_again_et = (EditText) findViewById(R.id.input_again_et);
        iv_back = (ImageView) findViewById(R.id.back);
        iv_ok = (ImageView) findViewById(R.id.iv_title_ok);
        title_tv = (TextView) findViewById(R.id.title);
        message_tv = (TextView) findViewById(R.id.message);
        iv_ok.setVisibility(View.VISIBLE);

        if (entry == 1) {
            title_tv.setText(getResources().getString(R.string.reset_pay_password));
            isfrom = getIntent().getBooleanExtra("isfrom", isfrom);
        } else {
            title_tv.setText(getResources().getString(R.string.set_pay_password));
        }

        // The helper receives entry and isfrom as they stand here, so it must be created after
        // both have been read.
        helper = new PayPassWordHelper(this, entry, isfrom);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            onBackPressed();
        } else if (v == iv_ok) {
            if (validate()) {
                // Only the first field is handed on, because the repeat field has already been
                // checked equal to it.
                helper.requestNetWork(set_pay_password_et);
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, which is shown in message_tv with an
     * animation. A blank field fails first. Next come a password shorter than 6 or one that is not
     * only ASCII letters and digits: "abc12" fails on length and "abc12!" fails on the pattern.
     * Last is a mismatch with the repeat field. Returns true only when every check passes.
     */
    private boolean validate() {
        boolean flag = false;

        if (StringUtil.isBlank(set_pay_password_et.getText().toString())) {
            message_tv.setText(getString(R.string.password_must));
            Util.addAnimation(message_tv);
        } else if (StringUtil.isBlank(set_pay_password_et.getText().toString())
                || set_pay_password_et.getText().toString().length() < 6
                || !set_pay_password_et.getText().toString().matches("[0-9A-Za-z]*")) {
            message_tv.setText(getString(R.string.set_pay_password_hint));
            Util.addAnimation(message_tv);
        } else if (!StringUtil.equals(input_again_et.getText().toString(),
                set_pay_password_et.getText().toString())) {
            message_tv.setText(getString(R.string.password_not_same));
            Util.addAnimation(message_tv);
        } else {
            flag = true;
        }

        return flag;
    }

}
