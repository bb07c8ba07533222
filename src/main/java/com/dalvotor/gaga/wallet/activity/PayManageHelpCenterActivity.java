/*
 * Shows the wallet help center: a title bar with a back arrow and a WebView that loads one of two
 * static help pages, chosen by the current user's language id. All setup happens once in onCreate,
 * and the only interaction is the back arrow, which acts like the system back key.
 */
package com.dalvotor.gaga.wallet.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;

public class PayManageHelpCenterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymanage_helpcenter);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.help_center));
        back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        wv_pm_helpcenter = (WebView) findViewById(R.id.wv_pm_helpcenter);
        wv_pm_helpcenter = (WebView) findViewById(R.id.wv_pm_helpcenter);
        // JavaScript is turned on before the page loads, so scripts in the help page can run.
        wv_pm_helpcenter.getSettings().setJavaScriptEnabled(true);
        // Only the exact language id "zh_CN" selects the Chinese page; any other value, including
        // other Chinese locale ids, gets the English page.
        if ("zh_CN".equals(GaGaApplication.getInstance().getUser_2().getLangId())) {
            wv_pm_helpcenter.loadUrl("https://webapi.walletapp.example/APP/help/wallet_zh_CN.html");
        } else {
            wv_pm_helpcenter.loadUrl("https://webapi.walletapp.example/APP/help/wallet_en.html");
        }
    }

    private TextView title;
    private ImageView back;
    private WebView wv_pm_helpcenter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            default:
                break;
        }
    }
}
