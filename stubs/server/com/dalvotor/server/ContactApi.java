package com.dalvotor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The web API stand-in's paths for the contacts: friends, friend requests, service accounts, people one may know
 * and phone contact matching (see {@link WebApi}).
 *
 * Records (other areas read them; change them only through the helpers below or in the same shape):
 * <ul>
 * <li>{@code store.list("friends")}: one record per side of a friendship, so a friendship of A and B is two records:
 * {@code {gagaId: owner, fGagaId: the friend, noteName: the owner's note for the friend ("" = none),
 * mark: "A" (a friend) or "D" (no longer one), markNum: long}}. markNum is the change number ({@link #nextMark})
 * of the record's last change: bs:FriendList hands out the records changed after the markNum the app sends, and the
 * app's ContactDao adds "A" rows and drops "D" rows. So a deletion (bs:FriendDelete) sets mark "D" and a new markNum
 * on both records rather than removing them; a note (bs:Friendnote) sets noteName and a new markNum on the owner's.</li>
 * <li>{@code store.list("friendRequests")}: {@code {gagaId: who asks, fGagaId: whom, state: "wait", "agreed" or
 * "refused", time: millis}}; one record per pair and direction, a new request renews it.</li>
 * <li>{@code store.list("phoneBooks")}: {@code {gagaId, mobileNumber}}, the numbers a user's phone contacts match sent.</li>
 * <li>Service accounts (customer service, bs:FriendService) are ordinary accounts with the server field
 * {@code "_service": true}; the first bs:FriendService call makes one when none exists.</li>
 * </ul>
 * Friend states as the app's Common names them: 0 not a friend, 1 friend, 2 the other asked me, 3 I asked the other.
 */
final class ContactApi {

	private static final String BS = "/gagaServer/businessServlet/";
	private static final String V4 = "/GAGA/V4.0";

	/** The account fields a Contact carries (only these, so that no other field's type trips the app's parser). */
	private static final String[] CONTACT_FIELDS = { "gagaId", "nickname", "avatarUrl", "countryId", "countryName",
			"genderId", "langId", "imUser", "signature", "birthday", "mobileNumber" };

	private ContactApi() {
	}

	static void register(final WebApi api) {
		final Store store = api.store;

		// The friends changed after the app's markNum, and the newest markNum.
		api.route(BS + "FriendList", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String me = call.str("gagaId");
				long since = call.json().has("markNum") ? call.json().get("markNum").getAsLong() : 0;
				JsonArray friends = new JsonArray();
				long markNum = since;
				synchronized (store) {
					for (JsonObject r : store.list("friends")) {
						long mark = r.get("markNum").getAsLong();
						if (!me.equals(r.get("gagaId").getAsString()) || mark <= since) {
							continue;
						}
						JsonObject account = store.account(r.get("fGagaId").getAsString());
						JsonObject c = account == null ? new JsonObject() : contact(account);
						c.addProperty("gagaId", r.get("fGagaId").getAsString());
						// no note of one's own: the note is the friend's nickname (ContactDao reads it so)
						String note = r.get("noteName").getAsString();
						c.addProperty("noteName", note.isEmpty() && account != null ? account.get("nickname").getAsString() : note);
						c.addProperty("mark", r.get("mark").getAsString());
						friends.add(c);
						markNum = Math.max(markNum, mark);
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("friends", friends);
				answer.addProperty("markNum", markNum);
				return answer;
			}
		});

		// A request to fGagaId; when fGagaId has asked first, the two become friends.
		api.route(BS + "FriendRequest", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String me = call.str("gagaId");
				String other = call.str("fGagaId");
				if (store.account(other) == null || me.equals(other)) {
					return WebApi.status(105);
				}
				synchronized (store) {
					if (areFriends(store, me, other)) {
						return null;
					}
					JsonObject theirs = request(store, other, me);
					if (theirs != null && "wait".equals(theirs.get("state").getAsString())) {
						theirs.addProperty("state", "agreed");
						befriend(store, me, other);
						return null;
					}
					JsonObject mine = request(store, me, other);
					if (mine == null) {
						mine = new JsonObject();
						mine.addProperty("gagaId", me);
						mine.addProperty("fGagaId", other);
						store.list("friendRequests").add(mine);
					}
					mine.addProperty("state", "wait");
					mine.addProperty("time", System.currentTimeMillis());
				}
				return null;
			}
		});

		// The requests made to me that I have not refused, newest first; isFriend 1 once agreed, else 2.
		api.route(BS + "FriendRequestList", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String me = call.str("gagaId");
				List<JsonObject> mine = new ArrayList<JsonObject>();
				synchronized (store) {
					for (JsonObject r : store.list("friendRequests")) {
						if (me.equals(r.get("fGagaId").getAsString()) && !"refused".equals(r.get("state").getAsString())) {
							mine.add(r);
						}
					}
				}
				JsonArray friends = new JsonArray();
				for (int i = mine.size() - 1; i >= 0; i--) {
					JsonObject account = store.account(mine.get(i).get("gagaId").getAsString());
					if (account != null) {
						JsonObject c = contact(account);
						c.addProperty("isFriend", areFriends(store, me, account.get("gagaId").getAsString()) ? 1 : 2);
						friends.add(c);
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("friends", friends);
				return answer;
			}
		});

		// I (gagaId) agree to fGagaId's request: each is in the other's friend list.
		api.route(BS + "FriendAdd", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String me = call.str("gagaId");
				String other = call.str("fGagaId");
				synchronized (store) {
					JsonObject theirs = request(store, other, me);
					if (theirs == null || "refused".equals(theirs.get("state").getAsString())) {
						return WebApi.status(105);
					}
					theirs.addProperty("state", "agreed");
					befriend(store, me, other);
				}
				return null;
			}
		});

		// I (gagaId) refuse fGagaId's request.
		api.route(BS + "FriendRefuse", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					JsonObject theirs = request(store, call.str("fGagaId"), call.str("gagaId"));
					if (theirs == null || !"wait".equals(theirs.get("state").getAsString())) {
						return WebApi.status(105);
					}
					theirs.addProperty("state", "refused");
				}
				return null;
			}
		});

		// The service accounts (customer service); one is made on first use.
		api.route(BS + "FriendService", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonArray friends = new JsonArray();
				synchronized (store) {
					for (JsonObject account : serviceAccounts(store, call.str("landId"))) {
						friends.add(contact(account));
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("friends", friends);
				return answer;
			}
		});

		// The friendship of gagaId with friendGagaId as the chat screen's bar shows it, with the other's profile and
		// whether gagaId blocked them (ChatApi's "blocks").
		api.route(V4 + "/Friend/Message", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject account = store.account(call.str("friendGagaId"));
				if (account == null) {
					return WebApi.status(105);
				}
				JsonObject answer = contact(account);
				answer.addProperty("isFriend", friendState(store, call.str("gagaId"), call.str("friendGagaId")));
				answer.addProperty("isBlocked", blocked(store, call.str("gagaId"), call.str("friendGagaId")) ? 1 : 0);
				return answer;
			}
		});

		// People I may know: the friends of my friends and the people my phone contacts hold, who are neither me,
		// my friends nor asking me; commonFriend counts our common friends, isFriend 3 marks those I asked.
		api.route(V4 + "/Like/MayFirendList", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String me = call.str("gagaId");
				Map<String, Integer> common = new LinkedHashMap<String, Integer>();
				synchronized (store) {
					for (String friend : friendsOf(store, me)) {
						for (String theirs : friendsOf(store, friend)) {
							Integer n = common.get(theirs);
							common.put(theirs, n == null ? 1 : n + 1);
						}
					}
					for (JsonObject r : store.list("phoneBooks")) {
						if (me.equals(r.get("gagaId").getAsString())) {
							JsonObject account = accountByMobile(store, r.get("mobileNumber").getAsString());
							if (account != null && !common.containsKey(account.get("gagaId").getAsString())) {
								common.put(account.get("gagaId").getAsString(), 0);
							}
						}
					}
				}
				JsonArray likes = new JsonArray();
				for (Map.Entry<String, Integer> e : common.entrySet()) {
					int state = friendState(store, me, e.getKey());
					JsonObject account = store.account(e.getKey());
					if (e.getKey().equals(me) || state == 1 || state == 2 || account == null) {
						continue;
					}
					JsonObject c = contact(account);
					c.addProperty("commonFriend", e.getValue());
					c.addProperty("isFriend", state);
					likes.add(c);
				}
				JsonObject answer = new JsonObject();
				answer.add("likes", likes);
				return answer;
			}
		});

		// The numbers of my phone contacts: the people signed up with them (invited 1 once I asked them) and the
		// numbers of no account (echoed as sent, so that the app finds their names again).
		api.route(V4 + "/MobileContactsMatch", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String me = call.str("gagaId");
				JsonArray signups = new JsonArray();
				JsonArray unsignups = new JsonArray();
				JsonElement numbers = call.json().get("mobileNumbers");
				if (numbers != null && numbers.isJsonArray()) {
					for (JsonElement n : numbers.getAsJsonArray()) {
						String number = n.getAsString();
						synchronized (store) {
							JsonObject entry = new JsonObject();
							entry.addProperty("gagaId", me);
							entry.addProperty("mobileNumber", number);
							if (!store.list("phoneBooks").contains(entry)) {
								store.list("phoneBooks").add(entry);
							}
						}
						JsonObject account = accountByMobile(store, number);
						if (account == null) {
							JsonObject c = new JsonObject();
							c.addProperty("mobileNumber", number);
							unsignups.add(c);
						} else if (!account.get("gagaId").getAsString().equals(me)
								&& !areFriends(store, me, account.get("gagaId").getAsString())) {
							JsonObject c = contact(account);
							c.addProperty("invited", friendState(store, me, account.get("gagaId").getAsString()) == 3 ? 1 : 0);
							signups.add(c);
						}
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("signups", signups);
				answer.add("unsignups", unsignups);
				return answer;
			}
		});
	}

	// ---------------------------------------------------------------- helpers (other areas may call them)

	/** A new change number for a "friends" record, above every one given before. */
	static long nextMark(Store store) {
		long max = 0;
		synchronized (store) {
			for (JsonObject r : store.list("friends")) {
				max = Math.max(max, r.get("markNum").getAsLong());
			}
		}
		return max + 1;
	}

	/** The owner's "friends" record for the friend (whatever its mark), or null. */
	static JsonObject friendRecord(Store store, String owner, String friend) {
		synchronized (store) {
			for (JsonObject r : store.list("friends")) {
				if (owner.equals(r.get("gagaId").getAsString()) && friend.equals(r.get("fGagaId").getAsString())) {
					return r;
				}
			}
		}
		return null;
	}

	static boolean areFriends(Store store, String a, String b) {
		JsonObject r = friendRecord(store, a, b);
		return r != null && "A".equals(r.get("mark").getAsString());
	}

	/** The gagaIds of the owner's friends. */
	static List<String> friendsOf(Store store, String owner) {
		List<String> ids = new ArrayList<String>();
		synchronized (store) {
			for (JsonObject r : store.list("friends")) {
				if (owner.equals(r.get("gagaId").getAsString()) && "A".equals(r.get("mark").getAsString())) {
					ids.add(r.get("fGagaId").getAsString());
				}
			}
		}
		return ids;
	}

	/** 1 friends, 3 me waiting for the other, 2 the other waiting for me, 0 none (Common's friend states). */
	static int friendState(Store store, String me, String other) {
		synchronized (store) {
			if (areFriends(store, me, other)) {
				return 1;
			}
			JsonObject mine = request(store, me, other);
			if (mine != null && "wait".equals(mine.get("state").getAsString())) {
				return 3;
			}
			JsonObject theirs = request(store, other, me);
			if (theirs != null && "wait".equals(theirs.get("state").getAsString())) {
				return 2;
			}
		}
		return 0;
	}

	/** Makes (or makes again) the two friends of each other. */
	static void befriend(Store store, String a, String b) {
		synchronized (store) {
			long mark = nextMark(store);
			for (String[] side : new String[][] { { a, b }, { b, a } }) {
				JsonObject r = friendRecord(store, side[0], side[1]);
				if (r == null) {
					r = new JsonObject();
					r.addProperty("gagaId", side[0]);
					r.addProperty("fGagaId", side[1]);
					r.addProperty("noteName", "");
					store.list("friends").add(r);
				}
				r.addProperty("mark", "A");
				r.addProperty("markNum", mark);
			}
		}
	}

	/** The request from one to another, or null. */
	private static JsonObject request(Store store, String from, String to) {
		synchronized (store) {
			for (JsonObject r : store.list("friendRequests")) {
				if (from.equals(r.get("gagaId").getAsString()) && to.equals(r.get("fGagaId").getAsString())) {
					return r;
				}
			}
		}
		return null;
	}

	/** Whether one blocked the other in chat (ChatApi's "blocks" records). */
	static boolean blocked(Store store, String gagaId, String other) {
		synchronized (store) {
			for (JsonObject r : store.list("blocks")) {
				if (gagaId.equals(r.get("gagaId").getAsString()) && other.equals(r.get("blockedGagaId").getAsString())) {
					return true;
				}
			}
		}
		return false;
	}

	/** The service accounts; the first call makes one. */
	private static List<JsonObject> serviceAccounts(Store store, String langId) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject account : store.accounts()) {
			if (account.has("_service")) {
				found.add(account);
			}
		}
		if (found.isEmpty()) {
			JsonObject account = store.newAccount();
			account.addProperty("nickname", "GaGa Service");
			account.addProperty("langId", langId);
			account.addProperty("_service", true);
			found.add(account);
		}
		return found;
	}

	/** The account whose mobile number is this one (digits compared), or null. */
	private static JsonObject accountByMobile(Store store, String number) {
		String digits = number.replaceAll("[^0-9]", "");
		if (digits.isEmpty()) {
			return null;
		}
		for (JsonObject account : store.accounts()) {
			JsonElement mobile = account.get("mobileNumber");
			if (mobile != null && !mobile.isJsonNull() && digits.equals(mobile.getAsString().replaceAll("[^0-9]", ""))) {
				return account;
			}
		}
		return null;
	}

	/** The account as a Contact of the app: the fields it carries. */
	static JsonObject contact(JsonObject account) {
		JsonObject c = new JsonObject();
		for (String field : CONTACT_FIELDS) {
			JsonElement e = account.get(field);
			if (e != null && !e.isJsonNull()) {
				c.add(field, e.deepCopy());
			}
		}
		return c;
	}
}
