package com.dalvotor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The web API stand-in's paths for the people: recommendations, search, likes, visitors, home pages, reports and the
 * friend removal and remark (see {@link WebApi}). Only accounts of the store are found; friendships are
 * {@link ContactApi}'s records, and a home page shows the posts of {@link NewsApi} ("zones") and the gifts of
 * {@link WalletApi} ("gifts") that the store holds for that person.
 *
 * Records (other areas may read them):
 * <ul>
 * <li>{@code store.list("likes")}: {@code {gagaId: who likes, likedGagaId: whom, time: millis}}; one per pair,
 * removed again by /Like/LikeUserCancel.</li>
 * <li>{@code store.list("visits")}: {@code {gagaId: the visitor, visitedGagaId: whose page, time: millis}}; one per
 * pair, renewed by each later visit (/Meet/Homepage/Others).</li>
 * <li>{@code store.list("reports")}: {@code {gagaId: who reports, reportedGagaId, causes: [cause ids], time}}.</li>
 * </ul>
 * People are searched by the account fields a sign-up or the profile screens store: genderId ("M"/"F"), langId
 * (Common.languages_server), birthday ("yyyy-MM-dd"), countryId (ISO code) and nickname/username.
 */
final class FindApi {

	private static final String BS = "/gagaServer/businessServlet/";
	private static final String V4 = "/GAGA/V4.0";
	/** People per page of every list. */
	static final int PAGE = 20;
	/** The newest pictures a home page shows. */
	private static final int PAGE_IMAGES = 4;

	/** The search screen's areas: "1" China, "2" Korea, "3" Europe and America, "0" the rest of the world. */
	private static final List<String> CHINA = Arrays.asList("CN", "HK", "MO", "TW");
	private static final List<String> KOREA = Arrays.asList("KR");
	private static final List<String> EUROPE_AMERICA = Arrays.asList("AD", "AL", "AT", "BA", "BE", "BG", "BY", "CH",
			"CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR", "HR", "HU", "IE", "IS", "IT", "LI", "LT", "LU",
			"LV", "MC", "MD", "ME", "MK", "MT", "NL", "NO", "PL", "PT", "RO", "RS", "RU", "SE", "SI", "SK", "SM", "UA",
			"VA", "US", "CA", "MX", "BR", "AR", "CL", "CO", "PE", "VE", "EC", "BO", "PY", "UY", "CU", "GT", "HN", "NI",
			"PA", "CR", "SV", "DO", "JM", "HT", "PR", "TT", "BS", "BB");

	private FindApi() {
	}

