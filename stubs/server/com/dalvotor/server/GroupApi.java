package com.dalvotor.server;

import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The web API stand-in's paths for the groups: recommended and own groups, search, info, join requests, members,
 * settings and reports (see {@link WebApi}).
 *
 * Records: "groups" (one per group made by bs:groupAdd: groupNo, groupName, groupDes, groupHXId, groupAvatar,
 * gagaId and nickName of the owner, gmHXId, groupMembers = the size cap, groupState 0, time, type),
 * "groupMembers" (groupNo, gagaId, imUser, nickname, avatarUrl, countryId, genderId, langId, memberRank 1 for the
 * owner, groupNickName when set, joinTime, isBlock), "groupRequests" (groupNo, gagaId: asked to join and not let in
 * yet), "groupReports" (groupNo, groupName, gagaId, causes) and "groupTranslations" (the group messages one asked to
 * have translated; paid translation answers 106, no quota left). The IM side of a group (its id, messages, block) is
 * the IM stand-in's; this side knows who belongs to which group, and adds to or takes from the IM group the members
 * it lets in or removes.
 *
 * Statuses the app tests: 2 no such group (groupInfo) or asked already (groupRequest), 4 the group is full,
 * 5 no such group (or person), 6 the group is not open (groupState other than 0), the name is empty, or the caller may
 * not do it (dissolve another's group, remove someone from another's group).
 */
final class GroupApi {

	private static final String BS = "/gagaServer/businessServlet/";
	/** Groups a page of bs:groupSearch holds. */
	private static final int PAGE = 20;

	private GroupApi() {
	}

