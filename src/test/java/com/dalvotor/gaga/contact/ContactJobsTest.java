package com.dalvotor.gaga.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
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
import com.dalvotor.gaga.chat.activity.ChatActivity;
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

import java.util.ArrayList;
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
			befriend(phone.api.store, me, id(person(phone.api.store, name)));
		}

		final ContactsActivity contacts = openContacts(phone);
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
		JsonObject bella = person(phone.api.store, "Bella");
		befriend(phone.api.store, myId(), id(bella));
		befriend(phone.api.store, myId(), id(person(phone.api.store, "Carlo")));
		openContacts(phone);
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
		assertEquals(id(bella), page.getStringExtra("gagaid"));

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
		JsonObject bella = person(phone.api.store, "Bella");
		phone.open(chatWith(phone, bella));
		phone.waitFor(() -> phone.texts().contains(phone.app().getString(R.string.add_contact)));

		phone.tap(R.id.ll_chat_top_message_right);
		phone.waitFor(() -> phone.texts().contains(phone.app().getString(R.string.wait_verify)));
		JsonObject request = request(phone.api.store, myId(), id(bella));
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
		final JsonObject ann = person(phone.api.store, "Ann");
		final JsonObject bob = person(phone.api.store, "Bob");
		final JsonObject cleo = person(phone.api.store, "Cleo");
		final JsonObject dan = person(phone.api.store, "Dan");
		record(phone.api.store, "likes", id(cleo), "likedGagaId", me);
		record(phone.api.store, "visits", id(dan), "visitedGagaId", me);

		// [PP], as a search result or a card opens it
		phone.open(new Intent(phone.app(), PeoplePageActivity.class).putExtra("gagaid", id(ann)).putExtra("name", "Ann"));
		phone.waitFor(() -> phone.screen.findViewById(R.id.iv_ismyfriends).isShown());
		phone.tap(R.id.iv_ismyfriends);
		waitForGreeting(phone, ann);
		assertEquals("wait", request(phone.api.store, me, id(ann)).get("state").getAsString());
		assertEquals(phone.app().getString(R.string.add_friend_request), ShadowToast.getTextOfLatestToast());

		// the search by name
		phone.open(new Intent(phone.app(), SearchResultActivity.class).putExtra("search", "0"));
		phone.type(R.id.et_search_content, "Bob");
		phone.tap(R.id.tv_search);
		phone.waitFor(() -> rowWith(phone, "Bob") != null);
		tapInRow(phone, "Bob", R.id.iv_add_friend);
		waitForGreeting(phone, bob);
		assertEquals("wait", request(phone.api.store, me, id(bob)).get("state").getAsString());

		// who liked me, from the Messages tab
		phone.screen = home;
		phone.tap(R.id.tab_chat);
		phone.tap(R.id.rl_chatfg_top_mypraise);
		phone.waitForScreen(LikesActivity.class);
		phone.waitFor(() -> rowWith(phone, "Cleo") != null);
		tapInRow(phone, "Cleo", R.id.bt_mypraise_listitem_button);
		waitForGreeting(phone, cleo);
		assertEquals("wait", request(phone.api.store, me, id(cleo)).get("state").getAsString());

		// who visited me
		phone.screen = home;
		phone.tap(R.id.rl_chatfg_top_visitor);
		phone.waitForScreen(VisitorActivity.class);
		phone.waitFor(() -> rowWith(phone, "Dan") != null);
		tapInRow(phone, "Dan", R.id.bt_visitor_listitem_button);
		waitForGreeting(phone, dan);
		assertEquals("wait", request(phone.api.store, me, id(dan)).get("state").getAsString());
	}

	@Test
	public void g4_acceptOrRefuseRequestsInTheRequestList() throws Exception {
		final Phone phone = new Phone();
		MenuActivity home = phone.quickStart();
		String me = myId();
		JsonObject bella = person(phone.api.store, "Bella");
		JsonObject carlo = person(phone.api.store, "Carlo");
		asks(phone.api.store, id(bella), me);
		asks(phone.api.store, id(carlo), me);
		openContacts(phone);
		phone.tapItem(R.id.list_friends, 0);
		phone.waitForScreen(ContactsApplyActivity.class);
		phone.waitFor(() -> phone.texts().contains("Bella") && phone.texts().contains("Carlo"));

		tapInRow(phone, "Bella", R.id.iv_contacts_agree);
		phone.waitFor(() -> phone.texts().contains(phone.app().getString(R.string.received)));
		assertTrue(friends(phone.api.store, me, id(bella)));
		assertTrue(friends(phone.api.store, id(bella), me));

		tapInRow(phone, "Carlo", R.id.iv_contacts_refuse);
		phone.waitFor(() -> !phone.texts().contains("Carlo"));
		assertEquals("refused", request(phone.api.store, id(carlo), me).get("state").getAsString());
		assertFalse(friends(phone.api.store, me, id(carlo)));

		// my friend list now holds Bella
		phone.screen = home;
		openContacts(phone);
		phone.waitFor(() -> phone.texts().contains("Bella"));
		assertFalse(phone.texts().contains("Carlo"));
	}

	@Test
	public void g4_acceptARequestFromTheChatBar() throws Exception {
		final Phone phone = new Phone();
		phone.quickStart();
		JsonObject bella = person(phone.api.store, "Bella");
		asks(phone.api.store, id(bella), myId());
		phone.open(chatWith(phone, bella));
		phone.waitFor(() -> phone.texts().contains(phone.app().getString(R.string.friend_apply)));

		phone.tap(R.id.bt_chat_message_agree);
		phone.waitFor(() -> friends(phone.api.store, myId(), id(bella)));
		phone.waitFor(() -> !phone.texts().contains(phone.app().getString(R.string.friend_apply)));
		assertTrue(friends(phone.api.store, id(bella), myId()));
	}

	@Test
	public void g5_peopleIMayKnowAndAskingOneOfThem() throws Exception {
		final Phone phone = new Phone();
		phone.quickStart();
		JsonObject bella = person(phone.api.store, "Bella");
		JsonObject carlo = person(phone.api.store, "Carlo");
		befriend(phone.api.store, myId(), id(bella));
		befriend(phone.api.store, id(bella), id(carlo));
		openContacts(phone);
		phone.tapItem(R.id.list_friends, 0);
		phone.waitForScreen(ContactsApplyActivity.class);
		phone.waitFor(() -> phone.texts().contains("Carlo"));
		assertTrue(phone.texts().contains(phone.app().getString(R.string.maybe_konw_person)));
		assertFalse(phone.texts().contains("Bella"));

		tapInRow(phone, "Carlo", R.id.iv_contacts_add);
		phone.waitFor(() -> phone.texts().contains(phone.app().getString(R.string.wait_verify)));
		assertEquals("wait", request(phone.api.store, myId(), id(carlo)).get("state").getAsString());
		EMConversation chat = EMChatManager.getInstance().getConversation(carlo.get("imUser").getAsString());
		assertEquals(phone.app().getString(R.string.friend_request_hello),
				((TextMessageBody) chat.getLastMessage().getBody()).getMessage());
	}

	@Test
	public void g6_matchPhoneContactsAndInviteBySms() throws Exception {
		final Phone phone = new Phone();
		phone.quickStart();
		JsonObject bella = person(phone.api.store, "Bella");
		bella.addProperty("mobileNumber", "13800001111");
		PhoneBook.rows = new Object[][] { { 1L, "Bella at work", "138-0000 1111" }, { 2L, "Uncle Tom", "+86 139 0000 2222" } };
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		openContacts(phone);
		phone.tapItem(R.id.list_friends, 0);
		phone.waitForScreen(ContactsApplyActivity.class);
		phone.tap(R.id.rl_apply_contact);
		phone.waitForScreen(PhoneContactsActivity.class);
		phone.waitFor(() -> phone.texts().contains("Bella") && phone.texts().contains("Uncle Tom"));
		assertTrue(phone.texts().contains("13900002222"));

		tapInRow(phone, "Bella", R.id.iv_phone_add);
		phone.waitFor(() -> request(phone.api.store, myId(), id(bella)) != null);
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
		final JsonObject ann = person(phone.api.store, "Ann");
		final JsonObject bob = person(phone.api.store, "Bob");

		// asking someone who has asked me makes us friends at once ([PP]'s second branch)
		asks(phone.api.store, id(ann), me);
		phone.open(new Intent(phone.app(), PeoplePageActivity.class).putExtra("gagaid", id(ann)).putExtra("name", "Ann"));
		phone.waitFor(() -> phone.screen.findViewById(R.id.iv_ismyfriends).isShown());
		phone.tap(R.id.iv_ismyfriends);
		phone.waitFor(() -> friends(phone.api.store, me, id(ann)));
		assertTrue(friends(phone.api.store, id(ann), me));
		phone.waitFor(() -> !phone.screen.findViewById(R.id.iv_ismyfriends).isShown());

		// a request the server turns down: the chat bar says so and still offers to add
		phone.api.force("/gagaServer/businessServlet/FriendRequest", 3);
		phone.open(chatWith(phone, bob));
		phone.waitFor(() -> phone.texts().contains(phone.app().getString(R.string.add_contact)));
		phone.tap(R.id.ll_chat_top_message_right);
		phone.waitFor(() -> phone.app().getString(R.string.operation_faile).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(phone.texts().contains(phone.app().getString(R.string.add_contact)));
		assertEquals(null, request(phone.api.store, me, id(bob)));
	}

	@Test
	public void friendListChangesAndTheRequestBadge() throws Exception {
		final Phone phone = new Phone();
		MenuActivity home = phone.quickStart();
		final String me = myId();
		JsonObject ann = person(phone.api.store, "Ann");
		befriend(phone.api.store, me, id(ann));
		openContacts(phone);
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
		final ContactsActivity contacts = openContacts(phone);
		phone.waitFor(() -> phone.texts().contains(String.format(contacts.getString(R.string.friend_count), 0)));
		assertFalse(phone.texts().contains("Ann"));
		assertEquals(0, GaGaDBManager.getInstance().getFriendList().size());
	}

	// ---------------------------------------------------------------- helpers

	private static ContactsActivity openContacts(Phone phone) throws Exception {
		phone.tap(R.id.tab_me);
		phone.tap(R.id.me_contacts);
		return phone.waitForScreen(ContactsActivity.class);
	}

	/** The Intent [PP]'s "say hi" builds for a chat with the person. */
	private static Intent chatWith(Phone phone, JsonObject person) {
		Intent intent = new Intent(phone.app(), ChatActivity.class);
		intent.putExtra("gagaid", id(person));
		intent.putExtra("nickname", person.get("nickname").getAsString());
		intent.putExtra("imuser", person.get("imUser").getAsString());
		intent.putExtra("headurl", "");
		intent.putExtra("isfriend", 0);
		intent.putExtra("isblocked", 0);
		return intent;
	}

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
				List<String> texts = new ArrayList<String>();
				collect(list.getChildAt(i), texts);
				for (String t : texts) {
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

	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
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

	private static JsonObject request(Store store, String from, String to) {
		synchronized (store) {
			for (JsonObject r : store.list("friendRequests")) {
				if (r.get("gagaId").getAsString().equals(from) && r.get("fGagaId").getAsString().equals(to)) {
					return r;
				}
			}
		}
		return null;
	}

	private static boolean friends(Store store, String owner, String friend) {
		synchronized (store) {
			for (JsonObject r : store.list("friends")) {
				if (r.get("gagaId").getAsString().equals(owner) && r.get("fGagaId").getAsString().equals(friend)) {
					return "A".equals(r.get("mark").getAsString());
				}
			}
		}
		return false;
	}

	/** The phone's address book: the rows the test puts in (id, name, number). */
	public static class PhoneBook extends ContentProvider {
		static Object[][] rows = new Object[0][];

		@Override
		public boolean onCreate() {
			return true;
		}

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

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static String myId() {
		return GaGaApplication.getInstance().getUser_2().getGagaId();
	}

	private static String id(JsonObject account) {
		return account.get("gagaId").getAsString();
	}

	/** Another user, made in the stand-in the way a sign-up makes one. */
	private static JsonObject person(Store store, String nickname) {
		JsonObject account = store.newAccount();
		account.addProperty("nickname", nickname);
		account.addProperty("genderId", "2");
		account.addProperty("langId", "1");
		return account;
	}

	/** A friendship the stand-in keeps (ContactApi's "friends" records), as an accepted request leaves it. */
	private static void befriend(Store store, String a, String b) {
		synchronized (store) {
			long mark = store.list("friends").size() + 1;
			for (String[] side : new String[][] { { a, b }, { b, a } }) {
				JsonObject r = new JsonObject();
				r.addProperty("gagaId", side[0]);
				r.addProperty("fGagaId", side[1]);
				r.addProperty("noteName", "");
				r.addProperty("mark", "A");
				r.addProperty("markNum", mark);
				store.list("friends").add(r);
			}
		}
	}
}
