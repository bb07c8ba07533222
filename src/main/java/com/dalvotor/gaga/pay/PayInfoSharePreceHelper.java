/*
 * Stores the pending order's id and amount as strings in the private preferences file "orderInfo",
 * which PayNowActivityHelper reads each time the payment password dialog opens. Writes use commit,
 * so they reach storage before the setter returns.
 */
package com.dalvotor.gaga.pay;

import android.content.Context;
import android.content.SharedPreferences;

public class PayInfoSharePreceHelper {

    private SharedPreferences sharedPreferences;
    private  SharedPreferences.Editor editor;
    private static PayInfoSharePreceHelper helper;

    private static final String SP_NAME = "orderInfo";
    private static final String ORDER_KEY="orderid";
    private static final String ORDER_MONEY="ordermoney";

    public PayInfoSharePreceHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }
    /**
     * The first call builds the shared instance from the application context, so that instance
     * does not hold an Activity.
     */
    public static PayInfoSharePreceHelper getInstance(Context context) {
        if (helper == null) {
            synchronized (PayInfoSharePreceHelper.class) {
                if (helper == null)
                    helper = new PayInfoSharePreceHelper(
                    		context.getApplicationContext());
            }
            return helper;
        }
        return new PayInfoSharePreceHelper(context);
    }

    public void clearOrderInfo(){
        // Clears every key in the file, after which both getters return an empty string.
        sharedPreferences.edit().clear().commit();
    }

    public void setOrderId(String orderId){
        // One editor, created in the constructor, is reused for every put.
        editor.putString(ORDER_KEY, orderId).commit();
    }
    public void setOrderMoney(String goodPrice) {
        editor.putString(ORDER_MONEY, goodPrice).commit();
    }
    public String getOrderMoney() {
        // Returns an empty string when no amount has been saved or after clearOrderInfo.
        return sharedPreferences.getString(ORDER_MONEY, "");
    }
    public String getOrderId(){
    	return sharedPreferences.getString(ORDER_KEY, "");
    }
}
