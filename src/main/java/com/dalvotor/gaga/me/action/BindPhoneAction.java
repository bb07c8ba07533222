/*
 * Binds a phone number to the account in three steps: check the typed number locally, ask the
 * server whether it is already in use, then request a verification code and open the validation
 * screen with it. Control runs from submit through IsMobileNumberUsed to sendCheckCode and
 * MobileCheckCode, and finally goValidate. Server codes 104 and 108 show a hint in the message
 * view. Other codes and network failures change nothing on screen.
 */
package com.dalvotor.gaga.me.action;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.MessageValidateActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneAction extends BaseAction
{
    public BindPhoneAction(Context context)
    {
        super(context);
    }
    
    public void submit(final EditText et_phone, TextView country_num, final TextView message)
    {
        final String mobileNumber = et_phone.getText().toString().trim();
        // Every plus sign is removed from the country label, so "+44" is sent as "44".
        final String localtionCode = country_num.getText().toString().trim().replace("+", "");
        // checkPhone comes from BaseAction and also receives the message view. No request is sent
        // unless it returns true.
        boolean checkResult = checkPhone(mobileNumber, localtionCode, message);
        if (checkResult)
        {
            api.IsMobileNumberUsed(mobileNumber, localtionCode, new ApiCallback<String>()
            {
                @Override
                public void onSucess(int code, String json)
                {
                    // Code 0 means the number is free to bind, and the flow goes on with type 3
                    // for the validation screen. Code 104 means the number is already registered.
                    if (code == 0)
                    {
                        sendCheckCode(mobileNumber, localtionCode, message, 3);
                    }
                    else  if (code == 104)
                    {
                        showMsg_Launch(R.string.phone_is_registed_hint, message);
                    }
                }
                @Override
                public void onFailure(int error)
                {
                }
                @Override
                public void onFinish()
                {
                }
            });
        }
    }
    
    private void sendCheckCode(final String mobilenumber, final String country_num, final TextView message, final int typeNum)
    {
        api.MobileCheckCode(mobilenumber, country_num, Util.getLanguage_Server(context), 3, new ApiCallback<String>()
        {
            @Override
            public void onSucess(int code, String json)
            {
                // On code 0 the response JSON must contain a checkCode string. If parsing fails,
                // the exception is only logged and the user stays on this screen.
                if (code == 0)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(json);
                        String checkCode = jsonObject.getString("checkCode");
                        goValidate(mobilenumber, country_num, checkCode, typeNum);
                    }
                    catch (JSONException e)
                    {
                        L.e("", e);
                    }
                }
                else  if (code == 108)
                {
                    // Code 108 is answered with the hint that the verification-code limit has been
                    // reached.
                    showMsg_Launch(R.string.checkcode_max, message);
                }
            }
            @Override
            public void onFinish()
            {
            }
        });
    }
    
    private void goValidate(String mobilenumber, String countrynum, String checkCode, int num)
    {
        // The validation screen gets the type, number, country code and the server's checkCode as
        // extras. Renaming a key here changes what that screen receives.
        Intent intent = new Intent(context, MessageValidateActivity.class);
        intent.putExtra("TYPE", num);
        intent.putExtra("mobilenumber", mobilenumber);
        intent.putExtra("country_num", countrynum);
        intent.putExtra("checkCode", checkCode);
        context.startActivity(intent);
    }
}
