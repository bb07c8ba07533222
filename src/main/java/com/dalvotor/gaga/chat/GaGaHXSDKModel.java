package com.dalvotor.gaga.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.db.GagaDBHelper;
import com.dalvotor.sys.pojo.Contact;
import com.lib.hx.model.HXSDKModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat settings of GaGa, made by GaGaHXSDKHelper: whether a new message rings and vibrates
 * (kept in SharedPreferences, on by default), the current user's contacts by IM user name, and the
 * chat room rule.
 */
public class GaGaHXSDKModel extends HXSDKModel {

    private static final String PREFS = "gaga_chat_settings";
    private static final String KEY_MSG_SOUND = "msg_sound";
    private static final String KEY_MSG_VIBRATE = "msg_vibrate";

    public GaGaHXSDKModel(Context context) {
        super(context);
    }

    @Override
    public void setSettingMsgSound(boolean sound) {
        prefs().edit().putBoolean(KEY_MSG_SOUND, sound).commit();
    }

    @Override
    public boolean getSettingMsgSound() {
        return prefs().getBoolean(KEY_MSG_SOUND, true);
    }

    @Override
    public void setSettingMsgVibrate(boolean vibrate) {
        prefs().edit().putBoolean(KEY_MSG_VIBRATE, vibrate).commit();
    }

    @Override
    public boolean getSettingMsgVibrate() {
        return prefs().getBoolean(KEY_MSG_VIBRATE, true);
    }

    /**
     * A chat room's owner may leave it.
     */
    public boolean isChatroomOwnerLeaveAllowed() {
        return true;
    }

    /**
     * The current user's contacts from the local database, by IM user name.
     */
    public Map<String, Contact> getContactList() {
        List<Contact> contacts = new ContactDao(context).getContactList();
        Map<String, Contact> contactMap = new HashMap<String, Contact>();
        for (Contact contact : contacts) {
            contactMap.put(contact.getImUser(), contact);
        }
        return contactMap;
    }

    /**
     * Closes the local database; the next use opens it again.
     */
    public void closeDB() {
        GagaDBHelper.getInstance(context).closeDB();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
