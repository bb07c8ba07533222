/*
 * Lets the user change the wallet trade password. When the finish button is tapped, the old, new
 * and repeated entries are read and trimmed. They are passed, together with the message view, to
 * ChangeWalletTradePasswdAction, which reports back through a callback carrying an int result
 * code. Code 0 shows the success alert and closes the screen. Codes 1 and 2 show different failure
 * alerts and leave the user here to try again.
 */
package com.dalvotor.gaga.wallet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.wallet.action.ChangeWalletTradePasswdAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.util.Util;

public class PayPasswordChangeActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_finish;
    private TextView title;
    private TextView message;
    private EditText et_old_password;
    private EditText et_new_password;
    private EditText et_repassword;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypasswordchange);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.Change_pay_password));
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        message = (TextView) findViewById(R.id.message);
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_repassword = (EditText) findViewById(R.id.et_repassword);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_finish:

                // Each entry is trimmed, so spaces typed around a password are not submitted. A
                // new action object is built on every tap, and the message view is handed to it
                // along with the three strings.
                new ChangeWalletTradePasswdAction(this).beginset(et_old_password.getText().toString().trim(), et_new_password.getText().toString().trim(), et_repassword.getText().toString().trim(), message, new ChangeWalletTradePasswdAction.ChangeWalletTradePasswdCallBack() {

                    @Override
                    public void onSucess(int result) {
                        // Codes other than 0, 1 and 2 fall through to default and show nothing.
                        switch (result) {
                            case 0:

                                Util.showAlert(PayPasswordChangeActivity.this, getString(R.string.set_passwrod_sucess));
                                // Only code 0 closes the screen; after code 1 or 2 the entries
                                // stay in place for another attempt.
                                finish();
                                break;
                            case 1:
                                Util.showAlert(PayPasswordChangeActivity.this, getString(R.string.set_passwrod_false_try_again));
                                break;
                            case 2:
                                Util.showAlert(PayPasswordChangeActivity.this,
                                        getResources().getString(R.string.set_password_wrong));
                                break;

                            default:
                                break;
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
