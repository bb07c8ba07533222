/*
 * Saves either the user's own nickname or a note name for a friend, depending on setOk's type, and
 * closes the calling Activity once the server answers code 0. gagaid is read from the
 * application's current user when the object is built, so a later change of user is not picked up.
 * setOk stores the friend id in a field, which setFriendNote and its callback then read.
 */
package com.dalvotor.gaga.me.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

public class ModifyAction extends BaseAction
{
    
    /**
     * Captured once when the object is created. getUser_2 must already return a user at that
     * point.
     */
    String gagaid = GaGaApplication.getInstance().getUser_2().getGagaId();
    String friendGagaid;
    
    public ModifyAction(Context context)
    {
        super(context);
    }
    
    public void setOk(int type, String content, String friendGagaid)
    {
        // Stored before dispatch, because setFriendNote and its success callback read this field
        // instead of taking a parameter.
        this.friendGagaid = friendGagaid;
        switch (type)
        {
            // Any type other than 0 or 1 does nothing.
            case 0: // 0 改昵称 1 用户备注
                setNickName(content);
                break;
            case 1:
                setFriendNote(content);
                break;
            default:
                break;
        }
    }
    
    void setNickName(final String content)
    {
        api.UserNickname(gagaid, content, new ApiCallback<String>()
        {
            
            @Override
            public void onSucess(int code, String json)
            {
                if (code == 0)
                {
                    // Code 112 means the server rejected the nickname, and an alert is shown.
                    // Other nonzero codes are ignored.
                    setResultOK(content);
                }
                else  if (code == 112)
                {
                    Util.showAlert(context, context.getResources().getString(R.string.nickname_input_error));
                }
            }
            
            @Override
            public void onFailure(int error)
            {
            }
        });
    }
    
    void setFriendNote(final String content)
    {
        ApiCallback<String> callback = new ApiCallback<String>()
        {
            @Override
            public void onSucess(int code, String json)
            {
                if (code == 0)
                {
                    // On success the note name is also written to the local contact database, so
                    // the local record matches the server. The Activity then finishes without
                    // setting a result, unlike the nickname path.
                    ContactDao dao = new ContactDao(context);
                    dao.changeNoteName(friendGagaid, content);
                    ((Activity) context).finish();
                }
            }
            
            @Override
            public void onFinish()
            {
                super.onFinish();
            }
            
            @Override
            public void onFailure(int error)
            {
                super.onFailure(error);
            }
        };
        api.Friendnote(gagaid, friendGagaid, content, callback);
    }
    
    void setResultOK(String content)
    {
        // An empty nickname never closes the screen, even after the server accepted it.
        if (! StringUtil.isEmpty(content))
        {
            Intent intent = new Intent();
            intent.putExtra("data", content);
            ((Activity) context).setResult(((Activity) context).RESULT_OK, intent);
            ((Activity) context).finish();
        }
    }
    
}
