package com.dalvotor.gaga.contact;

import static com.dalvotor.gaga.Phone.allTexts;
import static com.dalvotor.gaga.Phone.gagaId;
import static com.dalvotor.gaga.Phone.myId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvotor.gaga.MenuActivity;
import com.dalvotor.gaga.Phone;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.VisitorActivity;
import com.dalvotor.gaga.chat.activity.LikesActivity;
import com.dalvotor.gaga.find.SearchResultActivity;
import com.dalvotor.gaga.find.peoplepage.PeoplePageActivity;
import com.dalvotor.server.Store;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.push.PushReceiver;
import com.dalvotor.sys.view.Sidebar;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs G1-G6: friends, friend requests, people one may know and phone contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

	@Test
	public void g1_friendListShowsFriendsAndTheServiceAccount() throws Exception {
		final Phone phone = new Phone();
		phone.quickStart();
		String me = myId();
		for (String name : new String[] { "Zoe", "Bella", "Carl", "Dora", "Emil", "Fay", "Hal", "Ivy", "Jon", "Kim", "Lou" }) {
			phone.befriend(me, gagaId(phone.person(name)));
		}

		final ContactsActivity contacts = phone.openFromMe(R.id.me_contacts, ContactsActivity.class);
		phone.waitFor(() -> phone.texts().contains("Bella") && phone.texts().contains("GaGa Service"));
		List<Contact> saved = GaGaDBManager.getInstance().getFriendList();
		assertEquals(11, saved.size());
		assertEquals("Bella", saved.get(0).getNickname());
		assertEquals("Zoe", saved.get(10).getNickname());
		assertFalse(phone.texts().contains("Zoe"));

		// the letter Z of the sidebar scrolls the list to Zoe, above the count of friends
		Sidebar sidebar = (Sidebar) contacts.findViewById(R.id.side_bar);
		float z = sidebar.getHeight() * 26.5f / 27;
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, z, 0));
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, z, 0));
		phone.idle();
		assertTrue(phone.texts().contains("Zoe"));
		assertTrue(phone.texts().contains(String.format(contacts.getString(R.string.friend_count), 11)));
	}

	@Test
	public void g2_searchMyFriendsByName() throws Exception {
		final Phone phone = new Phone();
		phone.quickStart();
		JsonObject bella = phone.person("Bella");
		phone.befriend(myId(), gagaId(bella));
		phone.befriend(myId(), gagaId(phone.person("Carlo")));
		phone.openFromMe(R.id.me_contacts, ContactsActivity.class);
		phone.waitFor(() -> phone.texts().contains("Carlo"));

		phone.tap(R.id.tv_friends_search);
		PopupWindow popup = shadowOf(phone.app()).getLatestPopupWindow();
		View search = popup.getContentView();
		((TextView) search.findViewById(R.id.et_contact_search)).setText(" BEL");
		phone.idle();
		ListView results = (ListView) search.findViewById(R.id.listview);
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("Bella", ((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.tv_search_name)).getText().toString());
		results.performItemClick(null, 0, 0);
		Intent page = shadowOf(phone.app()).getNextStartedActivity();
		assertEquals(PeoplePageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(gagaId(bella), page.getStringExtra("gagaid"));

		// no friend of that name: the hint; a blank field: no rows and no hint
		((TextView) search.findViewById(R.id.et_contact_search)).setText("zed");
		assertEquals(View.VISIBLE, search.findViewById(R.id.noresult_layout).getVisibility());
		assertEquals(phone.app().getString(R.string.no_search_result),
				((TextView) search.findViewById(R.id.tv_noresult_hint)).getText().toString());
		search.findViewById(R.id.iv_contact_search_delete).performClick();
		assertEquals(0, results.getAdapter().getCount());
		assertEquals(View.GONE, search.findViewById(R.id.noresult_layout).getVisibility());
	}

	@Test
	public void g3_friendRequestFromTheChatBarSendsAGreeting() throws Exception {
		final Phone phone = new Phone();
		phone.quickStart();
		JsonObject bella = phone.person("Bella");
		phone.open(phone.chatIntent(bella, 0));
		phone.waitFor(() -> phone.texts().contains(phone.app().getString(R.string.add_contact)));

		phone.tap(R.id.ll_chat_top_message_right);
		phone.waitFor(() -> phone.texts().contains(phone.app().getString(R.string.wait_verify)));
		JsonObject request = request(phone, myId(), gagaId(bella));
		assertEquals("wait", request.get("state").getAsString());
		EMConversation chat = EMChatManager.getInstance().getConversation(bella.get("imUser").getAsString());
		String greeting = String.format(phone.app().getString(R.string.nicetobefriends),
				GaGaApplication.getInstance().getUser_2().getNickname());
		assertEquals(greeting, ((TextMessageBody) chat.getLastMessage().getBody()).getMessage());
	}

	@Test
	public void g3_friendRequestFromPeoplePageSearchLikesAndVisitors() throws Exception {
		final Phone phone = new Phone();
		MenuActivity home = phone.quickStart();
		final String me = myId();
		final JsonObject ann = phone.person("Ann");
		final JsonObject bob = phone.person("Bob");
		final JsonObject cleo = phone.person("Cleo");
		final JsonObject dan = phone.person("Dan");
		record(phone.api.store, "likes", gagaId(cleo), "likedGagaId", me);
		record(phone.api.store, "visits", gagaId(dan), "visitedGagaId", me);

		// [PP], as a search result or a card opens it
		phone.open(new Intent(phone.app(), PeoplePageActivity.class).putExtra("gagaid", gagaId(ann))
				.putExtra("name", "Ann"));
		// the add button works once the profile is in: its content shows then
		phone.waitFor(() -> phone.screen.findViewById(R.id.ll_main_content).isShown());
		phone.tap(R.id.iv_ismyfriends);
		waitForGreeting(phone, ann);
		assertEquals("wait", request(phone, me, gagaId(ann)).get("state").getAsString());
		assertEquals(phone.app().getString(R.string.add_friend_request), ShadowToast.getTextOfLatestToast());

		// the search by name
		phone.open(new Intent(phone.app(), SearchResultActivity.class).putExtra("search", "0"));
		phone.type(R.id.et_search_content, "Bob");
		phone.tap(R.id.tv_search);
		phone.waitFor(() -> rowWith(phone, "Bob") != null);
		tapInRow(phone, "Bob", R.id.iv_add_friend);
		waitForGreeting(phone, bob);
		assertEquals("wait", request(phone, me, gagaId(bob)).get("state").getAsString());

		// who liked me, from the Messages tab
		phone.screen = home;
		phone.tap(R.id.tab_chat);
		phone.tap(R.id.rl_chatfg_top_mypraise);
		phone.waitForScreen(LikesActivity.class);
		phone.waitFor(() -> rowWith(phone, "Cleo") != null);
		tapInRow(phone, "Cleo", R.id.bt_mypraise_listitem_button);
		waitForGreeting(phone, cleo);
		assertEquals("wait", request(phone, me, gagaId(cleo)).get("state").getAsString());

		// who visited me
		phone.screen = home;
		phone.tap(R.id.rl_chatfg_top_visitor);
		phone.waitForScreen(VisitorActivity.class);
		phone.waitFor(() -> rowWith(phone, "Dan") != null);
		tapInRow(phone, "Dan", R.id.bt_visitor_listitem_button);
		waitForGreeting(phone, dan);
		assertEquals("wait", request(phone, me, gagaId(dan)).get("state").getAsString());
	}

	@Test
	public void g4_acceptOrRefuseRequestsInTheRequestList() throws Exception {
		final Phone phone = new Phone();
		MenuActivity home = phone.quickStart();
		String me = myId();
		JsonObject bella = phone.person("Bella");
		JsonObject carlo = phone.person("Carlo");
		asks(phone.api.store, gagaId(bella), me);
		asks(phone.api.store, gagaId(carlo), me);
		phone.openFromMe(R.id.me_contacts, ContactsActivity.class);
		phone.tapItem(R.id.list_friends, 0);
		phone.waitForScreen(ContactsApplyActivity.class);
		phone.waitFor(() -> phone.texts().contains("Bella") && phone.texts().contains("Carlo"));

		tapInRow(phone, "Bella", R.id.iv_contacts_agree);
		phone.waitFor(() -> phone.texts().contains(phone.app().getString(R.string.received)));
		assertTrue(friends(phone, me, gagaId(bella)));
		assertTrue(friends(phone, gagaId(bella), me));

		tapInRow(phone, "Carlo", R.id.iv_contacts_refuse);
		phone.waitFor(() -> !phone.texts().contains("Carlo"));
		assertEquals("refused", request(phone, gagaId(carlo), me).get("state").getAsString());
		assertFalse(friends(phone, me, gagaId(carlo)));

		// my friend list now holds Bella
		phone.screen = home;
		phone.openFromMe(R.id.me_contacts, ContactsActivity.class);
		phone.waitFor(() -> phone.texts().contains("Bella"));
		assertFalse(phone.texts().contains("Carlo"));
	}

	@Test
	public void g4_acceptARequestFromTheChatBar() throws Exception {
		final Phone phone = new Phone();
		phone.quickStart();
		JsonObject bella = phone.person("Bella");
		asks(phone.api.store, gagaId(bella), myId());
		phone.open(phone.chatIntent(bella, 0));
		phone.waitFor(() -> phone.texts().contains(phone.app().getString(R.string.friend_apply)));

		phone.tap(R.id.bt_chat_message_agree);
		phone.waitFor(() -> friends(phone, myId(), gagaId(bella)));
		phone.waitFor(() -> !phone.texts().contains(phone.app().getString(R.string.friend_apply)));
		assertTrue(friends(phone, gagaId(bella), myId()));
	}

	@Test
	public void g5_peopleIMayKnowAndAskingOneOfThem() throws Exception {
		final Phone phone = new Phone();
		phone.quickStart();
		JsonObject bella = phone.person("Bella");
		JsonObject carlo = phone.person("Carlo");
		phone.befriend(myId(), gagaId(bella));
		phone.befriend(gagaId(bella), gagaId(carlo));
		phone.openFromMe(R.id.me_contacts, ContactsActivity.class);
		phone.tapItem(R.id.list_friends, 0);
		phone.waitForScreen(ContactsApplyActivity.class);
		phone.waitFor(() -> phone.texts().contains("Carlo"));
		assertTrue(phone.texts().contains(phone.app().getString(R.string.maybe_konw_person)));
		assertFalse(phone.texts().contains("Bella"));

		tapInRow(phone, "Carlo", R.id.iv_contacts_add);
		phone.waitFor(() -> phone.texts().contains(phone.app().getString(R.string.wait_verify)));
		assertEquals("wait", request(phone, myId(), gagaId(carlo)).get("state").getAsString());
		EMConversation chat = EMChatManager.getInstance().getConversation(carlo.get("imUser").getAsString());
		assertEquals(phone.app().getString(R.string.friend_request_hello),
				((TextMessageBody) chat.getLastMessage().getBody()).getMessage());
	}

	@Test
	public void g6_matchPhoneContactsAndInviteBySms() throws Exception {
		final Phone phone = new Phone();
		phone.quickStart();
		JsonObject bella = phone.person("Bella");
		bella.addProperty("mobileNumber", "13800001111");
		PhoneBook.rows = new Object[][] { { 1L, "Bella at work", "138-0000 1111" }, { 2L, "Uncle Tom", "+86 139 0000 2222" } };
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		phone.openFromMe(R.id.me_contacts, ContactsActivity.class);
		phone.tapItem(R.id.list_friends, 0);
		phone.waitForScreen(ContactsApplyActivity.class);
		phone.tap(R.id.rl_apply_contact);
		phone.waitForScreen(PhoneContactsActivity.class);
		phone.waitFor(() -> phone.texts().contains("Bella") && phone.texts().contains("Uncle Tom"));
		assertTrue(phone.texts().contains("13900002222"));

		tapInRow(phone, "Bella", R.id.iv_phone_add);
		phone.waitFor(() -> request(phone, myId(), gagaId(bella)) != null);
		phone.waitFor(() -> phone.texts().contains(phone.app().getString(R.string.wait_verify)));

		tapInRow(phone, "Uncle Tom", R.id.iv_phone_invite);
		Intent sms = shadowOf(phone.screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("smsto:13900002222", sms.getDataString());
		assertEquals(phone.app().getString(R.string.share_text), sms.getStringExtra("sms_body"));
	}

	@Test
	public void friendRequestRules() throws Exception {
		final Phone phone = new Phone();
		phone.quickStart();
		final String me = myId();
		final JsonObject ann = phone.person("Ann");
		final JsonObject bob = phone.person("Bob");

		// asking someone who has asked me makes us friends at once ([PP]'s second branch)
		asks(phone.api.store, gagaId(ann), me);
		phone.open(new Intent(phone.app(), PeoplePageActivity.class).putExtra("gagaid", gagaId(ann))
				.putExtra("name", "Ann"));
		// the add button works once the profile is in: its content shows then
		phone.waitFor(() -> phone.screen.findViewById(R.id.ll_main_content).isShown());
		phone.tap(R.id.iv_ismyfriends);
		phone.waitFor(() -> friends(phone, me, gagaId(ann)));
		assertTrue(friends(phone, gagaId(ann), me));
		phone.waitFor(() -> !phone.screen.findViewById(R.id.iv_ismyfriends).isShown());

		// a request the server turns down: the chat bar says so and still offers to add
		phone.api.force("/gagaServer/businessServlet/FriendRequest", 3);
		phone.open(phone.chatIntent(bob, 0));
		phone.waitFor(() -> phone.texts().contains(phone.app().getString(R.string.add_contact)));
		phone.tap(R.id.ll_chat_top_message_right);
		phone.waitFor(() -> phone.app().getString(R.string.operation_faile).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(phone.texts().contains(phone.app().getString(R.string.add_contact)));
		assertEquals(null, request(phone, me, gagaId(bob)));
	}

	@Test
	public void friendListChangesAndTheRequestBadge() throws Exception {
		final Phone phone = new Phone();
		MenuActivity home = phone.quickStart();
		final String me = myId();
		JsonObject ann = phone.person("Ann");
		phone.befriend(me, gagaId(ann));
		phone.openFromMe(R.id.me_contacts, ContactsActivity.class);
		phone.waitFor(() -> phone.texts().contains("Ann"));

		// a friend request pushed while the list shows (push 3): the badge counts it, over 99 as "99+"
		Intent push = new Intent().putExtra("action", 10001)
				.putExtra("payload", "{\"type\":3,\"count\":120,\"nickname\":\"Bob\"}".getBytes("UTF-8"));
		new PushReceiver().onReceive(phone.app(), push);
		phone.idle();
		assertTrue(phone.texts().contains("99+"));
		// the request list read, the badge goes
		phone.tapItem(R.id.list_friends, 0);
		phone.waitForScreen(ContactsApplyActivity.class);
		phone.waitFor(() -> Common.UnRead_FriendRequest == 0);

		// Ann ends the friendship (the server marks both records "D" with a newer change number):
		// the list that opens next drops her, from the app's store too
		synchronized (phone.api.store) {
			for (JsonObject r : phone.api.store.list("friends")) {
				r.addProperty("mark", "D");
				r.addProperty("markNum", 9);
			}
		}
		phone.screen = home;
		final ContactsActivity contacts = phone.openFromMe(R.id.me_contacts, ContactsActivity.class);
		phone.waitFor(() -> phone.texts().contains(String.format(contacts.getString(R.string.friend_count), 0)));
		assertFalse(phone.texts().contains("Ann"));
		assertEquals(0, GaGaDBManager.getInstance().getFriendList().size());
	}

	// ---------------------------------------------------------------- helpers

	/** Waits for the greeting that a sent friend request leaves: the last message of my chat with the person. */
	private static void waitForGreeting(final Phone phone, final JsonObject person) throws Exception {
		final String hello = phone.app().getString(R.string.friend_request_hello);
		phone.waitFor(() -> {
			EMMessage last = EMChatManager.getInstance().getConversation(person.get("imUser").getAsString()).getLastMessage();
			return last != null && hello.equals(((TextMessageBody) last.getBody()).getMessage());
		});
	}

	/** The row of a list on the screen in front whose texts hold the text, or null. */
	private static View rowWith(Phone phone, String text) {
		return rowWith(phone.screen.getWindow().getDecorView(), text);
	}

	private static View rowWith(View view, String text) {
		if (view instanceof AdapterView && view.isShown()) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getChildCount(); i++) {
				for (String t : allTexts(list.getChildAt(i))) {
					if (t.contains(text)) {
						return list.getChildAt(i);
					}
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View row = rowWith(((ViewGroup) view).getChildAt(i), text);
				if (row != null) {
					return row;
				}
			}
		}
		return null;
	}

	/** A record of another area's stand-in (FindApi's likes and visits): who did it to whom, now. */
	private static void record(Store store, String list, String from, String toField, String to) {
		JsonObject r = new JsonObject();
		r.addProperty("gagaId", from);
		r.addProperty(toField, to);
		r.addProperty("time", System.currentTimeMillis());
		synchronized (store) {
			store.list(list).add(r);
		}
	}

	/** Taps the button in the list row that shows the text. */
	private static void tapInRow(Phone phone, String text, int buttonId) throws Exception {
		phone.idle();
		View row = rowWith(phone, text);
		if (row == null) {
			throw new AssertionError("no row with " + text + " in " + phone.texts());
		}
		row.findViewById(buttonId).performClick();
		phone.idle();
	}

	/** A request the stand-in keeps (ContactApi's "friendRequests" records), as the asker's app leaves it. */
	private static void asks(Store store, String from, String to) {
		JsonObject r = new JsonObject();
		r.addProperty("gagaId", from);
		r.addProperty("fGagaId", to);
		r.addProperty("state", "wait");
		r.addProperty("time", System.currentTimeMillis());
		synchronized (store) {
			store.list("friendRequests").add(r);
		}
	}

	private static JsonObject request(Phone phone, String from, String to) {
		return phone.record("friendRequests", "gagaId", from, "fGagaId", to);
	}

	private static boolean friends(Phone phone, String owner, String friend) {
		JsonObject r = phone.record("friends", "gagaId", owner, "fGagaId", friend);
		return r != null && "A".equals(r.get("mark").getAsString());
	}

	/** The phone's address book: the rows the test puts in (id, name, number). */
	public static class PhoneBook extends Phone.Provider {
		static Object[][] rows = new Object[0][];

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone._ID,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY });
			for (Object[] row : rows) {
				cursor.addRow(new Object[] { row[0], row[1], row[2], row[1] });
			}
			return cursor;
		}

	}

}
