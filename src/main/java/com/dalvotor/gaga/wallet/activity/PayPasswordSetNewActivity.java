/*
 * Sets a wallet trade password for the first time. The password and its repeat are trimmed and
 * passed, with the message view, to SetWalletTradePasswdAction, whose callback reports a boolean.
 * On true, the cached user is marked as having a trade password and the screen closes. On false, a
 * retry alert is shown and the user stays. The keyboard is hidden both before leaving and before
 * submitting.
 */
package com.dalvotor.gaga.wallet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.wallet.action.SetWalletTradePasswdAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.util.Util;

public class PayPasswordSetNewActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_psw;
    private EditText et_re_psw;
    private Button finish;
    private TextView message;
    private TextView title;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypasswordsetnew);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.Set_pay_password));
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        message = (TextView) findViewById(R.id.message);
        et_psw = (EditText) findViewById(R.id.et_setnewpsw_password);
        et_re_psw = (EditText) findViewById(R.id.et_setnewpsw_repassword);
        finish = (Button) findViewById(R.id.btn_setnewpsw_finish);
        finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                hideKeyboard();
                onBackPressed();
                break;
            case R.id.btn_setnewpsw_finish:
                hideKeyboard();
                new SetWalletTradePasswdAction(this).beginset(et_psw.getText().toString().trim(), et_re_psw.getText().toString().trim(), message, new SetWalletTradePasswdAction.SetWalletTradePasswdCallBack() {

                    @Override
                    public void onSucess(boolean right) {
                        // Only a true result changes local state; false leaves the cached user
                        // untouched.
                        if (right) {
                            Util.showAlert(PayPasswordSetNewActivity.this, getString(R.string.set_passwrod_sucess));
                            // The user object from the application is changed and then stored back
                            // with setUser, so code that reads the cached user afterwards sees the
                            // trade-password flag set to 1.
                            User user = GaGaApplication.getInstance().getUser_2();
                            user.setIsTradePasswd(1);
                            GaGaApplication.getInstance().setUser(user);
                            finish();
                        } else {
                            Util.showAlert(PayPasswordSetNewActivity.this, getString(R.string.set_passwrod_false_try_again));
                        }
                    }

                    @Override
                    public void onFail(String fail) {

                    }
                });
                break;

            default:
                break;
        }
    }
}
