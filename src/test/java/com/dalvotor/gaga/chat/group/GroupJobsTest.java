package com.dalvotor.gaga.chat.group;

import static com.dalvotor.gaga.Phone.BS_PATH;
import static com.dalvotor.gaga.Phone.WEB_API;
import static com.dalvotor.gaga.Phone.allTexts;
import static com.dalvotor.gaga.Phone.gagaId;
import static com.dalvotor.gaga.Phone.groupMessage;
import static com.dalvotor.gaga.Phone.groupOf;
import static com.dalvotor.gaga.Phone.im;
import static com.dalvotor.gaga.Phone.letIn;
import static com.dalvotor.gaga.Phone.logInToIm;
import static com.dalvotor.gaga.Phone.picture;
import static com.dalvotor.gaga.Phone.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.gaga.MenuActivity;
import com.dalvotor.gaga.Phone;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.activity.AgainstActivity;
import com.dalvotor.gaga.chat.activity.ChatActivity;
import com.dalvotor.sys.db.GroupDao;
import com.dalvotor.sys.db.WordDao;
import com.dalvotor.sys.pojo.Group;
import com.dalvotor.sys.pojo.Word;
import com.dalvotor.sys.view.ConfirmDialog;
import com.dalvotor.sys.view.refreshlistview.PullToRefreshList;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Jobs F1-F14: groups. Other people's apps are acted out against the stand-ins: their web API requests go to the
 * stand-in as the app's do, their IM messages are sent from their IM users, and what their IM hands them is read by
 * logging the IM in as them (last in a test).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

	@Test
	public void f1_recommendedAndMyGroups() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject ann = phone.person("Ann");
		JsonObject bob = phone.person("Bob");
		groupOf(ann, "Hikers");
		JsonObject chess = groupOf(bob, "Chess club");
		letIn(chess, phone.myAccount());

		openMyGroups(phone);
		phone.waitFor(() -> phone.texts().contains("Chess club") && phone.texts().contains("Hikers"));
		List<String> texts = phone.texts();
		assertTrue(texts.indexOf(phone.screen.getString(R.string.group_recommend)) < texts.indexOf("Hikers"));
		assertTrue(texts.indexOf("Hikers") < texts.indexOf(phone.screen.getString(R.string.mygroup)));
		assertTrue(texts.indexOf(phone.screen.getString(R.string.mygroup)) < texts.indexOf("Chess club"));

		phone.tapItem(R.id.list_groups, 1);
		ChatActivity chat = phone.waitForScreen(ChatActivity.class);
		assertEquals(2, chat.getIntent().getIntExtra("chatType", 0));
		assertTrue(phone.texts().contains("Chess club"));
	}

	@Test
	public void f2_searchGroupsByName() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		groupOf(phone.person("Ann"), "Hikers");
		groupOf(phone.person("Bob"), "Bikers");
		openMyGroups(phone);
		phone.tap(R.id.tv_groups_search);
		phone.waitForScreen(SearchGroupActivity.class);
		phone.type(R.id.et_search_content, "HIK");
		phone.tap(R.id.tv_search);
		phone.waitFor(() -> phone.texts().contains("Hikers"));
		assertFalse(phone.texts().contains("Bikers"));

		phone.tapItem(R.id.xlv_search, 1);
		phone.waitForScreen(GroupInfoActivity.class);
		phone.waitFor(() -> phone.texts().contains("Hikers"));
	}

	@Test
	public void f3_groupInfoShowsTheGroup() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject ann = phone.person("Ann");
		JsonObject hikers = groupOf(ann, "Hikers");
		letIn(hikers, phone.person("Bob"));
		openMyGroups(phone);
		phone.waitFor(() -> phone.texts().contains("Hikers"));
		phone.tapItem(R.id.list_groups, 0);
		phone.waitForScreen(GroupInfoActivity.class);
		phone.waitFor(() -> phone.texts().contains("About Hikers"));
		List<String> texts = phone.texts();
		assertTrue(texts.contains("Hikers"));
		assertTrue(texts.contains("Ann"));
		assertTrue(texts.contains(hikers.get("groupNo").getAsString()));
		assertTrue(texts.contains("2" + phone.screen.getString(R.string.person)));
		assertTrue(texts.contains(phone.screen.getString(R.string.group_request_join)));
	}

	@Test
	public void f4_askToJoinTellsTheOwner() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject ann = phone.person("Ann");
		final JsonObject hikers = groupOf(ann, "Hikers");
		openMyGroups(phone);
		phone.waitFor(() -> phone.texts().contains("Hikers"));
		phone.tapItem(R.id.list_groups, 0);
		phone.waitForScreen(GroupInfoActivity.class);
		phone.waitFor(() -> phone.texts().contains("About Hikers"));
		phone.tap(R.id.tv_group_request);
		phone.waitFor(() -> phone.screen.getString(R.string.request_sucess).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, records(phone, "groupRequests", hikers).size());

		// Ann's app hears the request: a type 10 message from me, with the group and who I am
		List<EMMessage> inbox = inbox(ann);
		assertEquals(1, inbox.size());
		EMMessage request = inbox.get(0);
		assertEquals("10", request.getStringAttribute("messagetype", ""));
		assertEquals(hikers.get("groupNo").getAsString(), request.getStringAttribute("groupno", ""));
		assertEquals(gagaId(phone.myAccount()), request.getStringAttribute("gagaid", ""));
		assertEquals("Hikers", request.getStringAttribute("groupname", ""));
	}

	@Test
	public void f5_createAGroupAndInviteAFriend() throws Exception {
		final Phone phone = new Phone();
		JsonObject carl = chooseMembersWithFriend(phone);
		phone.tapItem(R.id.lv_contacts, 0);
		phone.tap(R.id.iv_title_ok);
		phone.waitForScreen(GroupCreateActivity.class);
		phone.type(R.id.et_group_name, "Chess club");
		phone.type(R.id.et_group_dec, "We play on Fridays");
		phone.tap(R.id.iv_title_ok);
		ChatActivity chat = phone.waitForScreen(ChatActivity.class);
		assertEquals(2, chat.getIntent().getIntExtra("chatType", 0));
		assertTrue(phone.texts().contains("Chess club"));

		JsonObject group = phone.api.store.list("groups").get(0);
		assertEquals("Chess club", group.get("groupName").getAsString());
		assertEquals("We play on Fridays", group.get("groupDes").getAsString());
		assertEquals(gagaId(phone.myAccount()), group.get("gagaId").getAsString());
		assertEquals(1, records(phone, "groupMembers", group).size());
		String hxId = group.get("groupHXId").getAsString();
		assertEquals(hxId, chat.getIntent().getStringExtra("groupId"));

		// the invitation to Carl goes out on a thread, as a type 9 message from the owner
		phone.waitFor(() -> sentTo(carl));
		EMMessage invite = inbox(carl).get(0);
		assertEquals("9", invite.getStringAttribute("messagetype", ""));
		assertEquals("2", invite.getStringAttribute("invitetype", ""));
		assertEquals(group.get("groupNo").getAsString(), invite.getStringAttribute("groupno", ""));
	}

	@Test
	public void f6_chatInAGroup() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject bob = phone.person("Bob");
		JsonObject chess = groupOf(bob, "Chess club");
		letIn(chess, phone.myAccount());
		say(bob, chess, "Hi all");
		openMyGroups(phone);
		phone.waitFor(() -> phone.texts().contains("Chess club"));
		phone.tapItem(R.id.list_groups, 1);
		final ChatActivity chat = phone.waitForScreen(ChatActivity.class);
		// Bob's first message has reached me, let in through the web API and silent so far
		phone.waitFor(() -> phone.texts().contains("Hi all"));
		phone.type(R.id.edit, "Hello Bob");
		phone.tap(R.id.submit);
		phone.waitFor(() -> phone.texts().contains("Hello Bob"));
		say(bob, chess, "Welcome");
		phone.waitFor(() -> phone.texts().contains("Welcome"));
		// translating Bob's message is paid: the app offers a recharge
		rowWith(chat.getListView(), "Welcome").findViewById(R.id.tv_translate_item_talk).performClick();
		phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(String.format(chat.getString(R.string.trans_not_enough_one), 0),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString());
		assertEquals("Welcome", phone.api.store.list("groupTranslations").get(0).get("sourceText").getAsString());

		List<EMMessage> bobs = inbox(bob);
		assertEquals(1, bobs.size());
		assertEquals("Hello Bob", ((TextMessageBody) bobs.get(0).getBody()).getMessage());
		assertEquals(EMMessage.ChatType.GroupChat, bobs.get(0).getChatType());
		assertEquals(chess.get("groupHXId").getAsString(), bobs.get(0).getTo());
	}

	@Test
	public void f7_inviteFriendsIntoMyGroup() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject carl = phone.person("Carl");
		phone.befriend(gagaId(phone.myAccount()), gagaId(carl));
		JsonObject chess = groupOf(phone.myAccount(), "Chess club");
		openSettings(phone, "Chess club", 1);
		phone.tap(R.id.rl_group_set_invite);
		GroupMemberChooseActivity choose = phone.waitForScreen(GroupMemberChooseActivity.class);
		assertEquals(phone.screen.getString(R.string.invite_friend), phone.text(R.id.title));
		phone.waitFor(() -> phone.texts().contains("Carl"));
		phone.tapItem(R.id.lv_contacts, 0);
		assertEquals(phone.screen.getString(R.string.invite_friend) + "(1)", phone.text(R.id.title));
		phone.tap(R.id.iv_title_ok);
		assertEquals(phone.screen.getString(R.string.invite_message_have_sent), ShadowToast.getTextOfLatestToast());
		assertTrue(choose.isFinishing());

		phone.waitFor(() -> sentTo(carl));
		EMMessage invite = inbox(carl).get(0);
		assertEquals("9", invite.getStringAttribute("messagetype", ""));
		assertEquals("2", invite.getStringAttribute("invitetype", ""));
		assertEquals(chess.get("groupNo").getAsString(), invite.getStringAttribute("groupno", ""));
		assertEquals("Chess club", invite.getStringAttribute("groupname", ""));
	}

	@Test
	public void f8_agreeToAJoinRequestAndToAnInvitation() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject dan = phone.person("Dan");
		JsonObject eve = phone.person("Eve");
		JsonObject chess = groupOf(phone.myAccount(), "Chess club");
		JsonObject hikers = groupOf(eve, "Hikers");
		ask(dan, chess, phone.myAccount());
		invite(eve, hikers, phone.myAccount());

		final ListView notices = openGroupNotices(phone);
		phone.waitFor(() -> phone.texts().contains("Dan") && phone.texts().contains("Hikers"));
		// newest first: Eve's invitation, then Dan's request
		notices.getChildAt(0).findViewById(R.id.iv_agree).performClick();
		phone.waitFor(() -> member(phone, hikers, phone.myAccount()) != null);
		notices.getChildAt(1).findViewById(R.id.iv_agree).performClick();
		phone.waitFor(() -> member(phone, chess, dan) != null);
		phone.waitFor(() -> count(phone.texts(), phone.screen.getString(R.string.agreed)) == 2);
		assertTrue(records(phone, "groupRequests", chess).isEmpty());
	}

	@Test
	public void f9_membersAndRemovingOne() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject fay = phone.person("Fay");
		JsonObject chess = groupOf(phone.myAccount(), "Chess club");
		letIn(chess, fay);
		say(fay, chess, "Hi");
		openSettings(phone, "Chess club", 1);
		phone.waitFor(() -> phone.texts().contains("2" + phone.screen.getString(R.string.person)));
		// the settings screen keeps the members in the app's database; without Fay there, her row shows only once the
		// members screen's own load has come back, which would otherwise replace the list after the long press
		String groupNo = chess.get("groupNo").getAsString();
		phone.waitFor(() -> new GroupDao(phone.app()).getGroupMemberList(groupNo).size() == 2);
		new GroupDao(phone.app()).removeGroupMember(groupNo, gagaId(fay));
		phone.tap(R.id.rl_group_set_groupmem);
		phone.waitForScreen(GroupMemberActivity.class);
		phone.waitFor(() -> phone.texts().contains("Fay")
				&& phone.texts().contains(phone.myAccount().get("nickname").getAsString()));
		ListView members = (ListView) phone.screen.findViewById(R.id.lv_members);
		rowWith(members, "Fay").performLongClick();
		phone.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
		// the server's answer reaches the screen, which then leaves the IM group and drops the row
		phone.waitFor(() -> member(phone, chess, fay) == null && !phone.texts().contains("Fay"));
		assertEquals(String.format(phone.screen.getString(R.string.group_remove_hint), "Fay"), ShadowToast.getTextOfLatestToast());
		// the IM no longer hands Fay the group's messages
		say(phone.myAccount(), chess, "Bye");
		assertTrue(inbox(fay).isEmpty());
	}

	@Test
	public void f10_myNicknameInTheGroup() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject bob = phone.person("Bob");
		JsonObject chess = groupOf(bob, "Chess club");
		letIn(chess, phone.myAccount());
		GroupSetActivity settings = openSettings(phone, "Chess club", 1);
		// the screen's own load of the members (kept in the app's database) has come back before the change
		phone.waitFor(() -> new GroupDao(phone.app()).getGroupMemberList(chess.get("groupNo").getAsString()).size() == 2);
		phone.tap(R.id.rl_group_set_mynick);
		phone.waitForScreen(GroupNickActivity.class);
		phone.type(R.id.nick_et, "Captain");
		phone.tap(R.id.iv_title_ok);
		phone.waitFor(() -> phone.screen.isFinishing());
		assertEquals(phone.screen.getString(R.string.operation_sucess), ShadowToast.getTextOfLatestToast());
		assertEquals("Captain", member(phone, chess, phone.myAccount()).get("groupNickName").getAsString());
		// and at once in the app's database, which the settings and the group chat read it from
		assertEquals("Captain", new GroupDao(phone.app()).getSelfGroupNickName(chess.get("groupNo").getAsString()));

		backTo(phone, settings);
		phone.waitFor(() -> "Captain".equals(phone.text(R.id.tv_group_set_mynick_value)));
	}

	@Test
	public void f11_editNameDescriptionAndAvatar() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		final JsonObject chess = groupOf(phone.myAccount(), "Chess club");
		final GroupSetActivity settings = openSettings(phone, "Chess club", 1);
		phone.tap(R.id.rl_group_set_edit);
		EditGroupActivity edit = phone.waitForScreen(EditGroupActivity.class);
		phone.type(R.id.et_group_name, "Chess pros");
		phone.type(R.id.et_group_dec, "Fridays at eight");
		phone.tap(R.id.iv_title_ok);
		phone.waitFor(() -> edit.isFinishing());
		shadowOf(settings).receiveResult(phone.startedForResult(settings, 112), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		JsonObject group = records(phone, "groups", chess).get(0);
		assertEquals("Chess pros", group.get("groupName").getAsString());
		assertEquals("Fridays at eight", group.get("groupDes").getAsString());
		// the members hear of it in the group: type 21 with the new name, type 22 for the description
		List<String> types = new ArrayList<String>();
		for (EMMessage m : EMChatManager.getInstance().getConversation(chess.get("groupHXId").getAsString()).getAllMessages()) {
			types.add(m.getStringAttribute("messagetype", ""));
		}
		assertTrue(types.contains("21") && types.contains("22"));

		backTo(phone, settings);
		phone.waitFor(() -> "Chess pros".equals(phone.text(R.id.title)));
		assertEquals("Fridays at eight", phone.text(R.id.tv_group_set_groupdes_value));

		// the avatar: a picture from the gallery, cropped, uploaded
		phone.tap(R.id.rl_group_set_edit);
		final EditGroupActivity again = phone.waitForScreen(EditGroupActivity.class);
		phone.tap(R.id.ll_upload_group_icon);
		ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_button).performClick();
		Intent pick = shadowOf(again).getNextStartedActivityForResult().intent;
		File picture = picture(new File(again.getExternalCacheDir(), "gallery.jpg"));
		shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(again).getNextStartedActivityForResult().intent;
		picture(new File(again.getExternalCacheDir().getPath() + "/crop_portrait.jpg"));
		shadowOf(again).receiveResult(crop, Activity.RESULT_OK, null);
		phone.waitFor(() -> again.getString(R.string.uplaod_success).equals(ShadowToast.getTextOfLatestToast()));
		String avatar = records(phone, "groups", chess).get(0).get("groupAvatar").getAsString();
		assertTrue(avatar.startsWith("group/"));
		assertEquals(avatar, new GroupDao(again).getGroupFromDB(chess.get("groupNo").getAsString()).getGroupAvatar());

		// back in the chat, the group goes by its new name
		backTo(phone, settings);
		phone.tap(R.id.back);
		assertEquals("Chess pros", shadowOf(settings).getResultIntent().getStringExtra("groupName"));
	}

	@Test
	public void f12_muteTheGroup() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject bob = phone.person("Bob");
		JsonObject chess = groupOf(bob, "Chess club");
		letIn(chess, phone.myAccount());
		say(bob, chess, "Hi all");
		openSettings(phone, "Chess club", 1);
		phone.waitFor(() -> phone.texts().contains("Bob"));
		phone.tap(R.id.sv_group_set_bloke_value);
		phone.waitFor(() -> "1".equals(member(phone, chess, phone.myAccount()).get("isBlock").getAsString()));
		phone.waitFor(() -> "1".equals(new GroupDao(phone.screen).getGroupFromDB(chess.get("groupNo").getAsString()).getIsBlock()));
		phone.waitFor(() -> phone.screen.getString(R.string.block_group_messsage).equals(ShadowToast.getTextOfLatestToast()));
		// the IM no longer hands me the group's messages
		String hx = chess.get("groupHXId").getAsString();
		int before = EMChatManager.getInstance().getConversation(hx).getAllMsgCount();
		say(bob, chess, "Anyone for a game?");
		assertEquals(before, EMChatManager.getInstance().getConversation(hx).getAllMsgCount());
	}

	@Test
	public void f13_leaveAGroupAndDissolveMine() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject bob = phone.person("Bob");
		JsonObject hikers = groupOf(bob, "Hikers");
		letIn(hikers, phone.myAccount());
		JsonObject chess = groupOf(phone.myAccount(), "Chess club");

		openSettings(phone, "Hikers", 1);
		phone.waitFor(() -> phone.texts().contains(phone.screen.getString(R.string.exist_group)));
		phone.tap(R.id.tv_group_set_del_request);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		MenuActivity home = phone.waitForScreen(MenuActivity.class);
		assertTrue(home.getIntent().getBooleanExtra("isChat", false));
		assertEquals(null, member(phone, hikers, phone.myAccount()));

		openSettings(phone, "Chess club", 1);
		phone.waitFor(() -> phone.texts().contains(phone.screen.getString(R.string.delete_group)));
		phone.tap(R.id.tv_group_set_del_request);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		phone.waitForScreen(MenuActivity.class);
		assertTrue(records(phone, "groups", chess).isEmpty());
		// Bob hears that I left
		EMMessage left = inbox(bob).get(0);
		assertEquals("11", left.getStringAttribute("messagetype", ""));
		assertEquals(hikers.get("groupNo").getAsString(), left.getStringAttribute("groupno", ""));
	}

	@Test
	public void f14_reportAGroup() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject bob = phone.person("Bob");
		JsonObject chess = groupOf(bob, "Chess club");
		letIn(chess, phone.myAccount());
		openSettings(phone, "Chess club", 1);
		phone.tap(R.id.iv_title_right);
		ShadowDialog.getLatestDialog().findViewById(R.id.against_textview).performClick();
		phone.waitForScreen(AgainstActivity.class);
		phone.tap(R.id.ll_against_2);
		phone.tap(R.id.iv_title_right);
		phone.waitFor(() -> phone.screen.isFinishing());
		assertEquals(phone.screen.getString(R.string.reportsuccessfully), ShadowToast.getTextOfLatestToast());
		JsonObject report = records(phone, "groupReports", chess).get(0);
		assertEquals(gagaId(phone.myAccount()), report.get("gagaId").getAsString());
		assertEquals("Chess club", report.get("groupName").getAsString());
		assertEquals(1, report.getAsJsonArray("causes").size());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void f1f2_myGroupsOutlastAFailedReloadAndSearchPagesOnWithoutRepeats() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		letIn(groupOf(phone.person("Bob"), "Chess club"), phone.myAccount());
		openMyGroups(phone);
		phone.waitFor(() -> phone.texts().contains("Chess club"));
		phone.api.fail(BS_PATH + "groupMine");
		phone.open(new Intent(phone.app(), MyGroupActivity.class));
		phone.waitForToast(R.string.network_timeout);
		phone.idle();
		assertTrue(phone.texts().contains("Chess club"));
		assertEquals(1, new GroupDao(phone.screen).getGroupList().size());

		// three pages: 20, 20 and 5 groups, each once
		JsonObject ann = phone.person("Ann");
		for (int i = 1; i <= 45; i++) {
			groupOf(ann, "Hikers " + i);
		}
		phone.tap(R.id.tv_groups_search);
		final SearchGroupActivity search = phone.waitForScreen(SearchGroupActivity.class);
		phone.type(R.id.et_search_content, "Hikers");
		phone.tap(R.id.tv_search);
		final ListAdapter found = ((HeaderViewListAdapter) ((ListView) search.findViewById(R.id.xlv_search)).getAdapter())
				.getWrappedAdapter();
		phone.waitFor(() -> found.getCount() == 20);
		search.onLoadMore();
		phone.waitFor(() -> found.getCount() == 40);
		search.onLoadMore();
		phone.waitFor(() -> found.getCount() >= 45);
		phone.idle();
		assertEquals(45, found.getCount());
	}

	@Test
	public void f4_askingAgainOrIntoAFullOrGoneGroupIsRefused() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject ann = phone.person("Ann");
		groupOf(ann, "Hikers");
		fill(phone, groupOf(phone.person("Bob"), "Full house"), 199);
		JsonObject gone = groupOf(phone.person("Cid"), "Gone soon");
		MyGroupActivity groups = openMyGroups(phone);
		phone.waitFor(() -> phone.texts().contains("Gone soon"));

		// newest first: Gone soon, Full house, Hikers
		phone.tapItem(R.id.list_groups, 2);
		final GroupInfoActivity hikers = phone.waitForScreen(GroupInfoActivity.class);
		phone.waitFor(() -> phone.texts().contains("About Hikers"));
		phone.tap(R.id.tv_group_request);
		phone.waitFor(() -> phone.screen.getString(R.string.request_sucess).equals(ShadowToast.getTextOfLatestToast()));
		phone.tap(R.id.tv_group_request);
		phone.waitFor(() -> phone.screen.getString(R.string.request_24).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(hikers.findViewById(R.id.tv_group_request).isEnabled());

		backTo(phone, groups);
		phone.tapItem(R.id.list_groups, 1);
		phone.waitForScreen(GroupInfoActivity.class);
		phone.waitFor(() -> phone.texts().contains("About Full house"));
		assertTrue(phone.texts().contains("200" + phone.screen.getString(R.string.person)));
		phone.tap(R.id.tv_group_request);
		phone.waitFor(() -> phone.screen.getString(R.string.request_full).equals(ShadowToast.getTextOfLatestToast()));

		// Cid dissolves his group while it is still on my list
		JsonObject body = new JsonObject();
		body.addProperty("groupNo", gone.get("groupNo").getAsString());
		body.addProperty("gagaId", gone.get("gagaId").getAsString());
		assertEquals(0, post(WEB_API + BS_PATH + "groupDissolve", body).get("status").getAsInt());
		backTo(phone, groups);
		phone.tapItem(R.id.list_groups, 0);
		final GroupInfoActivity info = phone.waitForScreen(GroupInfoActivity.class);
		phone.waitFor(() -> phone.texts().contains(phone.screen.getString(R.string.group_state_error)));
		assertEquals(phone.screen.getString(R.string.group_state_error), ShadowToast.getTextOfLatestToast());
		assertFalse(info.findViewById(R.id.tv_group_request).isEnabled());
		assertEquals(1, phone.api.store.list("groupRequests").size());
	}

	@Test
	public void f5_aGroupNeedsANameAndIsUndoneWhenTheServerRefusesIt() throws Exception {
		final Phone phone = new Phone();
		chooseMembersWithFriend(phone);
		// nobody picked: the done mark does nothing
		phone.tap(R.id.iv_title_ok);
		assertEquals(null, shadowOf(phone.app()).peekNextStartedActivity());
		phone.tapItem(R.id.lv_contacts, 0);
		phone.tap(R.id.iv_title_ok);
		final GroupCreateActivity create = phone.waitForScreen(GroupCreateActivity.class);

		phone.type(R.id.et_group_name, "   ");
		phone.tap(R.id.iv_title_ok);
		assertEquals(phone.screen.getString(R.string.group_name_not_null), ShadowToast.getTextOfLatestToast());

		phone.api.force("/gagaServer/businessServlet/groupAdd", 6);
		phone.type(R.id.et_group_name, "Chess club");
		phone.tap(R.id.iv_title_ok);
		phone.waitFor(() -> create.getString(R.string.group_name_error).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(phone.api.store.list("groups").isEmpty());
		assertFalse(create.isFinishing());
		// the IM group made for it is gone again
		final List<EMGroup> mine = new ArrayList<EMGroup>();
		EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {
			@Override
			public void onSuccess(List<EMGroup> groups) {
				mine.addAll(groups);
			}

			@Override
			public void onError(int code, String message) {
				throw new AssertionError(message);
			}
		});
		assertTrue(mine.isEmpty());
	}

	@Test
	public void f7_noInvitationsPastTwoHundredMembers() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject carl = phone.person("Carl");
		phone.befriend(gagaId(phone.myAccount()), gagaId(carl));
		final JsonObject chess = groupOf(phone.myAccount(), "Chess club");
		fill(phone, chess, 199);
		openSettings(phone, "Chess club", 1);
		// the settings screen keeps the members it fetched, which the chooser counts
		phone.waitFor(() -> new GroupDao(phone.screen).getGroupMemberList(chess.get("groupNo").getAsString()).size() == 200);
		phone.tap(R.id.rl_group_set_invite);
		GroupMemberChooseActivity choose = phone.waitForScreen(GroupMemberChooseActivity.class);
		phone.waitFor(() -> phone.texts().contains("Carl"));
		phone.tapItem(R.id.lv_contacts, 0);
		assertEquals(phone.screen.getString(R.string.group_max_count_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(phone.screen.getString(R.string.invite_friend), phone.text(R.id.title));
		phone.tap(R.id.iv_title_ok);
		assertFalse(choose.isFinishing());
		assertFalse(sentTo(carl));
	}

	@Test
	public void f8_refusingARequestAndAgreeingIntoAFullGroup() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject dan = phone.person("Dan");
		JsonObject eve = phone.person("Eve");
		JsonObject chess = groupOf(phone.myAccount(), "Chess club");
		JsonObject full = groupOf(eve, "Full house");
		fill(phone, full, 199);
		ask(dan, chess, phone.myAccount());
		invite(eve, full, phone.myAccount());

		final ListView notices = openGroupNotices(phone);
		phone.waitFor(() -> phone.texts().contains("Dan") && phone.texts().contains("Full house"));
		notices.getChildAt(0).findViewById(R.id.iv_agree).performClick();
		phone.waitFor(() -> phone.screen.getString(R.string.request_full).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, member(phone, full, phone.myAccount()));
		assertTrue(notices.getChildAt(0).findViewById(R.id.iv_agree).isShown());

		notices.getChildAt(1).findViewById(R.id.iv_refuse).performClick();
		phone.waitFor(() -> phone.texts().contains(phone.screen.getString(R.string.refused)));
		assertEquals(null, member(phone, chess, dan));
	}

	@Test
	public void f10_anEmptyNicknameOrAClosedGroupIsRefused() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject chess = groupOf(phone.person("Bob"), "Chess club");
		letIn(chess, phone.myAccount());
		member(phone, chess, phone.myAccount()).addProperty("groupNickName", "Captain");
		GroupSetActivity settings = openSettings(phone, "Chess club", 1);
		// the nickname screen is handed the one in the stand-in's answer on the group (the row itself shows
		// what the member list had saved when that answer came, so it waits for the answer, not the row)
		phone.waitFor(() -> "Captain".equals(ReflectionHelpers.<Group>getField(settings, "group").getGroupNickName()));
		phone.tap(R.id.rl_group_set_mynick);
		final GroupNickActivity nick = phone.waitForScreen(GroupNickActivity.class);
		phone.waitFor(() -> "Captain".equals(phone.text(R.id.nick_et)));
		phone.type(R.id.nick_et, "  ");
		phone.tap(R.id.iv_title_ok);
		assertEquals(phone.screen.getString(R.string.nickneme_must), ShadowToast.getTextOfLatestToast());

		phone.api.force("/gagaServer/businessServlet/groupNickNameUpdate", 6);
		phone.type(R.id.nick_et, "Boss");
		phone.tap(R.id.iv_title_ok);
		phone.waitFor(() -> nick.getString(R.string.group_state_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(nick.isFinishing());
		assertEquals("Captain", member(phone, chess, phone.myAccount()).get("groupNickName").getAsString());
	}

	@Test
	public void f11_aGroupNameCannotBeEmptyOrRefused() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject chess = groupOf(phone.myAccount(), "Chess club");
		openSettings(phone, "Chess club", 1);
		phone.tap(R.id.rl_group_set_edit);
		final EditGroupActivity edit = phone.waitForScreen(EditGroupActivity.class);
		phone.type(R.id.et_group_name, " ");
		phone.tap(R.id.iv_title_ok);
		assertEquals(phone.screen.getString(R.string.group_name_not_null), ShadowToast.getTextOfLatestToast());
		// a description holding a sensitive word is refused too
		Word bad = new Word();
		bad.setId("1");
		bad.setWord("BadWord");
		bad.setUses(new String[] { "nickname" });
		new WordDao(edit).saveWord(Collections.singletonList(bad));
		phone.type(R.id.et_group_name, "Chess pros");
		phone.type(R.id.et_group_dec, "no badword here");
		phone.tap(R.id.iv_title_ok);
		assertEquals(edit.getString(R.string.content_not_match), ShadowToast.getTextOfLatestToast());
		phone.type(R.id.et_group_dec, "");

		phone.api.force("/gagaServer/businessServlet/groupInfoUpdate", 6);
		phone.type(R.id.et_group_name, "Chess pros");
		phone.tap(R.id.iv_title_ok);
		phone.waitFor(() -> edit.getString(R.string.group_name_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
		assertEquals("Chess club", records(phone, "groups", chess).get(0).get("groupName").getAsString());
	}

	// ---------------------------------------------------------------- helpers

	/** More people join the group (as letting them in leaves them in the stand-in's records). */
	private static void fill(Phone phone, JsonObject group, int people) {
		synchronized (phone.api.store) {
			for (int i = 0; i < people; i++) {
				JsonObject account = phone.person("Member " + i);
				JsonObject member = new JsonObject();
				member.addProperty("groupNo", group.get("groupNo").getAsString());
				member.addProperty("gagaId", gagaId(account));
				member.addProperty("imUser", im(account));
				member.addProperty("nickname", account.get("nickname").getAsString());
				member.addProperty("memberRank", 0);
				member.addProperty("joinTime", String.valueOf(System.currentTimeMillis()));
				member.addProperty("isBlock", "0");
				phone.api.store.list("groupMembers").add(member);
			}
		}
	}

	/** Messages tab > Groups > the group at this row > the chat's settings mark. */
	private static GroupSetActivity openSettings(final Phone phone, final String group, int row) throws Exception {
		openMyGroups(phone);
		phone.waitFor(() -> phone.texts().contains(group));
		phone.tapItem(R.id.list_groups, row);
		phone.waitForScreen(ChatActivity.class);
		phone.tap(R.id.iv_title_right);
		GroupSetActivity settings = phone.waitForScreen(GroupSetActivity.class);
		phone.waitFor(() -> phone.texts().contains(group));
		return settings;
	}

	/** Back on an earlier screen that the one in front has covered (it resumes). */
	private static void backTo(Phone phone, Activity screen) throws Exception {
		phone.screen = screen;
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(screen);
		phone.idle();
	}

	private static int count(List<String> texts, String text) {
		int n = 0;
		for (String t : texts) {
			if (t.equals(text)) {
				n++;
			}
		}
		return n;
	}

	/** The row of the list that shows the text. */
	private static View rowWith(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (allTexts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The stand-in's record of the person in the group, or null. */
	private static JsonObject member(Phone phone, JsonObject group, JsonObject person) {
		return phone.record("groupMembers", "groupNo", group.get("groupNo").getAsString(), "gagaId", gagaId(person));
	}

	/** The person's app asks to join the group (bs:groupRequest, then the type 10 message to the owner). */
	private static void ask(JsonObject person, JsonObject group, JsonObject owner) throws Exception {
		JsonObject body = new JsonObject();
		body.addProperty("gagaId", gagaId(person));
		body.addProperty("groupNo", group.get("groupNo").getAsString());
		body.addProperty("visitGagaId", gagaId(person));
		assertEquals(0, post(WEB_API + BS_PATH + "groupRequest", body).get("status").getAsInt());
		EMMessage message = control(person, owner, group, "10");
		message.setAttribute("inviter", "");
		EMChatManager.getInstance().sendMessage(message, null);
	}

	/** The owner's app invites the person into the group (type 9, invitetype 2). */
	private static void invite(JsonObject owner, JsonObject group, JsonObject person) {
		EMMessage message = control(owner, person, group, "9");
		message.setAttribute("invitetype", "2");
		EMChatManager.getInstance().sendMessage(message, null);
	}

	/** A group control message from one app to another person, with the attributes GaGaGroupManager gives it. */
	private static EMMessage control(JsonObject from, JsonObject to, JsonObject group, String type) {
		EMMessage message = Phone.message(from, "-");
		message.setReceipt(im(to));
		message.setAttribute("messagetype", type);
		message.setAttribute("groupno", group.get("groupNo").getAsString());
		message.setAttribute("groupavatar", "");
		message.setAttribute("groupname", group.get("groupName").getAsString());
		return message;
	}

	/**
	 * A new user with a friend, Carl, on the member choice of a new group (Messages tab > Groups > the create mark);
	 * returns Carl.
	 */
	private static JsonObject chooseMembersWithFriend(final Phone phone) throws Exception {
		phone.quickStartWithIm();
		JsonObject carl = phone.person("Carl");
		phone.befriend(gagaId(phone.myAccount()), gagaId(carl));
		openMyGroups(phone);
		phone.tap(R.id.iv_title_ok);
		phone.waitForScreen(GroupMemberChooseActivity.class);
		phone.waitFor(() -> phone.texts().contains("Carl"));
		return carl;
	}

	/** Messages tab > the group notices (the conversation on top); returns their list. */
	private static ListView openGroupNotices(final Phone phone) throws Exception {
		phone.tap(R.id.tab_chat);
		phone.waitFor(() -> phone.texts().contains(phone.screen.getString(R.string.group_sys_msg)));
		phone.tapItem(R.id.lv_chatfg, 0);
		phone.waitForScreen(GroupSystemMessageActivity.class);
		return ((PullToRefreshList) phone.screen.findViewById(R.id.group_msg_refreshlayout)).getRefreshView();
	}

	/** Messages tab > Groups. */
	private static MyGroupActivity openMyGroups(Phone phone) throws Exception {
		phone.tap(R.id.tab_chat);
		return phone.tapFor(R.id.rl_chatfg_top_group, MyGroupActivity.class);
	}

	/** The stand-in's records of the group in the named list. */
	private static List<JsonObject> records(Phone phone, String list, JsonObject group) {
		return phone.records(list, "groupNo", group.get("groupNo").getAsString());
	}

	/** A member's app says something in the group, with the attributes a group chat screen gives a message. */
	private static void say(JsonObject from, JsonObject group, String text) {
		EMChatManager.getInstance().sendMessage(groupMessage(from, group, text), null);
	}

	/**
	 * Whether my app has sent its control messages to the person: they go out on a thread, and the app drops its own
	 * copy once one is sent, so the conversation with the person is there and empty.
	 */
	private static boolean sentTo(JsonObject person) {
		EMConversation conversation = EMChatManager.getInstance().getAllConversations().get(im(person));
		return conversation != null && conversation.getAllMessages().isEmpty();
	}

	/**
	 * What the person's app hears when it logs in to the IM: the messages sent to them meanwhile. (The IM of this
	 * phone then belongs to that person; tests call this last.)
	 */
	private static List<EMMessage> inbox(JsonObject person) {
		final List<EMMessage> heard = new ArrayList<EMMessage>();
		EMEventListener listener = new EMEventListener() {
			@Override
			@SuppressWarnings("unchecked")
			public void onEvent(EMNotifierEvent event) {
				if (event.getData() instanceof EMMessage) {
					heard.add((EMMessage) event.getData());
				} else if (event.getData() instanceof List) {
					heard.addAll((List<EMMessage>) event.getData());
				}
			}
		};
		EMChatManager.getInstance().registerEventListener(listener);
		logInToIm(person);
		EMChatManager.getInstance().unregisterEventListener(listener);
		return heard;
	}

}