	static void register(final WebApi api) {
		final Store store = api.store;

		// Groups the user is not in, newest first, each with the user's join state.
		api.route(BS + "groupRecommend", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String gagaId = call.str("gagaId");
				JsonArray list = new JsonArray();
				synchronized (store) {
					List<JsonObject> groups = store.list("groups");
					for (int i = groups.size() - 1; i >= 0; i--) {
						JsonObject group = groups.get(i);
						if (group.get("groupState").getAsInt() == 0 && member(store, no(group), gagaId) == null) {
							list.add(view(store, group, gagaId));
						}
					}
				}
				return list(list);
			}
		});

		// The groups the user is in, in the order they joined.
		api.route(BS + "groupMine", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String gagaId = call.str("gagaId");
				JsonArray list = new JsonArray();
				synchronized (store) {
					for (JsonObject member : store.list("groupMembers")) {
						if (gagaId.equals(member.get("gagaId").getAsString())) {
							list.add(view(store, group(store, member.get("groupNo").getAsString()), gagaId));
						}
					}
				}
				return list(list);
			}
		});

		// Name (ignoring case) or group number; pages of PAGE from pageNo 1.
		api.route(BS + "groupSearch", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String gagaId = call.str("gagaId");
				String keyword = call.str("keyword").trim().toLowerCase(Locale.ROOT);
				int page = Math.max(1, Integer.parseInt(call.str("pageNo")));
				List<JsonObject> found = new ArrayList<JsonObject>();
				synchronized (store) {
					for (JsonObject group : store.list("groups")) {
						if (group.get("groupName").getAsString().toLowerCase(Locale.ROOT).contains(keyword)
								|| no(group).equals(keyword)) {
							found.add(view(store, group, gagaId));
						}
					}
				}
				JsonArray list = new JsonArray();
				for (int i = (page - 1) * PAGE; i < Math.min(found.size(), page * PAGE); i++) {
					list.add(found.get(i));
				}
				return list(list);
			}
		});

		// A request to join; the app then asks the owner over the IM.
		api.route(BS + "groupRequest", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String gagaId = call.str("gagaId");
				synchronized (store) {
					JsonObject group = group(store, call.str("groupNo"));
					JsonObject refused = closed(group);
					if (refused != null) {
						return refused;
					}
					if (request(store, no(group), gagaId) != null) {
						return WebApi.status(2);
					}
					if (count(store, no(group)) >= group.get("groupMembers").getAsInt()) {
						return WebApi.status(4);
					}
					JsonObject request = new JsonObject();
					request.addProperty("groupNo", no(group));
					request.addProperty("gagaId", gagaId);
					store.list("groupRequests").add(request);
				}
				return null;
			}
		});

		// A new group for the IM group just made; the owner is its first member.
		api.route(BS + "groupAdd", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String name = call.str("groupName").trim();
				if (name.isEmpty()) {
					return WebApi.status(6);
				}
				JsonObject owner = store.account(call.str("gagaId"));
				if (owner == null) {
					return WebApi.status(5);
				}
				JsonObject group = new JsonObject();
				synchronized (store) {
					group.addProperty("groupNo", store.nextId());
					group.addProperty("groupName", name);
					group.addProperty("groupDes", call.str("groupDes"));
					group.addProperty("groupHXId", call.str("groupHXId"));
					group.addProperty("groupAvatar", "");
					group.addProperty("gagaId", call.str("gagaId"));
					group.addProperty("nickName", call.str("nickName"));
					group.addProperty("gmHXId", call.str("gmHXId"));
					group.addProperty("groupMembers", call.json().has("groupMembers")
							? call.json().get("groupMembers").getAsInt() : 200);
					group.addProperty("groupState", 0);
					group.addProperty("time", String.valueOf(System.currentTimeMillis()));
					group.add("type", call.json().get("type"));
					store.list("groups").add(group);
					join(store, no(group), owner, 1);
				}
				JsonObject answer = new JsonObject();
				answer.add("group", view(store, group, call.str("gagaId")));
				return answer;
			}
		});

		// The invitee joins: an owner's invite agreed by the invitee, or a member's invite let in by the owner.
		api.route(BS + "groupAgree", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return letIn(store, call.str("groupNo"), call.str("inviteeGagaId"), call.str("inviteeImUser"));
			}
		});

		// The owner lets in someone who asked to join.
		api.route(BS + "groupApply", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return letIn(store, call.str("groupNo"), call.str("gagaId"), call.str("imUser"));
			}
		});

		// One group by number (or IM id when the number is empty), as the asking user sees it; 2 when there is none.
		api.route(BS + "groupInfo", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					JsonObject group = call.str("groupNo").isEmpty() ? groupByHXId(store, call.str("groupHXId"))
							: group(store, call.str("groupNo"));
					return group == null ? WebApi.status(2) : view(store, group, call.str("gagaId"));
				}
			}
		});

		api.route(BS + "groupInfoUpdate", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String name = call.str("groupName").trim();
				synchronized (store) {
					JsonObject group = group(store, call.str("groupNo"));
					JsonObject refused = closed(group);
					if (refused != null) {
						return refused;
					}
					if (name.isEmpty()) {
						return WebApi.status(6);
					}
					group.addProperty("groupName", name);
					group.addProperty("groupDes", call.str("groupDes"));
				}
				return null;
			}
		});

		api.route(BS + "groupNickNameUpdate", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					JsonObject member = member(store, call.str("groupNo"), call.str("gagaId"));
					JsonObject group = group(store, call.str("groupNo"));
					if (member == null || group == null || group.get("groupState").getAsInt() != 0) {
						return WebApi.status(6);
					}
					member.addProperty("groupNickName", call.str("groupNickName"));
				}
				return null;
			}
		});

		api.route(BS + "groupMembersInfo", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonArray list = new JsonArray();
				synchronized (store) {
					if (group(store, call.str("groupNo")) == null) {
						return WebApi.status(5);
					}
					for (JsonObject member : store.list("groupMembers")) {
						if (call.str("groupNo").equals(member.get("groupNo").getAsString())) {
							JsonObject copy = member.deepCopy();
							copy.remove("isBlock");
							list.add(copy);
						}
					}
				}
				return list(list);
			}
		});

		// Only the owner dissolves a group; it goes with its members and requests.
		api.route(BS + "groupDissolve", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String groupNo = call.str("groupNo");
				synchronized (store) {
					JsonObject group = group(store, groupNo);
					if (group == null) {
						return WebApi.status(5);
					}
					if (!call.str("gagaId").equals(group.get("gagaId").getAsString())) {
						return WebApi.status(6);
					}
					store.list("groups").remove(group);
					for (JsonObject member : store.list("groupMembers")) {
						if (groupNo.equals(member.get("groupNo").getAsString())) {
							leaveIm(group, member);
						}
					}
					removeAll(store.list("groupMembers"), groupNo, null);
					removeAll(store.list("groupRequests"), groupNo, null);
				}
				return null;
			}
		});

		// A member leaves, or the owner removes one.
		api.route(BS + "groupMemberRemove", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					JsonObject group = group(store, call.str("groupNo"));
					if (group == null) {
						return WebApi.status(5);
					}
					String visitor = call.str("visitGagaId");
					if (!visitor.equals(call.str("gagaId")) && !visitor.equals(group.get("gagaId").getAsString())) {
						return WebApi.status(6);
					}
					leaveIm(group, member(store, call.str("groupNo"), call.str("gagaId")));
					removeAll(store.list("groupMembers"), call.str("groupNo"), call.str("gagaId"));
				}
				return null;
			}
		});

		api.route(BS + "groupIsBlock", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					JsonObject member = member(store, call.str("groupNo"), call.str("gagaId"));
					if (member == null) {
						return WebApi.status(5);
					}
					member.addProperty("isBlock", "1".equals(call.str("isBlock")) ? "1" : "0");
				}
				return null;
			}
		});

		api.route(BS + "groupReported", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				synchronized (store) {
					if (group(store, call.str("groupNo")) == null) {
						return WebApi.status(5);
					}
					JsonObject report = new JsonObject();
					report.addProperty("groupNo", call.str("groupNo"));
					report.addProperty("groupName", call.str("groupName"));
					report.addProperty("gagaId", call.str("gagaId"));
					report.add("causes", call.json().get("causes"));
					store.list("groupReports").add(report);
				}
				return null;
			}
		});

		// A group message's translation (from the group chat): recorded, then refused for want of quota.
		api.route(BS + "TranslationGroupIM", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject asked = new JsonObject();
				for (String field : new String[] { "gagaId", "imUser", "msgId", "sourceText", "sourceLangId", "targetLangId" }) {
					asked.addProperty(field, call.str(field));
				}
				synchronized (store) {
					store.list("groupTranslations").add(asked);
				}
				JsonObject answer = WebApi.status(106);
				answer.addProperty("residueAmount", 0);
				answer.addProperty("usableAmount", 0);
				return answer;
			}
		});
	}

	// ---------------------------------------------------------------- records

	private static String no(JsonObject group) {
		return group.get("groupNo").getAsString();
	}

	static JsonObject group(Store store, String groupNo) {
		for (JsonObject group : store.list("groups")) {
			if (no(group).equals(groupNo)) {
				return group;
			}
		}
		return null;
	}

	private static JsonObject groupByHXId(Store store, String groupHXId) {
		for (JsonObject group : store.list("groups")) {
			if (group.get("groupHXId").getAsString().equals(groupHXId)) {
				return group;
			}
		}
		return null;
	}

	static JsonObject member(Store store, String groupNo, String gagaId) {
		return find(store.list("groupMembers"), groupNo, gagaId);
	}

	private static JsonObject request(Store store, String groupNo, String gagaId) {
		return find(store.list("groupRequests"), groupNo, gagaId);
	}

	private static JsonObject find(List<JsonObject> records, String groupNo, String gagaId) {
		for (JsonObject record : records) {
			if (record.get("groupNo").getAsString().equals(groupNo) && record.get("gagaId").getAsString().equals(gagaId)) {
				return record;
			}
		}
		return null;
	}

	/** Removes the group's records (only the user's when gagaId is given). */
	private static void removeAll(List<JsonObject> records, String groupNo, String gagaId) {
		for (Iterator<JsonObject> it = records.iterator(); it.hasNext();) {
			JsonObject record = it.next();
			if (record.get("groupNo").getAsString().equals(groupNo)
					&& (gagaId == null || record.get("gagaId").getAsString().equals(gagaId))) {
				it.remove();
			}
		}
	}

	private static int count(Store store, String groupNo) {
		int n = 0;
		for (JsonObject member : store.list("groupMembers")) {
			if (member.get("groupNo").getAsString().equals(groupNo)) {
				n++;
			}
		}
		return n;
	}

	/** The status that keeps anyone new out of the group (5 none, 6 not open), or null. */
	private static JsonObject closed(JsonObject group) {
		if (group == null) {
			return WebApi.status(5);
		}
		if (group.get("groupState").getAsInt() != 0) {
			return WebApi.status(6);
		}
		return null;
	}

	/** The person joins the group, and the IM user that the app sent joins its IM group. */
	private static JsonObject letIn(Store store, String groupNo, String gagaId, String imUser) {
		synchronized (store) {
			JsonObject group = group(store, groupNo);
			JsonObject refused = closed(group);
			if (refused != null) {
				return refused;
			}
			JsonObject account = store.account(gagaId);
			if (account == null) {
				return WebApi.status(5);
			}
			removeAll(store.list("groupRequests"), groupNo, gagaId);
			if (member(store, groupNo, gagaId) == null) {
				if (count(store, groupNo) >= group.get("groupMembers").getAsInt()) {
					return WebApi.status(4);
				}
				join(store, groupNo, account, 0);
				EMGroupManager.getInstance().addMember(group.get("groupHXId").getAsString(), imUser);
			}
		}
		return null;
	}

	/** The member (if any) leaves the group's IM group too. */
	private static void leaveIm(JsonObject group, JsonObject member) {
		if (member != null && member.has("imUser")) {
			EMGroupManager.getInstance().removeMember(group.get("groupHXId").getAsString(), member.get("imUser").getAsString());
		}
	}

	private static void join(Store store, String groupNo, JsonObject account, int rank) {
		JsonObject member = new JsonObject();
		member.addProperty("groupNo", groupNo);
		for (String field : new String[] { "gagaId", "imUser", "nickname", "avatarUrl", "countryId", "genderId", "langId" }) {
			JsonElement value = account.get(field);
			if (value != null && !value.isJsonNull()) {
				member.add(field, value.deepCopy());
			}
		}
		member.addProperty("memberRank", rank);
		member.addProperty("joinTime", String.valueOf(System.currentTimeMillis()));
		member.addProperty("isBlock", "0");
		store.list("groupMembers").add(member);
	}

	/** The group as the user sees it (the app's Group): member count, join state, block and nickname in it. */
	private static JsonObject view(Store store, JsonObject group, String gagaId) {
		JsonObject view = group.deepCopy();
		view.addProperty("joinMembers", count(store, no(group)));
		JsonObject member = member(store, no(group), gagaId);
		if (member != null) {
			view.addProperty("isJoin", "1");
			view.addProperty("isBlock", member.get("isBlock").getAsString());
			view.addProperty("joinTime", member.get("joinTime").getAsString());
			if (member.has("groupNickName")) {
				view.addProperty("groupNickName", member.get("groupNickName").getAsString());
			}
		} else {
			view.addProperty("isJoin", request(store, no(group), gagaId) != null ? "2" : "0");
		}
		return view;
	}

	private static JsonObject list(JsonArray list) {
		JsonObject answer = new JsonObject();
		answer.add("list", list);
		return answer;
	}
}
