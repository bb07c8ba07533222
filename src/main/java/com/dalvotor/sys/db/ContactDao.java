/*
 * Manages friend contacts: the list is stored through GaGaDBManager, while note names (gagaId to
 * custom display name) are cached in a static map loaded lazily from the database. Saving,
 * renaming and deleting update that map before writing to the database, so lookups through
 * getNoteName and isHaveNote never query the database. A per-account friend mark number is kept in
 * the "FriendMarkNum" SharedPreferences, keyed by the current user's gagaId.
 */
package com.dalvotor.sys.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactDao {
	/**
	 * Shared by every ContactDao instance; it is null until the first load and again after
	 * clearNoteMap.
	 */
	private static HashMap<String, String> noteMap;

	public ContactDao(Context ctx) {
		GaGaDBManager.getInstance().onInit(ctx);
		initNoteNameMap();
	}

	private void initNoteNameMap() {
		// Loads only when null, so building more ContactDao objects does not reload the map.
		if (noteMap == null) {
			noteMap = GaGaDBManager.getInstance().getNoteMap();
		}
	}

	public void saveContactList(List<Contact> contactList,long friendMarkNumber) {
		updateNoteMap(contactList);
		GaGaDBManager.getInstance().saveFriendList(contactList);
		saveFriendMarkNum(friendMarkNumber);
	}

	private void updateNoteMap(List<Contact> contactList) {
		initNoteNameMap();
		for (Contact contact : contactList) {
			// Only a contact marked "A" keeps its note name; any other mark drops the entry.
			if(contact.getMark().equals("A")){
				noteMap.put(contact.getGagaId(),contact.getNoteName());
			}else{
				noteMap.remove(contact.getGagaId());
			}
		}
	}

	private void updateNoteMap(String gaGaStr, String noteName) {
		initNoteNameMap();
		if (StringUtil.isNotBlank(noteName))
			noteMap.put(gaGaStr, noteName);
		else
			noteMap.remove(gaGaStr);
	}

	private void updateNoteMap(String gaGaStr) {
		updateNoteMap(gaGaStr, "");
	}

	public String getNoteName(String gaGaStr, String originNickName) {
		String noteName = originNickName;
		try {
			// If the map is null after clearNoteMap, the exception is caught and the original
			// nickname is returned; an empty stored note also falls back, e.g. {"42":""} yields
			// originNickName.
			if (noteMap.containsKey(gaGaStr)) {
				noteName = noteMap.get(gaGaStr);
				if (StringUtil.isEmpty(noteName))
					noteName = originNickName;
			}
		} catch (Exception e) {
			L.e("", e);
		}
		return noteName;
	}

	public boolean isHaveNote(String gaGaStr, String originNickName) {
		boolean isHaveNote = false;
		try {
			if (noteMap.containsKey(gaGaStr)) {
				// True only when a note exists, is non-empty and differs from the nickname
				// ignoring case; note "Bob" with nickname "bob" gives false.
				isHaveNote = noteMap.get(gaGaStr).equalsIgnoreCase(
						originNickName) ? false : StringUtil
						.isEmpty(noteMap.get(gaGaStr)) ? false : true;
			}
		} catch (Exception e) {
			L.e("", e);
		}
		return isHaveNote;
	}

	public void changeNoteName(String gaGaStr, String noteName) {
		// A blank name removes the cached entry, but the database still receives the given
		// noteName.
		if (StringUtil.isNotBlank(noteName))
			updateNoteMap(gaGaStr, noteName);
		else
			updateNoteMap(gaGaStr);
		GaGaDBManager.getInstance().updateNoteName(gaGaStr, noteName);
	}

	private void saveFriendMarkNum(long markNum) {
		SharedPreferences preferences = GaGaApplication.getInstance()
				.getSharedPreferences("FriendMarkNum", Context.MODE_PRIVATE);
		// commit() writes synchronously; the key is the logged-in user's gagaId, so each account
		// keeps its own number.
		preferences
				.edit()
				.putLong(
						GaGaApplication.getInstance().getUser_2().getGagaId(),
						markNum).commit();
	}

	public List<Contact> getContactList() {
		List<Contact> contactList = GaGaDBManager.getInstance().getFriendList();
		// A null list from the manager becomes an empty list, so callers can iterate without a
		// null check.
		if(contactList == null){
			contactList = new ArrayList<Contact>();
		}
		return contactList;
	}

	public void deleteContact(String gagaId) {
		updateNoteMap(gagaId);
		GaGaDBManager.getInstance().deleteFriend(gagaId);
	}

	public long getFriendMarkNumber(String gaGaStr) {
		SharedPreferences preferences = GaGaApplication.getInstance()
				.getSharedPreferences("FriendMarkNum", Context.MODE_PRIVATE);
		// Returns 0 when nothing has been stored for the current user.
		return preferences.getLong(GaGaApplication.getInstance().getUser_2()
				.getGagaId(), 0);
	}

	public void clearNoteMap() {
		// The next constructor call or note update reloads the map from the database.
		noteMap = null;
	}

}
