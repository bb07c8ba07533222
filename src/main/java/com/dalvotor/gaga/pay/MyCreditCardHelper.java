/*
 * Holds the network and navigation steps of the card list screen. requestNetWork fetches the
 * logged-in user's cards with the caller's callback, and Next opens AddCardActivity in entry mode
 * 1 with the chosen card's id, number and isfrom flag.
 */
package com.dalvotor.gaga.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.StringUtil;

public class MyCreditCardHelper {
    Context mContext;
    int entry = 0;
    Handler mHandler;
    
    ApiImpl api;

    public MyCreditCardHelper(Context ctx, int entry) {
        mContext = ctx;
        this.entry = entry;
        mHandler = new Handler();
        api = new ApiImpl(mContext);
    }

    public void requestNetWork(final ApiCallback<?> callback) {
        api.payMasCarList(GaGaApplication.getInstance().getUser_2().getGagaId(),callback);
    }

    public void Next(String id, String cardNumber,boolean isFrom) {

        // Both values must be non-blank; otherwise nothing is started and no message is shown.
        if (!StringUtil.isBlank(id) && !StringUtil.isBlank(cardNumber)) {

            Intent intent = new Intent(mContext, AddCardActivity.class);
            intent.putExtra("entry", 1);
            intent.putExtra("id", id);
            intent.putExtra("card_number", cardNumber);
            intent.putExtra("isfrom", isFrom);

            mContext.startActivity(intent);
        }

    }

}
