package com.dalvotor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The web API stand-in's paths for the me and settings: my page, profile fields, bindings, passwords, switches,
 * feedback, events and the upgrade check (see {@link WebApi}).
 *
 * My page counts what the other areas keep: friends ({@link ContactApi}), likes ({@link FindApi}), my posts and
 * their pictures ({@link NewsApi}'s "zones"; the album's pictures are theirs, and /Zone/Photos/* are NewsApi's) and
 * the gifts I received ({@link WalletApi}'s "gifts").
 *
 * Settings change the stored account (the fields as the app's User reads them), so the next /Meet/Homepage/Me or
 * log-on shows them. The account of a request is the one its "gagaId" names; the bindings send the account's "pid"
 * instead, which the accounts here do not have, so those take the account of "visitGagaId" (the signed-in user).
 * Passwords are kept as the app sends them (MD5) in "_password", with "isPassword" true (see {@link AccountApi}).
 *
 * Records:
 * <ul>
 * <li>{@code store.list("jobs")}: {@code {id, name, langId}} and {@code store.list("interests")}:
 * {@code {interestId, interestName, langId}}, the job and hobby dictionaries; nothing in the app makes them, so a
 * test puts them there as the operator would. A record without langId is offered in every language.</li>
 * <li>{@code store.list("actions")}: the events, as the app's Active reads them ({@code {Id, actFlag, actTitle, actDes,
 * actUrl, actContent, actTime, landId}}; landId empty or absent: every language); put there as the operator would.
 * {@code store.list("actionReads")}: {@code {gagaId, id}}, the events a user opened (bs:actionDetail).</li>
 * <li>{@code store.list("versions")}: {@code {currentVersion, versionname, desciption, url, force}}, the app versions
 * released; put there as the operator would. Without one above the asking version /Setting/Upgrade answers 105.</li>
 * <li>{@code store.list("feedback")}: {@code {gagaId, content, time}}, what /Setting/FeedBack received.</li>
 * <li>{@code store.list("usage")}: {@code {gagaId, events: ["type|millis[|screen]", ...]}}, what DataCollect
 * uploaded.</li>
 * </ul>
 */
final class MeApi {

	private static final String V4 = "/GAGA/V4.0";
	private static final String BS = "/gagaServer/businessServlet/";
	/** Events per page of bs:actionList. */
	static final int ACTION_PAGE = 10;
	private static final Random RANDOM = new Random();

	private MeApi() {
	}

	static void register(final WebApi api) {
		final Store store = api.store;

		// ------------------------------------------------------------ my page

		// My page: the account's profile with the counts and the newest pictures the other areas' records give.
		api.route(V4 + "/Meet/Homepage/Me", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject account = store.account(call.str("gagaId"));
				return account == null ? WebApi.status(102) : homepage(store, account);
			}
		});

		// A nickname no account has; registered with its fixed part: the gagaId and the token follow.
		api.route(V4 + "/User/RandomNickname/", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String nickname;
				do {
					nickname = "GaGa" + (100000 + RANDOM.nextInt(900000));
				} while (store.findAccount("nickname", nickname) != null);
				JsonObject answer = new JsonObject();
				answer.addProperty("nickname", nickname);
				return answer;
			}
		});

		// ------------------------------------------------------------ profile fields

		// A blank nickname answers 112.
		api.route(V4 + "/User/Settings/Nickname", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				if (call.str("nickname").trim().isEmpty()) {
					return WebApi.status(112);
				}
				return set(store, call, "nickname", call.str("nickname"));
			}
		});
		for (final String field : new String[] { "Job", "Height", "Weight", "Signature", "Interest" }) {
			final String name = field.substring(0, 1).toLowerCase(Locale.ROOT) + field.substring(1);
			api.route(V4 + "/User/Settings/" + field, new WebApi.Route() {
				@Override
				public Object answer(WebApi.Call call) {
					return set(store, call, name, call.str(name));
				}
			});
		}
		api.route(V4 + "/User/Settings/Lang", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return set(store, call, "langId", call.str("langId"));
			}
		});

		// The country (ISO code); its name in the account's language goes with it, as the other areas show it.
		api.route(V4 + "/User/Settings/Country", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject account = store.account(call.str("gagaId"));
				if (account == null) {
					return WebApi.status(102);
				}
				String iso = call.str("countryId");
				JsonObject fields = new JsonObject();
				fields.addProperty("countryId", iso);
				fields.addProperty("countryName", new Locale("", iso).getDisplayCountry(language(account)));
				return set(store, account, fields);
			}
		});

		// The birthday ("yyyy-M-d") and whether others see the age ("1" or "0").
		api.route(V4 + "/User/Settings/Birthday", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject fields = new JsonObject();
				fields.addProperty("birthday", call.str("birthday"));
				fields.addProperty("isOpenAge", "1".equals(call.str("isOpenAge")));
				return set(store, store.account(call.str("gagaId")), fields);
			}
		});

		// The switches: ifOnOff 1 on, 0 off.
		String[][] switches = { { "Message", "isMsg" }, { "Voice", "isVoice" }, { "Vibrate", "isVibrate" } };
		for (final String[] s : switches) {
			api.route(V4 + "/User/Settings/" + s[0], new WebApi.Route() {
				@Override
				public Object answer(WebApi.Call call) {
					JsonObject fields = new JsonObject();
					fields.addProperty(s[1], "1".equals(call.str("ifOnOff")));
					return set(store, store.account(call.str("gagaId")), fields);
				}
			});
		}

		// The job and hobby dictionaries in the asked language; registered with their fixed parts: the language
		// id (and the token) follow.
		String[][] dictionaries = { { "/User/JobList/", "jobs" }, { "/Dict/Interest/List/", "interests" } };
		for (final String[] d : dictionaries) {
			api.route(V4 + d[0], new WebApi.Route() {
				@Override
				public Object answer(WebApi.Call call) {
					JsonObject answer = new JsonObject();
					answer.add(d[1], dictionary(store, d[1], firstAfter(call, V4 + d[0])));
					return answer;
				}
			});
		}

		// ------------------------------------------------------------ bindings and passwords

		// A phone number, with the code last sent to it (101 otherwise); a number another account has answers 104.
		api.route(V4 + "/User/Settings/MobileNumber", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject account = bindingAccount(store, call);
				if (account == null) {
					return WebApi.status(102);
				}
				String number = call.str("mobileNumber");
				if (heldByAnother(store, account, "mobileNumber", number)) {
					return WebApi.status(104);
				}
				if (!AccountApi.codeMatches(store, number, call.str("checkCode"))) {
					return WebApi.status(101);
				}
				synchronized (store) {
					account.addProperty("mobileNumber", number);
					account.addProperty("_locationCode", call.str("locationCode"));
				}
				return null;
			}
		});

		// An email, and with a password the log-on password; an address another account has answers 104.
		api.route(V4 + "/User/Settings/Email", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject account = bindingAccount(store, call);
				if (account == null) {
					return WebApi.status(102);
				}
				String email = call.str("email");
				if (heldByAnother(store, account, "email", email)) {
					return WebApi.status(104);
				}
				synchronized (store) {
					account.addProperty("email", email);
					if (!call.str("password").isEmpty()) {
						AccountApi.setPassword(account, call.str("password"));
					}
				}
				return null;
			}
		});

		// A third-party account (thirdType MB, FB, TT or QQ); one that another account has answers 104.
		api.route(V4 + "/User/Settings/Third", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject account = bindingAccount(store, call);
				String field = AccountApi.thirdField(call.str("thirdType"));
				if (account == null) {
					return WebApi.status(102);
				}
				if (field == null) {
					return WebApi.status(2);
				}
				if (heldByAnother(store, account, field, call.str("thirdId"))) {
					return WebApi.status(104);
				}
				return set(store, call, account, field, call.str("thirdId"));
			}
		});

		// Whether the password is the account's (103 otherwise).
		api.route(V4 + "/User/Settings/Password/Check", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject account = store.account(call.str("gagaId"));
				if (account == null) {
					return WebApi.status(102);
				}
				return WebApi.status(passwordIs(account, call.str("password")) ? 0 : 103);
			}
		});

		// A new password (password1). The old one (password), when the app sends one, must be the account's (103).
		api.route(V4 + "/User/Settings/Password", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject account = store.account(call.str("gagaId"));
				if (account == null) {
					return WebApi.status(102);
				}
				if (!call.str("password").isEmpty() && !passwordIs(account, call.str("password"))) {
					return WebApi.status(103);
				}
				if (call.str("password1").isEmpty()) {
					return WebApi.status(2);
				}
				synchronized (store) {
					AccountApi.setPassword(account, call.str("password1"));
				}
				return null;
			}
		});

		// ------------------------------------------------------------ about: upgrade and feedback

		// The newest released version when it is above the asking one; 105 when there is none.
		api.route(V4 + "/Setting/Upgrade", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				int asking = call.str("version").isEmpty() ? 0 : Integer.parseInt(call.str("version"));
				JsonObject newest = null;
				synchronized (store) {
					for (JsonObject version : store.list("versions")) {
						if (newest == null || version.get("currentVersion").getAsInt() > newest.get("currentVersion").getAsInt()) {
							newest = version;
						}
					}
				}
				if (newest == null || newest.get("currentVersion").getAsInt() <= asking) {
					return WebApi.status(105);
				}
				return newest.deepCopy();
			}
		});

		api.route(V4 + "/Setting/FeedBack", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				if (call.str("content").trim().isEmpty()) {
					return WebApi.status(2);
				}
				JsonObject record = new JsonObject();
				record.addProperty("gagaId", call.str("gagaId"));
				record.addProperty("content", call.str("content"));
				record.addProperty("time", System.currentTimeMillis());
				synchronized (store) {
					store.list("feedback").add(record);
				}
				return null;
			}
		});

		// ------------------------------------------------------------ events

		// One page of the events in the user's language, newest first; news 1 marks those the user opened. A page
		// past the last answers 105.
		api.route(BS + "actionList", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String me = call.str("gagaId");
				String langId = call.str("langId");
				int pageNo = call.str("pageNo").isEmpty() ? 1 : Integer.parseInt(call.str("pageNo"));
				List<JsonObject> events = new ArrayList<JsonObject>();
				synchronized (store) {
					for (JsonObject action : store.list("actions")) {
						String lang = text(action, "landId");
						if (lang.isEmpty() || lang.equalsIgnoreCase(langId)) {
							JsonObject event = action.deepCopy();
							event.addProperty("news", read(store, me, action.get("Id").getAsString()) ? 1 : 0);
							events.add(0, event);
						}
					}
				}
				int from = (pageNo - 1) * ACTION_PAGE;
				if (pageNo > 1 && from >= events.size()) {
					return WebApi.status(105);
				}
				JsonArray page = new JsonArray();
				for (int i = Math.max(0, from); i < Math.min(events.size(), from + ACTION_PAGE); i++) {
					page.add(events.get(i));
				}
				JsonObject answer = new JsonObject();
				answer.add("actionList", page);
				return answer;
			}
		});

		// One event; the user has opened it from now on. An unknown one answers 105.
		api.route(BS + "actionDetail", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String me = call.str("gagaId");
				String id = call.str("id");
				synchronized (store) {
					for (JsonObject action : store.list("actions")) {
						if (action.get("Id").getAsString().equals(id)) {
							if (!read(store, me, id)) {
								JsonObject record = new JsonObject();
								record.addProperty("gagaId", me);
								record.addProperty("id", id);
								store.list("actionReads").add(record);
							}
							return action.deepCopy();
						}
					}
				}
				return WebApi.status(105);
			}
		});

		// ------------------------------------------------------------ usage

		// DataCollect's upload: a GET with the device data (G) and the events (H) as JSON in the gghd header.
		api.route("/appServer/businessServlet", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject data = JsonParser.parseString(call.headers.get("gghd")).getAsJsonObject();
				JsonObject usage = new JsonObject();
				usage.add("gagaId", data.getAsJsonObject("G").get("GID"));
				usage.add("events", data.get("H"));
				synchronized (store) {
					store.list("usage").add(usage);
				}
				return null;
			}
		});
	}

	// ---------------------------------------------------------------- answers

	/** My page: the profile and what the other areas' records hold about me. */
	private static JsonObject homepage(Store store, JsonObject account) {
		String me = account.get("gagaId").getAsString();
		JsonObject page = Store.profile(account);
		page.addProperty("isUpload", text(account, "avatarUrl").isEmpty() ? 0 : 1);
		page.addProperty("firendCount", ContactApi.friendsOf(store, me).size());
		int likes = 0;
		synchronized (store) {
			for (JsonObject like : store.list("likes")) {
				if (me.equals(like.get("likedGagaId").getAsString())) {
					likes++;
				}
			}
		}
		page.addProperty("likeCount", likes);
		// my shown posts (NewsApi's "zones"), newest first: the album is their pictures
		JsonArray images = new JsonArray();
		int zones = 0;
		synchronized (store) {
			List<JsonObject> all = store.list("zones");
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject zone = all.get(i);
				if (!me.equals(text(zone, "gagaId")) || zone.get("isPublish").getAsInt() != 1) {
					continue;
				}
				JsonArray pictures = zone.getAsJsonArray("images");
				if (zones++ == 0) {
					page.addProperty("lastZoneContent", text(zone, "content"));
					page.addProperty("lastZoneThumbnailUrl", pictures.size() > 0 ? pictures.get(0).getAsString() : "");
				}
				images.addAll(pictures);
			}
		}
		page.add("images", images);
		page.addProperty("imageCount", images.size());
		page.addProperty("zoneCount", zones);
		// the gifts I received (WalletApi's "gifts"), newest first
		JsonArray gifts = new JsonArray();
		synchronized (store) {
			List<JsonObject> given = store.list("gifts");
			for (int i = given.size() - 1; i >= 0; i--) {
				if (me.equals(text(given.get(i), "_receiveGagaId"))) {
					gifts.add(text(given.get(i), "imageUrl"));
				}
			}
		}
		page.add("gifts", gifts);
		page.addProperty("giftCount", gifts.size());
		return page;
	}

	/** The dictionary's records in the language (and those for every language). */
	private static JsonArray dictionary(Store store, String name, String langId) {
		JsonArray entries = new JsonArray();
		synchronized (store) {
			for (JsonObject entry : store.list(name)) {
				String lang = text(entry, "langId");
				if (lang.isEmpty() || lang.equalsIgnoreCase(langId)) {
					entries.add(entry.deepCopy());
				}
			}
		}
		return entries;
	}

	// ---------------------------------------------------------------- helpers

	/** Sets a field of the request's account (gagaId); 102 for an unknown account. */
	private static JsonObject set(Store store, WebApi.Call call, String field, String value) {
		return set(store, call, store.account(call.str("gagaId")), field, value);
	}

	private static JsonObject set(Store store, WebApi.Call call, JsonObject account, String field, String value) {
		JsonObject fields = new JsonObject();
		fields.addProperty(field, value);
		return set(store, account, fields);
	}

	/** Copies the fields into the account; 102 for an unknown account (null). */
	private static JsonObject set(Store store, JsonObject account, JsonObject fields) {
		if (account == null) {
			return WebApi.status(102);
		}
		synchronized (store) {
			for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
				account.add(field.getKey(), field.getValue());
			}
		}
		return null;
	}

	/** The account of a binding request: the one with the pid when it names one, else the signed-in user's. */
	private static JsonObject bindingAccount(Store store, WebApi.Call call) {
		JsonObject account = store.findAccount("pid", call.str("pid"));
		return account != null ? account : store.account(call.str("visitGagaId"));
	}

	/** Whether another account than this one has the value in the field. */
	private static boolean heldByAnother(Store store, JsonObject account, String field, String value) {
		JsonObject holder = store.findAccount(field, value);
		return holder != null && holder != account;
	}

	private static boolean passwordIs(JsonObject account, String password) {
		return account.has("_password") && account.get("_password").getAsString().equals(password);
	}

	private static boolean read(Store store, String gagaId, String id) {
		for (JsonObject record : store.list("actionReads")) {
			if (gagaId.equals(record.get("gagaId").getAsString()) && id.equals(record.get("id").getAsString())) {
				return true;
			}
		}
		return false;
	}

	/** The path segment that follows the fixed part of a path that ends in values. */
	private static String firstAfter(WebApi.Call call, String prefix) {
		return call.path.substring(prefix.length()).split("/")[0];
	}

	/** The account's language as a Locale ("zh_TW" gives zh-TW). */
	private static Locale language(JsonObject account) {
		String[] parts = text(account, "langId").split("_");
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	/** A field as text, "" when absent. */
	private static String text(JsonObject record, String name) {
		JsonElement e = record.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
