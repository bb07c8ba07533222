/*
 * Takes a recharge amount and checks it before moving on to RechargeWayActivity. The from extra
 * picks the currency. rmb shows a yuan symbol and allows 1 to 100000. Any other value, including a
 * missing extra, shows a dollar symbol and allows 1 to 20000. A valid amount is forwarded as raw
 * text under value, together with from, and this screen then finishes, so going back from the next
 * step skips it.
 */
package com.dalvotor.gaga.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.util.Util;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.recharge));
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        tv_money_symbol = (TextView) findViewById(R.id.tv_money_symbol);
        from = getIntent().getStringExtra("from");
        // The symbol is chosen here from the same from value that later picks the amount limits,
        // so the label and the limits always agree.
        if ("rmb".equals(from)) {
            tv_money_symbol.setText("(￥)");
        } else {
            tv_money_symbol.setText("($)");
        }
        et_amount = (EditText) findViewById(R.id.et_amount);
        btn_nextstep = (Button) findViewById(R.id.btn_nextstep);
        btn_nextstep.setOnClickListener(this);
    }

    private TextView title;
    private ImageView back;
    private TextView tv_money_symbol;
    private EditText et_amount;
    private Button btn_nextstep;
    private String from;

    /**
     * Turns the entry into an int. Text that is not a plain integer, or is too large for an int,
     * becomes Integer.MAX_VALUE, so it fails the upper-limit check instead of throwing. Example:
     * 99999999999 overflows, becomes MAX_VALUE and shows the too-large alert.
     */
    private int parseAmount(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_nextstep:
                if (TextUtils.isEmpty(et_amount.getText().toString())) {
                    Util.showAlert(this, getString(R.string.Please_enter_the_topup_amount));
                    return;
                }
                // Rejects a leading zero, which covers both 0 itself and entries such as 05. Empty
                // text was already caught above.
                if (et_amount.getText().toString().startsWith("0")) {
                    Util.showAlert(this, getString(R.string.Beginning_with_zero_cannot));
                    return;
                }
                if ("rmb".equals(from)) {
                    // A negative entry such as -3 parses normally and lands here as below 1.
                    if (parseAmount(et_amount.getText().toString()) < 1) {

                        Util.showAlert(this, getString(R.string.Recharge_amount_is_greater_than_One_Rmb));
                    } else if (parseAmount(et_amount.getText().toString()) > 100000) {
                        Util.showAlert(this, getString(R.string.Recharge_amount_isnot_better_than_hundredthousand_Rmb));
                    } else {
                        // The unparsed text is forwarded, so the next screen gets exactly what
                        // passed the checks here, for example "500".
                        startActivity(new Intent(this, RechargeWayActivity.class).putExtra("from", from).putExtra("value", et_amount.getText().toString()));
                        finish();
                    }
                } else {
                    if (parseAmount(et_amount.getText().toString()) < 1) {
                        Util.showAlert(this, getString(R.string.Recharge_amount_is_greater_than_One_Usd));
                    } else if (parseAmount(et_amount.getText().toString()) > 20000) {
                        Util.showAlert(this, getString(R.string.Recharge_amount_is_not_better_than_Twentythousand_Usd));
                    } else {
                        startActivity(new Intent(this, RechargeWayActivity.class).putExtra("from", from).putExtra("value", et_amount.getText().toString()));
                        finish();
                    }
                }
                break;

            default:
                break;
        }
    }
}
