/*
 * Screen for changing the payment password. The three password fields each mark their row layout
 * as selected when they gain focus, and any typing hides the error message. Tapping the title-bar
 * ok icon runs validate, which shows the first failed check in message with a fade-in. When every
 * check passes, it sends the user id and the old and new passwords to payChangeTradePassword, and
 * the callback turns the result code into an alert. The forgot-password link opens
 * MyCreditCardActivity with two extras. Umeng analytics is notified on resume and pause.
 */
package com.dalvotor.gaga.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;

public class ModifyPayPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText oldpasswd, newpasswd, again_newpasswd;
    private TextView message;
    private ImageView iv_ok;
    TextView forgetpwd;
    /**
     * Holds the old, new and repeat rows, so that setFocusLayout can deselect all of them.
     */
    private ArrayList<LinearLayout> currentLayout = new ArrayList<LinearLayout>();

    Handler mHandler = new Handler();
    /**
     * Code 0 shows success, code 2 shows the wrong-password text, and every other code shows the
     * general failure text.
     */
    ApiCallback<String> callback = new ApiCallback<String>() {

        @Override
        public void onSucess(int code, String response) {
            waitdialog.cancel();
            if (code == 0) {
                Util.showAlert(ModifyPayPasswordActivity.this, getResources().getString(R.string.operation_sucess));
            } else if (code == 2) {
                Util.showAlert(ModifyPayPasswordActivity.this, getResources().getString(R.string.set_password_wrong));
            } else {
                Util.showAlert(ModifyPayPasswordActivity.this, getResources().getString(R.string.operation_faile));
            }
        }

        @Override
        public void onFailure(int errorType) {
            super.onFailure(errorType);
            waitdialog.cancel();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            waitdialog.cancel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pay_passwrod);
        initView();

    }

    @Override
    protected void initView() {
        iv_ok = (ImageView) findViewById(R.id.iv_title_ok);
        iv_ok.setVisibility(View.VISIBLE);
        iv_ok.setOnClickListener(this);

        message = (TextView) findViewById(R.id.message);
        forgetpwd = (TextView) findViewById(R.id.forgetpwd);
        // One watcher is shared by all three fields, because it only hides the message.
        TextChangeListener textListener = new TextChangeListener();

        ImageView image = (ImageView) findViewById(R.id.back);
        image.setOnClickListener(this);
        forgetpwd.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.modify_pay_password));
        LinearLayout oldpasswd_layout = (LinearLayout) findViewById(R.id.oldpasswd_layout);
        LinearLayout newpasswd_layout = (LinearLayout) findViewById(R.id.newpasswd_layout);
        LinearLayout again_newpasswd_layout = (LinearLayout) findViewById(R.id.again_newpasswd_layout);
        currentLayout.add(oldpasswd_layout);
        currentLayout.add(newpasswd_layout);
        currentLayout.add(again_newpasswd_layout);
        oldpasswd = (EditText) findViewById(R.id.oldpasswd);
        oldpasswd.addTextChangedListener(textListener);
        // Passes the layout id; the layout is looked up when the field gains focus.
        onFocusChangeListener(oldpasswd, R.id.oldpasswd_layout);
        newpasswd = (EditText) findViewById(R.id.newpasswd);
        newpasswd.addTextChangedListener(textListener);
        onFocusChangeListener(newpasswd, R.id.newpasswd_layout);
        again_newpasswd = (EditText) findViewById(R.id.again_newpasswd);
        again_newpasswd.addTextChangedListener(textListener);
        onFocusChangeListener(again_newpasswd, R.id.again_newpasswd_layout);

    }

    public void onFocusChangeListener(View view, final int lay) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                // Only gaining focus acts, so losing focus leaves the current row selected.
                if (arg1) {
                    setFocusLayout(lay);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.forgetpwd:
                Intent intent = new Intent(this, MyCreditCardActivity.class);
                // Passes two extras to the target screen, entry set to 1 and isfrom set to true.
                intent.putExtra("entry", 1);
                intent.putExtra("isfrom", true);
                startActivity(intent);
                break;
            case R.id.iv_title_ok:
                // The request is sent and the wait dialog shown only when validate returns true.
                if (validate()) {
                    waitdialog.show();
                    ApiImpl api = new ApiImpl(ModifyPayPasswordActivity.this);
                    api.payChangeTradePassword(GaGaApplication.getInstance().getUser_2().getGagaId(), oldpasswd.getText()
                            .toString(), newpasswd.getText().toString(), callback);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and the first failure is the only one shown. For example, an old
     * password of abc with a new one of ab12 fails on length. A new one of abc_123 fails the
     * letters-and-digits pattern. A repeat that differs from the new one gives password_not_same.
     */
    private boolean validate() {
        boolean flag = false;
        String message_str = null;
        if (StringUtil.isBlank(oldpasswd.getText().toString())) {
            message_str = getString(R.string.password_must);
            message.setText(message_str);
            addAnimation(message);
        } else if (StringUtil.isBlank(newpasswd.getText().toString()) || newpasswd.getText().toString().length() < 6
                || !newpasswd.getText().toString().matches("[0-9A-Za-z]*")) {
            message_str = getString(R.string.set_pay_password_hint);
            message.setText(message_str);
            addAnimation(message);
        } else if (!StringUtil.equals(again_newpasswd.getText().toString(), newpasswd.getText().toString())) {
            message_str = getString(R.string.password_not_same);
            message.setText(message_str);
            addAnimation(message);
        } else {
            flag = true;
        }

        return flag;
    }

    private void addAnimation(TextView tv) {

        // Fades from fully transparent to opaque over 500 ms.
        AlphaAnimation alp = new AlphaAnimation(0.0f, 1.0f);
        alp.setDuration(500);
        tv.setAnimation(alp);
        // The view is made visible after the animation is attached, so the fade plays as it
        // appears.
        tv.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            // Only a touch-down that reaches the activity, and is not used by a child view, hides
            // the keyboard.
            case MotionEvent.ACTION_DOWN:
                hideKeyboard();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Closes the wait dialog and shows a success alert only when state is 1.
     */
    public void getResult(int state, String result) {
        waitdialog.cancel();

        if (state == 1) {
            Util.showAlert(this, getString(R.string.operate_success), 0);
        }

    }

    /*
     * Marks only the given layout as selected.
     */
    void setFocusLayout(int layoutID) {
        // Clears every row first, so that only one row is selected at a time.
        for (View v : currentLayout) {
            v.setSelected(false);
        }
        LinearLayout layout = (LinearLayout) findViewById(layoutID);
        layout.setSelected(true);
    }

    private class TextChangeListener implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // INVISIBLE keeps the message's space in the layout, so the fields do not move when it
            // hides.
            message.setVisibility(View.INVISIBLE);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so that Umeng can time the visit to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