	static void register(final WebApi api) {
		final Store store = api.store;

		// Recommended people: everyone else, in sign-up order.
		api.route(BS + "UserRecommend", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return recommend(store, call, false);
			}
		});

		// The newest people: everyone else, the latest sign-up first.
		api.route(BS + "UserRecommendNew", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return recommend(store, call, true);
			}
		});

		// A search by gender, languages, areas and age; an absent filter matches everyone.
		api.route(V4 + "/Meet/User/Search", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String me = call.str("gagaId");
				String gender = call.str("genderId");
				List<String> langs = strings(call.json().get("langs"));
				List<String> areas = strings(call.json().get("countrys"));
				int minAge = call.str("minAge").isEmpty() ? 0 : Integer.parseInt(call.str("minAge"));
				int maxAge = call.str("maxAge").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(call.str("maxAge"));
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject account : others(store, me)) {
					if (!gender.isEmpty() && !gender.equalsIgnoreCase(field(account, "genderId"))) {
						continue;
					}
					if (langs != null && !langs.contains(field(account, "langId"))) {
						continue;
					}
					if (areas != null && !areas.contains(area(field(account, "countryId")))) {
						continue;
					}
					int age = age(field(account, "birthday"));
					if (age < 0 || age < minAge || age > maxAge) {
						continue;
					}
					found.add(account);
				}
				return users(store, me, page(found, call));
			}
		});

		// A search by nickname or user name (a part of it, any case).
		api.route(V4 + "/Meet/User/Search/Name", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String me = call.str("gagaId");
				String name = call.str("name").trim().toLowerCase(Locale.ROOT);
				List<JsonObject> found = new ArrayList<JsonObject>();
				if (!name.isEmpty()) {
					for (JsonObject account : others(store, me)) {
						if (field(account, "nickname").toLowerCase(Locale.ROOT).contains(name)
								|| field(account, "username").toLowerCase(Locale.ROOT).contains(name)) {
							found.add(account);
						}
					}
				}
				return users(store, me, page(found, call));
			}
		});

		// Someone's page as the viewer (gagaId) sees it; visitorGagaId names whose page. The visit is recorded.
		api.route(V4 + "/Meet/Homepage/Others", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String me = call.str("gagaId");
				String other = call.str("visitorGagaId");
				JsonObject account = store.account(other);
				if (account == null) {
					return WebApi.status(102);
				}
				if (!me.equals(other) && store.account(me) != null) {
					synchronized (store) {
						JsonObject visit = pair(store.list("visits"), "visitedGagaId", me, other);
						if (visit == null) {
							visit = new JsonObject();
							visit.addProperty("gagaId", me);
							visit.addProperty("visitedGagaId", other);
							store.list("visits").add(visit);
						}
						visit.addProperty("time", System.currentTimeMillis());
					}
				}
				return page(store, me, account);
			}
		});

		// I (gagaId) like likedGagaId; liking again changes nothing. Someone the server does not know answers 500.
		api.route(V4 + "/Like/LikeUser", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String me = call.str("gagaId");
				String other = call.str("likedGagaId");
				if (store.account(other) == null || me.equals(other)) {
					return WebApi.status(500);
				}
				synchronized (store) {
					if (pair(store.list("likes"), "likedGagaId", me, other) == null) {
						JsonObject like = new JsonObject();
						like.addProperty("gagaId", me);
						like.addProperty("likedGagaId", other);
						like.addProperty("time", System.currentTimeMillis());
						store.list("likes").add(like);
					}
				}
				return null;
			}
		});

		// I (gagaId) no longer like likedGagaId.
		api.route(V4 + "/Like/LikeUserCancel", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					JsonObject like = pair(store.list("likes"), "likedGagaId", call.str("gagaId"), call.str("likedGagaId"));
					if (like == null) {
						return WebApi.status(500);
					}
					store.list("likes").remove(like);
				}
				return null;
			}
		});

		// Who likes me, the latest first.
		api.route(V4 + "/Like/LikeMeList", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return likeList(store, call, "likedGagaId", "gagaId");
			}
		});

		// Whom I like, the latest first.
		api.route(V4 + "/Like/LikeUserList", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return likeList(store, call, "gagaId", "likedGagaId");
			}
		});

		// Whom I like and who like me back, my latest like first.
		api.route(V4 + "/Like/LikeEachother", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String me = call.str("gagaId");
				List<JsonObject> people = new ArrayList<JsonObject>();
				for (JsonObject like : latestFirst(store.list("likes"), store)) {
					String other = like.get("likedGagaId").getAsString();
					if (me.equals(like.get("gagaId").getAsString()) && likes(store, other, me)) {
						add(people, store.account(other));
					}
				}
				return likes(store, me, page(people, call));
			}
		});

		// Who opened my page, the latest visit first, with the time in the server's form (UTC).
		api.route(V4 + "/Like/Recent/Visitors", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String me = call.str("gagaId");
				List<JsonObject> visits = new ArrayList<JsonObject>();
				for (JsonObject visit : latestFirst(store.list("visits"), store)) {
					if (me.equals(visit.get("visitedGagaId").getAsString())
							&& store.account(visit.get("gagaId").getAsString()) != null) {
						visits.add(visit);
					}
				}
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				JsonArray visitors = new JsonArray();
				for (JsonObject visit : page(visits, call)) {
					JsonObject person = person(store, me, store.account(visit.get("gagaId").getAsString()));
					// the screen reads every one of these fields
					for (String name : new String[] { "avatarUrl", "nickname", "countryId", "imUser" }) {
						if (!person.has(name)) {
							person.addProperty(name, "");
						}
					}
					person.addProperty("visitTime", format.format(new Date(visit.get("time").getAsLong())));
					visitors.add(person);
				}
				JsonObject answer = new JsonObject();
				answer.add("visitors", visitors);
				return answer;
			}
		});

		// I (gagaId) report reportedGagaId for the causes.
		api.route(V4 + "/Report", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				if (store.account(call.str("reportedGagaId")) == null) {
					return WebApi.status(105);
				}
				JsonObject report = new JsonObject();
				report.addProperty("gagaId", call.str("gagaId"));
				report.addProperty("reportedGagaId", call.str("reportedGagaId"));
				JsonElement causes = call.json().get("causes");
				report.add("causes", causes == null ? new JsonArray() : causes.deepCopy());
				report.addProperty("time", System.currentTimeMillis());
				synchronized (store) {
					store.list("reports").add(report);
				}
				return null;
			}
		});

		// I (gagaId) end the friendship with fGagaId: both records get mark "D" (see ContactApi); 105 when we are not friends.
		api.route(BS + "FriendDelete", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String me = call.str("gagaId");
				String other = call.str("fGagaId");
				synchronized (store) {
					if (!ContactApi.areFriends(store, me, other)) {
						return WebApi.status(105);
					}
					long mark = ContactApi.nextMark(store);
					for (JsonObject r : new JsonObject[] { ContactApi.friendRecord(store, me, other),
							ContactApi.friendRecord(store, other, me) }) {
						if (r != null) {
							r.addProperty("mark", "D");
							r.addProperty("markNum", mark);
						}
					}
				}
				return null;
			}
		});

		// My (gagaId) remark name for my friend fGagaId ("" removes it); 105 when we are not friends.
		api.route(BS + "Friendnote", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					JsonObject r = ContactApi.friendRecord(store, call.str("gagaId"), call.str("fGagaId"));
					if (r == null || !"A".equals(r.get("mark").getAsString())) {
						return WebApi.status(105);
					}
					r.addProperty("noteName", call.str("noteName"));
					r.addProperty("markNum", ContactApi.nextMark(store));
				}
				return null;
			}
		});
	}

	// ---------------------------------------------------------------- answers

	/** The people of my (gagaId) likes, the latest first: mine is the like's field that names me, theirs the other. */
	private static JsonObject likeList(Store store, WebApi.Call call, String mine, String theirs) {
		String me = call.str("gagaId");
		List<JsonObject> people = new ArrayList<JsonObject>();
		for (JsonObject like : latestFirst(store.list("likes"), store)) {
			if (me.equals(like.get(mine).getAsString())) {
				add(people, store.account(like.get(theirs).getAsString()));
			}
		}
		return likes(store, me, page(people, call));
	}

	private static JsonObject recommend(Store store, WebApi.Call call, boolean newestFirst) {
		String me = call.str("gagaId");
		List<JsonObject> people = others(store, me);
		if (newestFirst) {
			Collections.reverse(people);
		}
		JsonObject answer = users(store, me, page(people, call));
		answer.addProperty("pageCount", (people.size() + PAGE - 1) / PAGE);
		return answer;
	}

	/** {users: [...]} as the grid, the cards and the search results read them. */
	private static JsonObject users(Store store, String me, List<JsonObject> accounts) {
		JsonArray users = new JsonArray();
		for (JsonObject account : accounts) {
			users.add(person(store, me, account));
		}
		JsonObject answer = new JsonObject();
		answer.add("users", users);
		return answer;
	}

	/** {likes: [...]} as the likes lists read them. */
	private static JsonObject likes(Store store, String me, List<JsonObject> accounts) {
		JsonObject answer = new JsonObject();
		answer.add("likes", users(store, me, accounts).get("users"));
		return answer;
	}

	/** Someone as a row of a list: the Contact fields, the user name, and how I stand to them. */
	static JsonObject person(Store store, String me, JsonObject account) {
		JsonObject person = ContactApi.contact(account);
		if (!field(account, "username").isEmpty()) {
			person.addProperty("username", field(account, "username"));
		}
		String other = account.get("gagaId").getAsString();
		person.addProperty("isLiked", likes(store, me, other) ? 1 : 0);
		person.addProperty("isFriend", ContactApi.friendState(store, me, other));
		person.addProperty("isBlocked", ContactApi.blocked(store, me, other) ? 1 : 0);
		return person;
	}

	/** Someone's home page (a Contact): the profile the account holds, and how I stand to them. */
	private static JsonObject page(Store store, String me, JsonObject account) {
		JsonObject page = person(store, me, account);
		for (String name : new String[] { "job", "interest", "signature", "birthday" }) {
			if (!field(account, name).isEmpty()) {
				page.addProperty(name, field(account, name));
			}
		}
		// the profile screens keep height and weight as text; the page reads numbers
		for (String name : new String[] { "height", "weight" }) {
			String value = field(account, name).replaceAll("[^0-9]", "");
			page.addProperty(name, value.isEmpty() ? 0 : Integer.parseInt(value));
		}
		JsonElement open = account.get("isOpenAge");
		page.addProperty("isOpenAge", open == null || open.isJsonNull() || open.getAsBoolean() ? "1" : "0");
		String whose = account.get("gagaId").getAsString();
		// the posts (NewsApi's "zones"): the newest one, their count, and the newest pictures of them
		JsonArray images = new JsonArray();
		int zoneCount = 0;
		int imageCount = 0;
		synchronized (store) {
			List<JsonObject> zones = store.list("zones");
			for (int i = zones.size() - 1; i >= 0; i--) {
				JsonObject zone = zones.get(i);
				if (!whose.equals(field(zone, "gagaId")) || zone.get("isPublish").getAsInt() != 1) {
					continue;
				}
				JsonArray pictures = zone.getAsJsonArray("images");
				if (zoneCount == 0) {
					page.addProperty("lastZoneContent", field(zone, "content"));
					page.addProperty("lastZoneThumbnailUrl", pictures.size() == 0 ? "" : pictures.get(0).getAsString());
				}
				zoneCount++;
				for (JsonElement picture : pictures) {
					if (images.size() < PAGE_IMAGES) {
						images.add(picture.getAsString());
					}
					imageCount++;
				}
			}
		}
		page.add("images", images);
		page.addProperty("zoneCount", zoneCount);
		page.addProperty("imageCount", imageCount);
		// the gifts received (WalletApi's "gifts"), the newest first
		JsonArray gifts = new JsonArray();
		synchronized (store) {
			List<JsonObject> given = store.list("gifts");
			for (int i = given.size() - 1; i >= 0; i--) {
				if (whose.equals(field(given.get(i), "_receiveGagaId"))) {
					gifts.add(field(given.get(i), "imageUrl"));
				}
			}
		}
		page.add("gifts", gifts);
		page.addProperty("giftCount", gifts.size());
		return page;
	}

	// ---------------------------------------------------------------- helpers

	/** Every account but mine and the service accounts, in sign-up order. */
	private static List<JsonObject> others(Store store, String me) {
		List<JsonObject> others = new ArrayList<JsonObject>();
		for (JsonObject account : store.accounts()) {
			if (!account.get("gagaId").getAsString().equals(me) && !account.has("_service")) {
				others.add(account);
			}
		}
		return others;
	}

	/** The page that the request's pageNo asks for (1 when absent). */
	private static <T> List<T> page(List<T> all, WebApi.Call call) {
		int pageNo = call.str("pageNo").isEmpty() ? 1 : Integer.parseInt(call.str("pageNo"));
		int from = Math.max(0, (pageNo - 1) * PAGE);
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	static boolean likes(Store store, String who, String whom) {
		synchronized (store) {
			return pair(store.list("likes"), "likedGagaId", who, whom) != null;
		}
	}

	/** The record of the list whose gagaId is from and whose other field is to, or null. */
	private static JsonObject pair(List<JsonObject> records, String otherField, String from, String to) {
		for (JsonObject r : records) {
			if (from.equals(r.get("gagaId").getAsString()) && to.equals(r.get(otherField).getAsString())) {
				return r;
			}
		}
		return null;
	}

	/** A copy of the records, the latest "time" first (of the same time, the one stored last). */
	private static List<JsonObject> latestFirst(List<JsonObject> records, Store store) {
		List<JsonObject> copy;
		synchronized (store) {
			copy = new ArrayList<JsonObject>(records);
		}
		Collections.reverse(copy);
		Collections.sort(copy, new java.util.Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong());
			}
		});
		return copy;
	}

	private static void add(List<JsonObject> people, JsonObject account) {
		if (account != null) {
			people.add(account);
		}
	}

	/** A field of the account as text, "" when absent. */
	private static String field(JsonObject account, String name) {
		JsonElement e = account.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** The texts of a JSON array, or null when there is no array (no filter). */
	private static List<String> strings(JsonElement e) {
		if (e == null || !e.isJsonArray()) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (JsonElement item : e.getAsJsonArray()) {
			list.add(item.getAsString());
		}
		return list;
	}

	/** The search screen's area of a country. */
	private static String area(String countryId) {
		String id = countryId.toUpperCase(Locale.ROOT);
		if (CHINA.contains(id)) {
			return "1";
		}
		if (KOREA.contains(id)) {
			return "2";
		}
		if (EUROPE_AMERICA.contains(id)) {
			return "3";
		}
		return "0";
	}

	/** The age in years of a "yyyy-MM-dd" birthday, or -1 when there is none. */
	private static int age(String birthday) {
		if (birthday.isEmpty()) {
			return -1;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			format.setLenient(false);
			Calendar birth = Calendar.getInstance();
			birth.setTime(format.parse(birthday.trim()));
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
			if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
					&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
				age--;
			}
			return age;
		} catch (ParseException e) {
			return -1;
		}
	}
}
