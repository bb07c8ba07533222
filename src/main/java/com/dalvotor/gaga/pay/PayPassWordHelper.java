/*
 * Sends a new payment password, read from an EditText, for the logged-in user and acts as that
 * request's callback. On status 0 it goes to ModifyPayPasswordActivity when isfrom is true, and
 * otherwise to PayNowActivity; both use CLEAR_TOP, so an existing instance comes forward with the
 * screens above it removed.
 */
package com.dalvotor.gaga.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;

import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.GaGaApplication;

public class PayPassWordHelper extends ApiCallback<String>{

    int entry = 0;
    Context mContext;
    Handler mHandler;
    boolean isfrom = false;
    
    ApiImpl api;

    public PayPassWordHelper(Context context, int entry, boolean isfrom) {
        mContext = context;
        this.entry = entry;
        mHandler = new Handler();
        this.isfrom = isfrom;
        
        api = new ApiImpl(mContext);
    }

    public void requestNetWork(EditText editText){
        api.paySetTradePassword(GaGaApplication.getInstance().getUser_2().getGagaId(), editText.getText().toString(), this);
    }

    public void goto_pay_now() {
        Intent intent = new Intent(mContext, PayNowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }
    
    public void backModifyPassWordActivity(){
		Intent intent = new Intent(mContext,ModifyPayPasswordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}

    @Override
    public void onSucess(int statusCode, String data) {
        // Any non-zero status leaves the user on the current screen; failures get only the base
        // ApiCallback handling.
        if (statusCode==0) {
            if(isfrom){
            	backModifyPassWordActivity();
            }else{
            	goto_pay_now();
            }
        }
    }
    
}
