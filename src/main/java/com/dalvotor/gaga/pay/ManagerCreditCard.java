/*
 * Shows the user's saved payment cards, with buttons to add a card or to change the payment
 * password. onCreate builds the views and an adapter over the cards list, sets the click
 * listeners, and then calls requestNetWork. requestNetWork shows the wait dialog and asks
 * payMasCarList for the list. On code 0 the callback refills the same list in place and notifies
 * the adapter, which reads that list directly.
 */
package com.dalvotor.gaga.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.CardInfo;

import java.util.ArrayList;
import java.util.List;

public class ManagerCreditCard extends BaseActivity implements View.OnClickListener {
    Button addCard;
    ImageView iv_set;
    ListView listView;
    ApiImpl api;
    /**
     * Shared with the adapter, so it must be changed in place rather than reassigned.
     */
    List<CardInfo> cards = new ArrayList<CardInfo>();
    ManagerCardAdapter adapter;
    /**
     * Built before onCreate runs, but it only touches adapter and waitdialog when the response
     * arrives.
     */
    ApiCallback<CardInfoResponse> apiCallback = new ApiCallback<CardInfoResponse>() {

        @Override
        public void onSucess(int code, CardInfoResponse response) {
            // The wait dialog is cancelled on success, on finish and on failure, so it closes
            // whichever path runs.
            waitdialog.cancel();
            if (code == 0) {
                // Clearing before addAll replaces the old cards instead of appending duplicates.
                cards.clear();
                cards.addAll(response.getMasList());
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            waitdialog.cancel();
        }

        @Override
        public void onFailure(int errorType) {
            super.onFailure(errorType);
            waitdialog.cancel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_credit_card);
        initViews();
        setListener();
        // Must run after initViews, because the callback uses the adapter created there.
        requestNetWork();
    }

    private void initViews() {
        api = new ApiImpl(this);
        addCard = (Button) findViewById(R.id.btn_add_card);
        listView = (ListView) findViewById(R.id.card_list);
        // The title bar's ok icon is reused here as the entry to the payment password screen.
        iv_set = (ImageView) findViewById(R.id.iv_title_ok);
        iv_set.setVisibility(View.VISIBLE);
        iv_set.setImageResource(R.drawable.modify_paypass_icon);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.creditcard));
        adapter = new ManagerCardAdapter(this, cards);
        listView.setAdapter(adapter);
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        iv_set.setOnClickListener(this);
        addCard.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

            }

        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_card:
                // Adding a card happens in a separate screen.
                Intent intent = new Intent(this, AddCardActivity.class);
                startActivity(intent);
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_title_ok:
                startActivity(new Intent(this, ModifyPayPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the wait dialog first; the callback closes it.
     */
    public void requestNetWork() {
        waitdialog.show();
        api.payMasCarList(GaGaApplication.getInstance().getUser_2().getGagaId(), apiCallback);

    }

}
