/*
 * Lists the user's saved cards and, depending on the "entry" extra, either picks one to pay with
 * or starts the payment-password reset. Each onResume asks MyCreditCardHelper for the card list,
 * and apiCallback copies the result into cards, hands it to MyCardAdapter and preselects the card
 * whose id came in as "card_id". With entry 0, a row tap sends the chosen CardInfo back to
 * PayNowActivity and the button opens ManagerCreditCard. With entry 1, the button passes the
 * selected card's agreement number and card number to MyCreditCardHelper.Next. Both handlers index
 * cards by adapter position, so the list and the adapter must hold the same rows.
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
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.pojo.CardInfo;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡界面
 */
public class MyCreditCardActivity extends BaseActivity implements
        View.OnClickListener {
    ImageView iv_set;
    Button addCard;
    ListView listView;
    MyCardAdapter adapter;
    MyCreditCardHelper cardHelper;
    /**
     * 0 (the default) chooses a card for payment; 1 is the forgot-password mode, which changes the
     * title and button text in initViews.
     */
    int entry = 0;
    /**
     * Read from the intent only when entry is 1, and forwarded unchanged to Next.
     */
    boolean isfrom = false;

    /**
     * Replaced as a whole on each successful fetch; row positions index into it.
     */
    List<CardInfo> cards = new ArrayList<CardInfo>();

    /**
     * Key for preselecting a row; in entry 1 it is overwritten with the card picked on the button
     * press.
     */
    String cardId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credit_card);
        initViews();
        setListener();
    }

    private void initViews() {
        // Null when the caller sends no "card_id", as PayNowActivity does from its empty panel.
        cardId= getIntent().getStringExtra("card_id");
        entry = getIntent().getIntExtra("entry", entry);
        cardHelper = new MyCreditCardHelper(this, entry);
        addCard = (Button) findViewById(R.id.btn_manager_card);
        // Forgot-password mode shows the validation hint, uses the forget-password title and
        // relabels the button as the next step.
        if (entry == 1) {
            isfrom = getIntent().getBooleanExtra("isfrom", isfrom);
            ((TextView)findViewById(R.id.forget_password_valite)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.title)).setText(getResources().getString(R.string.forget_pay_password));
            addCard.setText(getResources().getString(R.string.next_step));
        } else {
            ((TextView)findViewById(R.id.title)).setText(getResources().getString(R.string.creditcard));
        }

        listView = (ListView) findViewById(R.id.card_list);
        adapter = new MyCardAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume, so cards added in ManagerCreditCard show up on return.
        cardHelper.requestNetWork(apiCallback);
    }

    private void setListener() {
        addCard.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MyCreditCardActivity.this.onBackPressed();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Recorded before branching so that, in entry 1, the button can later read it
                // through getSelectItem.
                adapter.setSelectItem(position);

                // In entry 0 the tapped card goes to PayNowActivity with type 1, which then shows
                // it without fetching. CLEAR_TOP brings an existing PayNowActivity forward, and
                // finish removes this list.
                if (entry == 0) {
                    Intent intent = new Intent(MyCreditCardActivity.this,
                            PayNowActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("type", 1);
                    intent.putExtra("cardinfo", cards.get(position));
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_manager_card:
            if (entry == 0) {
                Intent intent = new Intent(this, ManagerCreditCard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            } else {
                int index = adapter.getSelectItem();
                // -1 is treated as "no row selected" and triggers an alert instead of Next.
                if (index != -1) {
                    // Keeping the chosen agreement number means a later refresh in onResume
                    // reselects the same row.
                    cardId = cards.get(index).getMasapayAgreementNo();
                    String number = cards.get(index).getCardNumber();
                    cardHelper.Next(cardId, number, isfrom);
                } else {
                    Util.showAlert(this, R.string.my_card_validity_hint);
                }
            }
            break;
        }
    }

    ApiCallback<CardInfoResponse> apiCallback = new ApiCallback<CardInfoResponse>() {
        @Override
        public void onSucess(int statusCode, CardInfoResponse data) {
            // waitdialog comes from BaseActivity and is cancelled in all three callbacks.
            waitdialog.cancel();
            // Only status 0 replaces the rows; any other status keeps the previous list on screen.
            if (statusCode == 0) {
                cards.clear();
                cards.addAll(data.getMasList());
                adapter.setCards(cards);
                // Runs after setCards so the selection index is computed against the new list.
                adapter.initSelectIndex(cardId);
                adapter.notifyDataSetChanged();
            }
        };

        @Override
        public void onFinish() {
            super.onFinish();
            waitdialog.cancel();
        }

        @Override
        public void onFailure(int errorCode) {
            super.onFailure(errorCode);
            waitdialog.cancel();
        }
    };


}
