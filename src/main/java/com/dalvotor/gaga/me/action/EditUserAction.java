/*
 * Saves one profile field (height, weight, email or signature) to the server. When the server
 * answers code 0, it hands the entered text back to the calling screen as the "data" extra and
 * closes that screen. The context must be an Activity, because the result is set by casting it.
 * setReutAndFininish picks the field from a numeric flag. An invalid email shows an alert and
 * sends nothing. Other server codes and failures leave the screen open without any message.
 */
package com.dalvotor.gaga.me.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

public class EditUserAction extends BaseAction
{
    public EditUserAction(Context context)
    {
        super(context);
    }
    
    public void setReutAndFininish(int flagTag, final String content)
    {
        // The flag maps 0 to height, 1 to weight, 2 to email and 3 to signature. Any other value
        // does nothing.
        switch (flagTag)
        {
            case 0:
                setHeight(content);
                break;
            case 1:
                setWeight(content);
                break;
            case 2:
                setEmail(content);
                break;
            case 3:
                setSigature(content);
                break;
            default:
                break;
        }
    }
    
    public void setHeight(final String content)
    {
        // Blank or whitespace-only input is sent as "0", and other input is sent untrimmed. The
        // caller still gets the original text back, so "  " is stored as "0" on the server but
        // returned as "  ".
        api.UserHeight(GaGaApplication.getInstance().getUser_2().getGagaId(),
                content.trim().length() == 0 ? "0" : content, new ApiCallback<String>()
                {
                    @Override
                    public void onSucess(int code, String json)
                    {
                        if (code == 0)
                        {
                            setResultOK(content);
                        }
                    }
                    
                    @Override
                    public void onFailure(int error)
                    {
                    }
                    
                });
    }
    
    public void setWeight(final String content)
    {
        // Blank input is sent as "0" here as well, while the original text is what goes back to
        // the caller.
        api.UserWeight(GaGaApplication.getInstance().getUser_2().getGagaId(),
                content.trim().length() == 0 ? "0" : content, new ApiCallback<String>()
                {
                    @Override
                    public void onSucess(int code, String json)
                    {
                        if (code == 0)
                        {
                            setResultOK(content);
                        }
                    }
                    
                    @Override
                    public void onFailure(int error)
                    {
                    }
                    
                });
    }
    
    public void setEmail(final String content)
    {
        // The email is checked locally first. If the check fails, an alert is shown and no request
        // is made.
        if (! Util.isEmail(content))
        {
            Util.showAlert(context, context.getResources().getString(R.string.edit_correct_email_hint));
            return;
        }
        // Unlike the other fields, the user is identified here by getPid, and the stored password
        // is sent along with the new address.
        api.UserEmail(GaGaApplication.getInstance().getUser_2().getPid(), content,
                GaGaApplication.getInstance().getUser_2().getPassword(), new ApiCallback<String>()
                {
                    @Override
                    public void onSucess(int code, String json)
                    {
                        if (code == 0)
                        {
                            setResultOK(content);
                        }
                    }
                    
                    @Override
                    public void onFailure(int error)
                    {
                    }
                    
                });
    }
    
    /*
     * 个性签名
     */
    public void setSigature(final String content)
    {
        // Content that StringUtil.isEmpty flags is sent as an empty string.
        api.UserSignature(GaGaApplication.getInstance().getUser_2().getGagaId(),
                StringUtil.isEmpty(content) ? "" : content, new ApiCallback<String>()
                {
                    
                    @Override
                    public void onSucess(int code, String json)
                    {
                        if (code == 0)
                        {
                            setResultOKSigature(content);
                        }
                    }
                    
                    @Override
                    public void onFailure(int error)
                    {
                    }
                    
                });
    }
    
    /**
     * Sets RESULT_OK with the text under "data", then finishes the Activity. A context that is not
     * an Activity throws a ClassCastException here.
     */
    void setResultOK(String content)
    {
        Intent intent = new Intent();
        intent.putExtra("data", content);
        ((Activity) context).setResult(((Activity) context).RESULT_OK, intent);
        ((Activity) context).finish();
    }
    
    /*
     * 个性签名
     */
    void setResultOKSigature(String content)
    {
        // Unlike setResultOK, content that StringUtil.isEmpty flags is returned as "". This way
        // the caller's "data" extra is never null on this path.
        Intent intent = new Intent();
        intent.putExtra("data", StringUtil.isEmpty(content) ? "" : content);
        ((Activity) context).setResult(((Activity) context).RESULT_OK, intent);
        ((Activity) context).finish();
    }
    
    /**
     * Returns the text length, or 0 for empty input. For example, "abc" gives 3.
     */
    public int dataValid(String s)
    {
        return StringUtil.isEmpty(s) ? 0 : s.length();
    }
}
