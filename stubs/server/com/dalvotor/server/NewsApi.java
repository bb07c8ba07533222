package com.dalvotor.server;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The web API stand-in's paths for the news feed: posts, pictures, likes, comments, translation of posts and the
 * upload token (see {@link WebApi}).
 *
 * Records:
 * <ul>
 * <li>{@code store.list("zones")}, oldest first: {@code {zoneId, gagaId: the author, content, location, time: UTC
 * "yyyy-MM-dd HH:mm:ss", images: [picture keys], isPublish: 1 shown, 0 while its pictures upload (/Zone/Publish with
 * pictures; /Zone/CommitPublish shows it), likes: [gagaIds, newest first]}}.</li>
 * <li>{@code store.list("zoneComments")}, oldest first: {@code {commentId, zoneId, gagaId: the writer,
 * commentedGagaId: whom it answers ("" none), content, time}}.</li>
 * </ul>
 * A new like or comment is told to the post's author (a reply to the one answered) as an IM command, as the server
 * does (see {@link #notice}).
 * Feeds (newest first, {@link #PAGE} a page, pageNo from 1; an empty page answers 105): the square holds every shown
 * post (pages after the first only those made before the queryTime the first page handed out); friends the posts of the
 * user's friends ({@link ContactApi#friendsOf}); recommended the posts of others, most liked and commented first;
 * MeList one person's posts.
 *
 * Pictures go to the qiniu stand-in (com.lib.qiniu UploadManager) with tokens made here: "stand-in:sign:" + the
 * url-safe Base64 of the put policy, whose scope "gaga:KEY" names the key and whose returnBody gives the callers
 * "name" (the key) and "no" (the picture's number, from 1). The key is decided here, so the server knows the picture
 * by it (a post's picture, the avatar, a group's avatar), as the cloud's callback would tell the real one.
 *
 * Statuses: 105 no such post or comment (ZoneIsExist answers it for a deleted post), 104 not the user's to delete,
 * 106 no translation quota left (translation is paid and no quota is ever bought here), 5 no such group.
 */
final class NewsApi {

	private static final String V4 = "/GAGA/V4.0";
	private static final String BS = "/gagaServer/businessServlet/";
	/** Posts a feed page holds. */
	private static final int PAGE = 10;
	/** Pictures a page of the album holds. */
	private static final int PHOTO_PAGE = 30;

	private NewsApi() {
	}

	static void register(final WebApi api) {
		final Store store = api.store;

		// A new post; with pictures it waits for them (isPublish 0) and gets one upload token per picture.
		api.route(V4 + "/Zone/Publish", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				int imageCount = integer(call, "imageCount");
				JsonObject zone = new JsonObject();
				String zoneId = store.nextId();
				zone.addProperty("zoneId", zoneId);
				zone.addProperty("gagaId", call.str("gagaId"));
				zone.addProperty("content", call.str("content"));
				zone.addProperty("location", call.str("location"));
				zone.addProperty("time", WebApi.now());
				zone.addProperty("isPublish", integer(call, "isPublish"));
				zone.add("likes", new JsonArray());
				JsonArray images = new JsonArray();
				JsonArray tokens = new JsonArray();
				for (int no = 1; no <= imageCount; no++) {
					String key = "zone/" + zoneId + "/" + no + ".jpg";
					images.add(key);
					tokens.add(token(key, no));
				}
				zone.add("images", images);
				synchronized (store) {
					store.list("zones").add(zone);
				}
				JsonObject answer = new JsonObject();
				answer.addProperty("zoneId", zoneId);
				answer.add("tokens", tokens);
				return answer;
			}
		});

		// The post's pictures are up: it shows in the feeds.
		api.route(V4 + "/Zone/CommitPublish", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					JsonObject zone = zone(store, call.str("zoneId"));
					if (zone == null) {
						return WebApi.status(105);
					}
					zone.addProperty("isPublish", integer(call, "isPublish"));
				}
				return null;
			}
		});

		// Every shown post; the first page (no queryTime) hands out a queryTime that later pages keep to, so that
		// posts made meanwhile do not shift them. The app keeps it as it is: here it is a number from the store's
		// counter, which every later post's zoneId exceeds.
		api.route(V4 + "/Zone/SquareList", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String queryTime = call.str("queryTime");
				if (queryTime.isEmpty()) {
					queryTime = store.nextId();
				}
				long until = Long.parseLong(queryTime);
				List<JsonObject> zones = new ArrayList<JsonObject>();
				synchronized (store) {
					for (JsonObject zone : shown(store)) {
						if (Long.parseLong(zone.get("zoneId").getAsString()) < until) {
							zones.add(zone);
						}
					}
				}
				JsonObject answer = page(store, zones, call);
				answer.addProperty("queryTime", queryTime);
				return answer;
			}
		});

		// The posts of the user's friends.
		api.route(V4 + "/Zone/FriendList", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return page(store, shownBy(store, ContactApi.friendsOf(store, call.str("gagaId"))), call);
			}
		});

		// The posts of others, the most liked and commented first (the newer first among equals).
		api.route(V4 + "/Zone/RecommendList", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String me = call.str("gagaId");
				final List<JsonObject> zones = new ArrayList<JsonObject>();
				synchronized (store) {
					for (JsonObject zone : shown(store)) {
						if (!me.equals(zone.get("gagaId").getAsString())) {
							zones.add(zone);
						}
					}
					final List<JsonObject> comments = store.list("zoneComments");
					Collections.sort(zones, new Comparator<JsonObject>() {
						@Override
						public int compare(JsonObject a, JsonObject b) {
							// a stable sort keeps newest first among equals
							return score(b, comments) - score(a, comments);
						}
					});
				}
				return page(store, zones, call);
			}
		});

		// One person's posts (gagaId), as currentGagaId sees them.
		api.route(V4 + "/Zone/MeList", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return page(store, shownBy(store, Collections.singletonList(call.str("gagaId"))), call);
			}
		});

		// One post with its likes and comments.
		api.route(V4 + "/Zone/Detail", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					JsonObject zone = zone(store, call.str("zoneId"));
					return zone == null ? WebApi.status(105) : view(store, zone, call.str("gagaId"));
				}
			}
		});

		// Whether the post is still there (asked before a like, comment or translation).
		api.route("/appServer/businessServlet/ZoneIsExist", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					return zone(store, call.str("zoneId")) == null ? WebApi.status(105) : null;
				}
			}
		});

		// The author deletes the post, and with it its comments.
		api.route(V4 + "/Zone/Delete", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String zoneId = call.str("zoneId");
				synchronized (store) {
					JsonObject zone = zone(store, zoneId);
					if (zone == null) {
						return WebApi.status(105);
					}
					if (!call.str("gagaId").equals(zone.get("gagaId").getAsString())) {
						return WebApi.status(104);
					}
					store.list("zones").remove(zone);
					Iterator<JsonObject> it = store.list("zoneComments").iterator();
					while (it.hasNext()) {
						if (zoneId.equals(it.next().get("zoneId").getAsString())) {
							it.remove();
						}
					}
				}
				return null;
			}
		});

		api.route(V4 + "/Like/Zone", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String gagaId = call.str("gagaId");
				JsonObject zone;
				synchronized (store) {
					zone = zone(store, call.str("zoneId"));
					if (zone == null) {
						return WebApi.status(105);
					}
					JsonArray likes = zone.getAsJsonArray("likes");
					if (contains(likes, gagaId)) {
						return null;
					}
					JsonArray newest = new JsonArray();
					newest.add(gagaId);
					newest.addAll(likes);
					zone.add("likes", newest);
				}
				notice(store, "8", zone, gagaId, string(zone, "gagaId"), "");
				return null;
			}
		});

		api.route(V4 + "/Like/ZoneCancel", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String gagaId = call.str("gagaId");
				synchronized (store) {
					JsonObject zone = zone(store, call.str("zoneId"));
					if (zone == null) {
						return WebApi.status(105);
					}
					JsonArray kept = new JsonArray();
					for (JsonElement like : zone.getAsJsonArray("likes")) {
						if (!gagaId.equals(like.getAsString())) {
							kept.add(like);
						}
					}
					zone.add("likes", kept);
				}
				return null;
			}
		});

		// A comment on the post, or a reply to commentedGagaId; the author, or the one answered, hears of it.
		api.route(V4 + "/Zone/CommentPublish", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject comment = new JsonObject();
				JsonObject zone;
				synchronized (store) {
					zone = zone(store, call.str("zoneId"));
					if (zone == null) {
						return WebApi.status(105);
					}
					comment.addProperty("commentId", store.nextId());
					comment.addProperty("zoneId", call.str("zoneId"));
					comment.addProperty("gagaId", call.str("gagaId"));
					comment.addProperty("commentedGagaId", call.str("commentedGagaId"));
					comment.addProperty("content", call.str("content"));
					comment.addProperty("time", WebApi.now());
					store.list("zoneComments").add(comment);
				}
				String answered = call.str("commentedGagaId");
				notice(store, answered.isEmpty() ? "6" : "7", zone, call.str("gagaId"),
						answered.isEmpty() ? string(zone, "gagaId") : answered, call.str("content"));
				JsonObject answer = new JsonObject();
				answer.addProperty("commentId", comment.get("commentId").getAsString());
				return answer;
			}
		});

		// The comment's writer or the post's author (the user who asks, visitGagaId) deletes a comment.
		api.route(V4 + "/Zone/Comment/Delete", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String who = call.str("visitGagaId");
				synchronized (store) {
					JsonObject comment = comment(store, call.str("commentId"));
					if (comment == null) {
						return WebApi.status(105);
					}
					JsonObject zone = zone(store, comment.get("zoneId").getAsString());
					if (!who.equals(comment.get("gagaId").getAsString())
							&& (zone == null || !who.equals(zone.get("gagaId").getAsString()))) {
						return WebApi.status(104);
					}
					store.list("zoneComments").remove(comment);
				}
				return null;
			}
		});

		// Translation is paid: no quota was bought, so none is left (106), once the post is found.
		api.route(BS + "TranslationZone", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					return zone(store, call.str("zoneId")) == null ? WebApi.status(105) : noQuota();
				}
			}
		});

		api.route(BS + "TranslationComment", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					return comment(store, call.str("commentId")) == null ? WebApi.status(105) : noQuota();
				}
			}
		});

		// Tokens for fileCount pictures: AV the user's avatar, GA the avatar of group groupNo, which the server
		// takes as the user's or the group's from now on.
		api.route(V4 + "/File/UploadToken", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String gagaId = call.str("gagaId");
				String type = call.str("fileType");
				int count = integer(call, "fileCount");
				JsonArray tokens = new JsonArray();
				synchronized (store) {
					JsonObject group = null;
					if ("GA".equals(type)) {
						group = GroupApi.group(store, call.str("groupNo"));
						if (group == null) {
							return WebApi.status(5);
						}
					}
					for (int no = 1; no <= count; no++) {
						String id = store.nextId();
						String key;
						if ("AV".equals(type)) {
							key = "avatar/" + gagaId + "/" + id + ".jpg";
							JsonObject account = store.account(gagaId);
							if (account != null) {
								account.addProperty("avatarUrl", key);
								account.addProperty("isUpload", 1);
							}
						} else if (group != null) {
							key = "group/" + call.str("groupNo") + "/" + id + ".jpg";
							group.addProperty("groupAvatar", key);
						} else {
							key = "file/" + gagaId + "/" + id + ".jpg";
						}
						tokens.add(token(key, no));
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("tokens", tokens);
				return answer;
			}
		});

		// A person's album: the pictures of their shown posts, newest first.
		api.route(V4 + "/Zone/Photos/List", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				List<JsonObject> photos = new ArrayList<JsonObject>();
				synchronized (store) {
					for (JsonObject zone : shownBy(store, Collections.singletonList(call.str("gagaId")))) {
						for (JsonElement image : zone.getAsJsonArray("images")) {
							JsonObject photo = new JsonObject();
							photo.addProperty("imageId", image.getAsString());
							photo.addProperty("originalUrl", image.getAsString());
							photo.addProperty("thumbnailUrl", image.getAsString());
							photos.add(photo);
						}
					}
				}
				int pageNo = Math.max(1, integer(call, "pageNo"));
				JsonArray images = new JsonArray();
				for (int i = (pageNo - 1) * PHOTO_PAGE; i < Math.min(photos.size(), pageNo * PHOTO_PAGE); i++) {
					images.add(photos.get(i));
				}
				JsonObject answer = new JsonObject();
				answer.add("images", images);
				return answer;
			}
		});

		// The user takes pictures (by imageId, the key) out of their posts.
		api.route(V4 + "/Zone/Photos/Image/Delete", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String gagaId = call.str("gagaId");
				JsonElement ids = call.json().get("images");
				List<String> gone = new ArrayList<String>();
				if (ids != null && ids.isJsonArray()) {
					for (JsonElement id : ids.getAsJsonArray()) {
						gone.add(id.getAsString());
					}
				}
				synchronized (store) {
					for (JsonObject zone : store.list("zones")) {
						if (!gagaId.equals(zone.get("gagaId").getAsString())) {
							continue;
						}
						JsonArray kept = new JsonArray();
						for (JsonElement image : zone.getAsJsonArray("images")) {
							if (!gone.contains(image.getAsString())) {
								kept.add(image);
							}
						}
						zone.add("images", kept);
					}
				}
				return null;
			}
		});
	}

	// ---------------------------------------------------------------- helpers

	/** The shown posts, newest first (call with the store locked). */
	private static List<JsonObject> shown(Store store) {
		List<JsonObject> zones = new ArrayList<JsonObject>();
		List<JsonObject> all = store.list("zones");
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).get("isPublish").getAsInt() == 1) {
				zones.add(all.get(i));
			}
		}
		return zones;
	}

	/** The shown posts of these authors, newest first. */
	private static List<JsonObject> shownBy(Store store, List<String> authors) {
		List<JsonObject> zones = new ArrayList<JsonObject>();
		synchronized (store) {
			for (JsonObject zone : shown(store)) {
				if (authors.contains(zone.get("gagaId").getAsString())) {
					zones.add(zone);
				}
			}
		}
		return zones;
	}

	/** The page pageNo of the posts as the user who asks sees them; an empty page is 105. */
	private static JsonObject page(Store store, List<JsonObject> zones, WebApi.Call call) {
		int pageNo = Math.max(1, integer(call, "pageNo"));
		String viewer = call.str("visitGagaId");
		JsonArray page = new JsonArray();
		synchronized (store) {
			for (int i = (pageNo - 1) * PAGE; i < Math.min(zones.size(), pageNo * PAGE); i++) {
				page.add(view(store, zones.get(i), viewer));
			}
		}
		JsonObject answer = page.size() == 0 ? WebApi.status(105) : new JsonObject();
		answer.add("zones", page);
		return answer;
	}

	/** The post as the app's NewsObj reads it, for the viewer (isLiked). */
	private static JsonObject view(Store store, JsonObject zone, String viewer) {
		JsonObject v = new JsonObject();
		String zoneId = zone.get("zoneId").getAsString();
		v.addProperty("zoneId", zoneId);
		person(store, zone.get("gagaId").getAsString(), v);
		v.addProperty("content", zone.get("content").getAsString());
		v.addProperty("location", zone.get("location").getAsString());
		v.addProperty("time", zone.get("time").getAsString());
		v.add("images", zone.get("images").deepCopy());
		JsonArray likes = new JsonArray();
		for (JsonElement like : zone.getAsJsonArray("likes")) {
			likes.add(person(store, like.getAsString(), new JsonObject()));
		}
		v.add("likes", likes);
		v.addProperty("isLiked", contains(zone.getAsJsonArray("likes"), viewer) ? 1 : 0);
		JsonArray comments = new JsonArray();
		for (JsonObject comment : store.list("zoneComments")) {
			if (!zoneId.equals(comment.get("zoneId").getAsString())) {
				continue;
			}
			JsonObject c = new JsonObject();
			c.addProperty("commentId", comment.get("commentId").getAsString());
			person(store, comment.get("gagaId").getAsString(), c);
			String commented = comment.get("commentedGagaId").getAsString();
			if (!commented.isEmpty()) {
				c.addProperty("commentedGagaId", commented);
				JsonObject account = store.account(commented);
				c.addProperty("commentedNickname", account == null ? "" : string(account, "nickname"));
			}
			c.addProperty("commentContent", comment.get("content").getAsString());
			comments.add(c);
		}
		v.add("comments", comments);
		return v;
	}

	/** Puts the person's gagaId, nickname and avatarUrl into the object, and returns it. */
	private static JsonObject person(Store store, String gagaId, JsonObject into) {
		into.addProperty("gagaId", gagaId);
		JsonObject account = store.account(gagaId);
		if (account != null) {
			into.addProperty("nickname", string(account, "nickname"));
			if (account.has("avatarUrl")) {
				into.addProperty("avatarUrl", string(account, "avatarUrl"));
			}
		}
		return into;
	}

	/** Likes and comments of the post: its rank in the recommended feed. */
	private static int score(JsonObject zone, List<JsonObject> comments) {
		int score = zone.getAsJsonArray("likes").size();
		String zoneId = zone.get("zoneId").getAsString();
		for (JsonObject comment : comments) {
			if (zoneId.equals(comment.get("zoneId").getAsString())) {
				score++;
			}
		}
		return score;
	}

	private static JsonObject zone(Store store, String zoneId) {
		for (JsonObject zone : store.list("zones")) {
			if (zone.get("zoneId").getAsString().equals(zoneId)) {
				return zone;
			}
		}
		return null;
	}

	private static JsonObject comment(Store store, String commentId) {
		for (JsonObject comment : store.list("zoneComments")) {
			if (comment.get("commentId").getAsString().equals(commentId)) {
				return comment;
			}
		}
		return null;
	}

	/**
	 * Tells the user over the IM, as GaGaHXSDKHelper reads it (a CMD message from the actor), that the actor commented
	 * on their post (action 6), replied to their comment (7) or liked their post (8); nothing for their own doing.
	 */
	private static void notice(Store store, String action, JsonObject zone, String actorId, String userId,
			String commentContent) {
		JsonObject actor = store.account(actorId);
		JsonObject user = store.account(userId);
		if (actor == null || user == null || actorId.equals(userId)) {
			return;
		}
		EMMessage notice = EMMessage.createSendMessage(EMMessage.Type.CMD);
		notice.addBody(new CmdMessageBody(action));
		notice.setFrom(string(actor, "imUser"));
		notice.setReceipt(string(user, "imUser"));
		notice.setAttribute("zoneId", string(zone, "zoneId"));
		notice.setAttribute("content", string(zone, "content"));
		JsonArray images = zone.getAsJsonArray("images");
		notice.setAttribute("imageUrl", images == null || images.size() == 0 ? "" : images.get(0).getAsString());
		notice.setAttribute("gagaId", actorId);
		notice.setAttribute("nickname", string(actor, "nickname"));
		notice.setAttribute("avatarUrl", string(actor, "avatarUrl"));
		notice.setAttribute("commentContent", commentContent);
		notice.setAttribute("time", WebApi.now());
		EMChatManager.getInstance().sendFromServer(notice);
	}

	/** 106 with the quota left (none) and the quota one may use (none). */
	private static JsonObject noQuota() {
		JsonObject answer = WebApi.status(106);
		answer.addProperty("residueAmount", 0);
		answer.addProperty("usableAmount", 0);
		return answer;
	}

	/** An upload token for the key whose upload answers {"name": key, "no": no}. */
	private static JsonObject token(String key, int no) {
		JsonObject policy = new JsonObject();
		policy.addProperty("scope", "gaga:" + key);
		policy.addProperty("returnBody", "{\"name\":$(key),\"no\":" + no + "}");
		String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
		JsonObject token = new JsonObject();
		token.addProperty("no", no);
		token.addProperty("token", "stand-in:sign:" + encoded);
		return token;
	}

	private static boolean contains(JsonArray ids, String id) {
		for (JsonElement e : ids) {
			if (e.getAsString().equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static String string(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A whole-number field of the request (sent as a number or as text), 0 when absent. */
	private static int integer(WebApi.Call call, String field) {
		String s = call.str(field);
		try {
			return s.isEmpty() ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
