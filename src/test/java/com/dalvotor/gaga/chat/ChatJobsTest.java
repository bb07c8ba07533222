package com.dalvotor.gaga.chat;

import static com.dalvotor.gaga.Phone.command;
import static com.dalvotor.gaga.Phone.gagaId;
import static com.dalvotor.gaga.Phone.im;
import static com.dalvotor.gaga.Phone.logInToIm;
import static com.dalvotor.gaga.Phone.myId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalvotor.gaga.MenuActivity;
import com.dalvotor.gaga.Phone;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.activity.ChatActivity;
import com.dalvotor.gaga.chat.activity.ChatConfigActivity;
import com.dalvotor.gaga.chat.activity.ImageGridActivity;
import com.dalvotor.gaga.contact.ContactsActivity;
import com.dalvotor.gaga.me.set.AboutGagaActivity;
import com.dalvotor.gaga.shop.FaceDetailsActivity;
import com.dalvotor.gaga.shop.FaceShopActivity;
import com.dalvotor.gaga.translatepackage.MyTranslationActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.ChatRecordDao;
import com.dalvotor.sys.db.FaceDao;
import com.dalvotor.sys.db.GroupDao;
import com.dalvotor.sys.db.NewsMessageDao;
import com.dalvotor.sys.db.TransDao;
import com.dalvotor.sys.pojo.Group;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.pojo.ZoneMessage;
import com.dalvotor.sys.view.ConfirmDialog;
import com.dalvotor.sys.view.ImageDetailActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.VoiceRecorder;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** Jobs E1-E11, J1, K4 and K5: the Messages tab, one-to-one chat, face packs and IM events. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	@Test
	public void e1_messagesTabListsConversationsOpensOneAndSwipeDeletesIt() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject bella = phone.person("Bella");
		JsonObject carl = phone.person("Carl");
		long now = System.currentTimeMillis();
		EMMessage hello = message(bella, "Hello there");
		hello.setMsgTime(now - 3000);
		EMChatManager.getInstance().sendMessage(hello, null);
		EMMessage hi = message(carl, "Hi from Carl");
		hi.setMsgTime(now - 2000);
		EMChatManager.getInstance().sendMessage(hi, null);
		// a request to join a group: a group notice, kept in the local group_system conversation
		EMMessage request = message(carl, "-");
		request.setAttribute("messagetype", "10");
		request.setAttribute("groupno", "77");
		request.setAttribute("groupname", "Hikers");
		request.setMsgTime(now - 1000);
		EMChatManager.getInstance().sendMessage(request, null);

		phone.tap(R.id.tab_chat);
		phone.waitFor(() -> phone.texts().contains("Bella") && phone.texts().contains("Hello there"));
		List<String> texts = phone.texts();
		assertTrue(texts.contains("Carl"));
		assertTrue(texts.contains("Hi from Carl"));
		assertTrue(texts.contains(phone.screen.getString(R.string.group_sys_msg)));
		assertTrue(texts.contains(phone.screen.getString(R.string.group_request_msg) + "Hikers"));
		// newest first; the list reloads each time the tab shows, with one row per conversation
		phone.tap(R.id.tab_find);
		phone.tap(R.id.tab_chat);
		ListView list = (ListView) phone.screen.findViewById(R.id.lv_chatfg);
		assertEquals(3, list.getCount());
		assertEquals("group_system", conversationAt(list, 0).getUserName());
		assertEquals(im(carl), conversationAt(list, 1).getUserName());

		phone.tapItem(R.id.lv_chatfg, 2);
		phone.waitForScreen(ChatActivity.class);
		phone.waitFor(() -> phone.texts().contains("Hello there"));
		assertTrue(phone.texts().contains("Bella"));
		phone.back();
		phone.waitForScreen(MenuActivity.class);
		list = (ListView) phone.screen.findViewById(R.id.lv_chatfg);

		// swiping a row shows its delete button
		swipeDelete(phone, 1);
		assertEquals(2, list.getCount());
		assertFalse(phone.texts().contains("Carl"));
		assertTrue(EMChatManager.getInstance().getConversation(im(carl)).getAllMessages().isEmpty());
		swipeDelete(phone, 0);
		phone.tap(R.id.tab_find);
		phone.tap(R.id.tab_chat);
		assertEquals(1, list.getCount());
		assertEquals(im(bella), conversationAt(list, 0).getUserName());

		// a message that arrives while the tab shows adds its row at once
		arrive(carl, "Back again");
		phone.waitFor(() -> phone.texts().contains("Back again"));
		assertEquals(2, list.getCount());
	}

	@Test
	public void e2_sendsTextAndFacesToThePartner() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject bella = phone.person("Bella");
		ChatActivity chat = openChatWith(phone, bella);

		phone.type(R.id.edit, "Nice to meet you");
		phone.tap(R.id.submit);
		phone.waitFor(() -> lastSent(chat) != null && lastSent(chat).status == EMMessage.Status.SUCCESS);
		EMMessage got = lastReceived(bella, me());
		assertEquals("Nice to meet you", text(got));
		assertEquals(myId(), got.getStringAttribute("gagaid", ""));
		assertEquals(gagaId(bella), got.getStringAttribute("otherGagaId", ""));
		assertTrue(phone.texts().contains("Nice to meet you"));
		assertEquals("", ((TextView) chat.findViewById(R.id.edit)).getText().toString());

		// a face from the panel goes into the text and is drawn in the bubble
		phone.tap(R.id.face_function);
		tapFirstFace(phone);
		assertEquals("[e00]", ((TextView) chat.findViewById(R.id.edit)).getText().toString());
		phone.tap(R.id.submit);
		phone.waitFor(() -> "[e00]".equals(text(lastReceived(bella, me()))));
		CharSequence bubble = lastBubbleText(chat);
		assertEquals(1, ((Spanned) bubble).getSpans(0, bubble.length(), ImageSpan.class).length);
	}

	@Test
	public void e2_sendsVoicePictureAndVideo() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject bella = phone.person("Bella");
		final ChatActivity chat = openChatWith(phone, bella);

		// voice: hold the button for a second while the microphone records (to the phone's storage)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		phone.tap(R.id.audio_send_s);
		View talk = chat.findViewById(R.id.btn_input_voice);
		assertTrue(talk.isShown());
		touch(talk, MotionEvent.ACTION_DOWN);
		assertTrue(chat.findViewById(R.id.voice_pop_layout).isShown());
		// the microphone fills the file the recorder records to
		Field recorder = ChatActivity.class.getDeclaredField("voiceRecorder");
		recorder.setAccessible(true);
		File recording = new File(((VoiceRecorder) recorder.get(chat)).getVoiceFilePath());
		Files.write(recording.toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 });
		final long pressed = System.currentTimeMillis();
		phone.waitFor(() -> System.currentTimeMillis() - pressed > 1100);
		touch(talk, MotionEvent.ACTION_UP);
		assertFalse(chat.findViewById(R.id.voice_pop_layout).isShown());
		phone.waitFor(() -> lastReceived(bella, me()) != null && lastReceived(bella, me()).getType() == EMMessage.Type.VOICE);
		VoiceMessageBody voice = (VoiceMessageBody) lastReceived(bella, me()).getBody();
		assertTrue(voice.getLength() >= 1);
		assertEquals(recording.getAbsolutePath(), voice.getLocalUrl());

		// a picture from the gallery
		phone.tap(R.id.audio_send_s);
		phone.tap(R.id.more_function);
		File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.png");
		picture.getParentFile().mkdirs();
		Files.write(picture.toPath(), PNG);
		phone.tap(R.id.picture_imageview);
		Intent pick = shadowOf(phone.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		phone.idle();
		phone.waitFor(() -> lastReceived(bella, me()).getType() == EMMessage.Type.IMAGE);
		assertEquals(picture.getAbsolutePath(), ((ImageMessageBody) lastReceived(bella, me()).getBody()).getLocalUrl());
		assertEquals(EMMessage.Status.SUCCESS, lastSent(chat).status);

		// a video from the phone's videos
		File video = new File(Environment.getExternalStorageDirectory(), "Movies/walk.mp4");
		video.getParentFile().mkdirs();
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		Gallery.video = video.getAbsolutePath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		phone.tap(R.id.more_function);
		phone.tap(R.id.iv_video_chat);
		ImageGridActivity videos = phone.waitForScreen(ImageGridActivity.class);
		phone.tapItem(R.id.gridView, 0);
		returnResult(phone, chat, videos);
		phone.waitFor(() -> lastReceived(bella, me()).getType() == EMMessage.Type.VIDEO);
		VideoMessageBody clip = (VideoMessageBody) lastReceived(bella, me()).getBody();
		assertEquals(video.getAbsolutePath(), clip.getLocalUrl());
		assertEquals(15, clip.getLength());
		assertTrue(new File(clip.getLocalThumb()).isFile());
	}

	@Test
	public void e3_viewsAPicturePlaysAVoiceAndAVideo() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject bella = phone.person("Bella");
		File folder = new File(Environment.getExternalStorageDirectory(), "bella");
		folder.mkdirs();
		File picture = new File(folder, "sea.png");
		Files.write(picture.toPath(), PNG);
		File voiceFile = new File(folder, "hello.amr");
		Files.write(voiceFile.toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 });
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceFile.getAbsolutePath()), new MediaInfo(3000, 0));
		File video = new File(folder, "walk.mp4");
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		File thumb = new File(folder, "walk.png");
		Files.write(thumb.toPath(), PNG);
		EMMessage voice = send(bella, EMMessage.Type.VOICE, new VoiceMessageBody(voiceFile, 3));
		send(bella, EMMessage.Type.VIDEO, new VideoMessageBody(video, thumb.getAbsolutePath(), 7, video.length()));
		send(bella, EMMessage.Type.IMAGE, new ImageMessageBody(picture));
		final ChatActivity chat = openChatWith(phone, bella);
		final ListView list = chat.getListView();

		// the picture opens full screen
		rowOf(phone, list, EMMessage.Type.IMAGE).findViewById(R.id.send_image_content).performClick();
		Intent shown = shadowOf(phone.app()).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("file://" + picture.getAbsolutePath(), shown.getStringExtra("url"));

		// the voice plays; it is then heard, and read for Bella
		View row = rowOf(phone, list, EMMessage.Type.VOICE);
		assertTrue(row.findViewById(R.id.iv_see).isShown());
		row.findViewById(R.id.voice_layout).performClick();
		assertTrue(VoicePlayClickListener.isPlaying);
		assertEquals(voice.getMsgId(), chat.playMsgId);
		assertFalse(row.findViewById(R.id.iv_see).isShown());
		assertTrue(EMChatManager.getInstance().getMessage(voice.getMsgId()).isListened());
		assertTrue(voice.isAcked);
		row.findViewById(R.id.voice_layout).performClick();
		assertFalse(VoicePlayClickListener.isPlaying);

		// the video's thumbnail loads, and a tap plays the video
		phone.waitFor(() -> {
			rowOf(phone, list, EMMessage.Type.VIDEO).findViewById(R.id.chatting_content_iv).performClick();
			return shadowOf(phone.app()).peekNextStartedActivity() != null;
		});
		Intent play = shadowOf(phone.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(video), play.getData());
		assertEquals("video/mp4", play.getType());
	}

	@Test
	public void e4_translationIsPaidSoTheAppOffersARecharge() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject bella = phone.person("Bella");
		ChatActivity chat = openChatWith(phone, bella);

		View row = rowWithText(phone, chat.getListView(), "Hi, I am Bella");
		row.findViewById(R.id.tv_translate_item_talk).performClick();
		phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
		JsonObject asked = phone.api.store.list("imTranslations").get(0);
		assertEquals("Hi, I am Bella", asked.get("sourceText").getAsString());
		assertEquals("1", asked.get("translationType").getAsString());
		assertEquals(GaGaApplication.getInstance().getUser_2().getLangId(), asked.get("targetLangId").getAsString());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(String.format(chat.getString(R.string.trans_not_enough_one), 0),
				((TextView) dialog.findViewById(R.id.txt)).getText().toString());
		assertEquals(chat.getString(R.string.recharge_now), ((TextView) dialog.findViewById(R.id.ok)).getText().toString());
		dialog.findViewById(R.id.ok).performClick();
		phone.waitForScreen(MyTranslationActivity.class);
		assertTrue(new ChatRecordDao(chat).getTrContent(lastMessageId(chat)).isEmpty());
	}

	@Test
	public void e6_translationInviteAndRewardHints() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject bella = phone.person("Bella");
		ChatActivity chat = openChatWith(phone, bella);

		// Bella cannot translate my messages (her 107): her app asks me to invite her (14)
		EMMessage ask = message(bella, "-");
		ask.setAttribute("messagetype", "14");
		EMChatManager.getInstance().sendMessage(ask, null);
		phone.waitFor(() -> phone.texts().contains(chat.getString(R.string.translate_request_man)));
		hintOk(phone, chat, R.string.translate_request_man);
		assertEquals("15", lastReceived(bella, me()).getStringAttribute("messagetype", ""));
		assertEquals(myId(), lastReceived(bella, me()).getStringAttribute("gagaid", ""));

		// Bella's answer (15) leads to my translation packages, for her
		EMMessage answer = message(bella, "-");
		answer.setAttribute("messagetype", "15");
		EMChatManager.getInstance().sendMessage(answer, null);
		phone.waitFor(() -> phone.texts().contains(chat.getString(R.string.translate_response_man)));
		hintOk(phone, chat, R.string.translate_response_man);
		Intent packages = shadowOf(phone.app()).getNextStartedActivity();
		assertEquals(MyTranslationActivity.class.getName(), packages.getComponent().getClassName());
		assertEquals(gagaId(bella), packages.getStringExtra("gagaid"));
		assertEquals(1, packages.getIntExtra("type", 0));

		// I cannot have Bella's messages translated (my 108): a local hint (16) offers to reward her (17)
		phone.api.force("/gagaServer/businessServlet/TranslationIM", 108);
		rowWithText(phone, chat.getListView(), "Hi, I am Bella").findViewById(R.id.tv_translate_item_talk).performClick();
		phone.waitFor(() -> phone.texts().contains(chat.getString(R.string.translate_request_woman)));
		hintOk(phone, chat, R.string.translate_request_woman);
		assertEquals("17", lastReceived(bella, me()).getStringAttribute("messagetype", ""));
		assertEquals(1, lastReceived(bella, me()).getIntAttribute("rewardType", 0));

		// Bella's reward (17) leads to my translation packages with its kind
		EMMessage reward = message(bella, "-");
		reward.setAttribute("messagetype", "17");
		reward.setAttribute("rewardType", 2);
		EMChatManager.getInstance().sendMessage(reward, null);
		phone.waitFor(() -> phone.texts().contains(chat.getString(R.string.translate_response_woman)));
		hintOk(phone, chat, R.string.translate_response_woman);
		packages = shadowOf(phone.app()).getNextStartedActivity();
		assertEquals(2, packages.getIntExtra("type", 0));
		assertEquals(2, packages.getIntExtra("rewardType", 0));
	}

	@Test
	public void e5_autoTranslateAsksForEachNewMessageOfTheContact() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		final JsonObject bella = phone.person("Bella");
		ChatActivity chat = openChatWith(phone, bella);
		assertTrue(phone.api.store.list("imTranslations").isEmpty());

		phone.tap(R.id.iv_title_right);
		ChatConfigActivity config = phone.waitForScreen(ChatConfigActivity.class);
		phone.tap(R.id.iv_chat_config_auto_translate);
		assertEquals(1, new TransDao(config).getTransInfo(gagaId(bella)));
		phone.tap(R.id.back);
		returnResult(phone, chat, config);
		assertTrue(ChatActivity.istrans);

		arrive(bella, "How are you");
		phone.waitFor(() -> phone.api.store.list("imTranslations").size() == 1);
		JsonObject asked = phone.api.store.list("imTranslations").get(0);
		assertEquals("How are you", asked.get("sourceText").getAsString());
		assertEquals("1", asked.get("translationType").getAsString());
		assertEquals(gagaId(bella), asked.get("targetGagaId").getAsString());
		assertEquals(im(bella), asked.get("targetImUser").getAsString());
	}

	@Test
	public void e7_blocksFromTheTopBarAndUnblocksInTheSettings() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		final JsonObject bella = phone.person("Bella");
		final ChatActivity chat = openChatWith(phone, bella);
		phone.waitFor(() -> phone.texts().contains(chat.getString(R.string.add_blacklist)));

		phone.tap(R.id.ll_chat_top_message_left);
		phone.waitFor(() -> phone.texts().contains(chat.getString(R.string.cancle_block)));
		assertEquals(1, phone.api.store.list("blocks").size());
		assertEquals(gagaId(bella), phone.api.store.list("blocks").get(0).get("blockedGagaId").getAsString());
		EMConversation conversation = EMChatManager.getInstance().getConversation(im(bella));
		assertEquals(chat.getString(R.string.haveblocked), text(conversation.getLastMessage()));
		EMMessage blocked = arrive(bella, "Are you there?");
		assertNull(EMChatManager.getInstance().getMessage(blocked.getMsgId()));

		phone.tap(R.id.iv_title_right);
		final ChatConfigActivity config = phone.waitForScreen(ChatConfigActivity.class);
		phone.tap(R.id.iv_chat_config_blacklist);
		phone.waitFor(() -> chat.getString(R.string.haveunblocked).equals(text(conversation.getLastMessage())));
		phone.tap(R.id.back);
		returnResult(phone, chat, config);
		assertTrue(phone.texts().contains(chat.getString(R.string.add_blacklist)));
		assertTrue(phone.api.store.list("blocks").isEmpty());
		EMMessage again = arrive(bella, "Hello again");
		assertNotNull(EMChatManager.getInstance().getMessage(again.getMsgId()));
	}

	@Test
	public void e8_clearsTheChatHistory() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject bella = phone.person("Bella");
		final ChatActivity chat = openChatWith(phone, bella);
		phone.type(R.id.edit, "See you");
		phone.tap(R.id.submit);
		phone.waitFor(() -> phone.texts().contains("See you"));

		phone.tap(R.id.iv_title_right);
		ChatConfigActivity config = phone.waitForScreen(ChatConfigActivity.class);
		phone.tap(R.id.rl_chat_config_clean_history);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(String.format(config.getString(R.string.suretoremove), "Bella"),
				((TextView) dialog.findViewById(R.id.txt)).getText().toString());
		dialog.findViewById(R.id.ok).performClick();
		phone.tap(R.id.back);
		returnResult(phone, chat, config);
		phone.waitFor(() -> !phone.texts().contains("See you"));
		assertFalse(phone.texts().contains("Hi, I am Bella"));
		assertEquals(0, EMChatManager.getInstance().getConversation(im(bella)).getAllMsgCount());
	}

	@Test
	public void e9_chatsWithCustomerService() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		phone.tap(R.id.tab_me);
		phone.tap(R.id.me_contacts);
		phone.waitForScreen(ContactsActivity.class);
		phone.waitFor(() -> phone.texts().contains("GaGa Service"));
		rowAround(phone.screen.getWindow().getDecorView(), "GaGa Service").performClick();
		final ChatActivity chat = phone.waitForScreen(ChatActivity.class);
		assertFalse(chat.findViewById(R.id.ll_sendgift_chat).isShown());
		assertEquals(View.INVISIBLE, chat.findViewById(R.id.ll_redpacket_chat).getVisibility());

		phone.type(R.id.edit, "My packet did not arrive");
		phone.tap(R.id.submit);
		phone.waitFor(() -> phone.api.store.list("serviceChats").size() == 1);
		JsonObject asked = phone.api.store.list("serviceChats").get(0);
		JsonObject service = phone.api.store.findAccount("nickname", "GaGa Service");
		assertEquals(myId(), asked.get("gagaId").getAsString());
		assertEquals(gagaId(service), asked.get("gagaxiaomiId").getAsString());
		assertEquals("My packet did not arrive", asked.get("message").getAsString());
		EMMessage got = lastReceived(service, me());
		assertEquals("My packet did not arrive", text(got));
		assertEquals("1", got.getStringAttribute("isgaga", ""));
	}

	@Test
	public void e11_forwardsAMessageToAnotherPartner() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject carl = phone.person("Carl");
		EMMessage kept = arrive(phone.person("Bella"), "See you at eight");
		phone.open(phone.chatIntent(carl, 1).putExtra("forward_msg_id", kept.getMsgId()));
		phone.waitFor(() -> "See you at eight".equals(text(lastReceived(carl, me()))));
		assertTrue(phone.texts().contains("See you at eight"));
	}

	@Test
	public void e10_announcementsLeadToBuyingAndUpdating() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject gaga = phone.person("GaGa");
		String[][] announcements = { { "3", "Translation packages are half price" }, { "5", "A new version is out" },
				{ "7", "Happy new year" } };
		for (String[] announcement : announcements) {
			EMMessage message = message(gaga, announcement[1]);
			message.setAttribute("messagetype", announcement[0]);
			message.setAttribute("isgaga", "1");
			EMChatManager.getInstance().sendMessage(message, null);
		}
		phone.tap(R.id.tab_chat);
		phone.waitFor(() -> phone.texts().contains("Happy new year"));
		phone.tapItem(R.id.lv_chatfg, 0);
		final ChatActivity chat = phone.waitForScreen(ChatActivity.class);
		ListView list = chat.getListView();

		View buy = rowWithAnnouncement(phone, list, "Translation packages are half price");
		assertEquals(chat.getString(R.string.purchasenow),
				((TextView) buy.findViewById(R.id.tv_chat_announcement_skiphint)).getText().toString());
		buy.findViewById(R.id.rl_chat_announcement_skip).performClick();
		assertEquals(MyTranslationActivity.class.getName(),
				shadowOf(phone.app()).getNextStartedActivity().getComponent().getClassName());

		View update = rowWithAnnouncement(phone, list, "A new version is out");
		assertEquals(chat.getString(R.string.update),
				((TextView) update.findViewById(R.id.tv_chat_announcement_skiphint)).getText().toString());
		update.findViewById(R.id.rl_chat_announcement_skip).performClick();
		assertEquals(AboutGagaActivity.class.getName(),
				shadowOf(phone.app()).getNextStartedActivity().getComponent().getClassName());

		View plain = rowWithAnnouncement(phone, list, "Happy new year");
		assertFalse(plain.findViewById(R.id.rl_chat_announcement_skip).isShown());
	}

	@Test
	public void j1_downloadsAFacePackAndSendsOneOfItsFaces() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject pack = new JsonObject();
		pack.addProperty("goodsId", "301");
		pack.addProperty("goodsName", "Happy cats");
		pack.addProperty("goodsDesc", "Cats");
		pack.addProperty("imageUrl", "");
		pack.addProperty("enName", "cats");
		pack.addProperty("faces", 3);
		phone.api.store.list("facebags").add(pack);
		JsonObject bella = phone.person("Bella");
		final ChatActivity chat = openChatWith(phone, bella);

		phone.tap(R.id.face_function);
		phone.tap(R.id.bt_toshop_chat);
		final FaceShopActivity shop = phone.waitForScreen(FaceShopActivity.class);
		phone.waitFor(() -> phone.texts().contains("Happy cats"));
		assertTrue(phone.texts().contains(shop.getString(R.string.download)));
		ListView list = (ListView) shop.findViewById(R.id.lists);
		list.getChildAt(1).findViewById(R.id.face_gold).performClick();
		phone.waitFor(() -> new FaceDao(shop).getBuyFacePackage(myId()).size() == 1);
		phone.waitFor(() -> new File(Common.faceAddress + "cats/cats/3.gif").isFile());
		phone.waitFor(() -> phone.texts().contains(shop.getString(R.string.downloaded)));
		assertFalse(phone.api.plain.toString(), phone.api.plain.toString().contains(".zip"));

		// the downloaded pack's details
		phone.tapItem(R.id.lists, 1);
		phone.waitForScreen(FaceDetailsActivity.class);
		assertTrue(phone.texts().contains(shop.getString(R.string.have_buy)));
		phone.back();
		phone.screen = shop;
		phone.tap(R.id.back);
		returnResult(phone, chat, shop);

		// the chat's face panel has the pack beside the faces; its GIFs go as face messages
		LinearLayout packs = (LinearLayout) chat.findViewById(R.id.face_content);
		assertEquals(2, packs.getChildCount());
		((ViewGroup) packs.getChildAt(1)).getChildAt(0).performClick();
		phone.idle();
		tapFirstFace(phone);
		phone.waitFor(() -> lastReceived(bella, me()) != null && "8".equals(lastReceived(bella, me()).getStringAttribute("messagetype", "")));
		EMMessage gif = lastReceived(bella, me());
		assertTrue(text(gif).startsWith("cats_"));
	}

	@Test
	public void k4_newMessagesNotifyAndTranslationsAreKept() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject bella = phone.person("Bella");
		EMMessage hello = arrive(bella, "Hello from Bella");

		NotificationManager manager = (NotificationManager) phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notifications = shadowOf(manager).getAllNotifications();
		assertEquals(1, notifications.size());
		Intent open = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(gagaId(bella), open.getStringExtra("gagaid"));
		assertEquals(im(bella), open.getStringExtra("imuser"));
		assertEquals("Bella", open.getStringExtra("nickname"));

		// a translation (messagetype 0) is kept with the message it translates, not shown as a message
		EMMessage translation = message(bella, "Bonjour de Bella");
		translation.setAttribute("messagetype", "0");
		translation.setAttribute("sourceid", hello.getMsgId());
		EMChatManager.getInstance().sendMessage(translation, null);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		assertNull(EMChatManager.getInstance().getMessage(translation.getMsgId()));

		phone.open(open);
		ChatActivity chat = (ChatActivity) phone.screen;
		phone.waitFor(() -> phone.texts().contains("Hello from Bella"));
		assertTrue(phone.texts().contains("Bonjour de Bella"));
		assertEquals(1, chat.getListView().getAdapter().getCount() - 2);
	}

	@Test
	public void k4_commandsFromTheServer() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject gaga = phone.person("GaGa");
		Group hikers = group("77", "hikers-hx", "Hikers", gagaId(gaga));
		GroupDao groups = new GroupDao(phone.app());
		groups.saveGroup(hikers);
		ChatActivity chat = (ChatActivity) phone.open(groupChatIntent(phone, hikers));

		command(gaga, "seal", "groupNo", "77", "groupHXId", "hikers-hx");
		phone.idle();
		assertEquals(2, groups.getGroupState("77"));
		assertEquals("77", broadcast(phone, "seal").getStringExtra("groupNo"));
		assertTrue(chat.isFinishing());
		assertTrue(shadowOf(phone.app()).getNextStartedActivity().getBooleanExtra("isChat", false));

		command(gaga, "exit");
		assertNotNull(broadcast(phone, "exit"));
		phone.idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());

		User user = GaGaApplication.getInstance().getUser_2();
		user.setMobileNumber("15550001");
		GaGaApplication.getInstance().setUser(user);
		command(gaga, "action_unbind_mobile", "GagaId", myId());
		assertEquals("", GaGaApplication.getInstance().getUser_2().getMobileNumber());
		assertNotNull(broadcast(phone, "action_unbind_mobile"));

		command(gaga, "6", "zoneId", "5", "content", "My hike", "gagaId", gagaId(gaga), "nickname", "GaGa",
				"commentContent", "Nice", "time", "2026-01-01 10:00");
		List<ZoneMessage> news = new NewsMessageDao(phone.app()).getNewsMessage(0, 10);
		assertEquals(1, news.size());
		assertEquals("Nice", news.get(0).getcContent());
		assertEquals("6", broadcast(phone, "ation_news_message").getStringExtra("cmd_value"));
	}

	@Test
	public void k4_removedFromAGroupOrTheGroupDestroyed() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		JsonObject carl = phone.person("Carl");
		GroupDao groups = new GroupDao(phone.app());
		Group hikers = group("77", "hikers-hx", "Hikers", gagaId(carl));
		Group divers = group("78", "divers-hx", "Divers", gagaId(carl));
		groups.saveGroup(hikers);
		groups.saveGroup(divers);

		// Carl removes me from Hikers while I am in its chat
		ChatActivity chat = (ChatActivity) phone.open(groupChatIntent(phone, hikers));
		EMGroupManager.getInstance().removeUserFromGroup("hikers-hx", me());
		phone.idle();
		assertEquals("hikers-hx", broadcast(phone, "dalvotor.group.remove").getStringExtra("groupid"));
		assertTrue(chat.isFinishing());
		assertEquals("[Divers]", names(groups.getGroupList()));
		MenuActivity home = phone.waitForScreen(MenuActivity.class);
		phone.waitFor(() -> phone.texts().contains(home.getString(R.string.you_are_group)));

		// Carl dissolves Divers, a group I am in
		String diversHx = EMGroupManager.getInstance().createPublicGroup("Divers", "", new String[0], false, 200)
				.getGroupId();
		divers.setGroupHXId(diversHx);
		groups.saveGroup(divers);
		EMGroupManager.getInstance().exitAndDeleteGroup(diversHx);
		assertEquals(diversHx, broadcast(phone, "dalvotor.group.destroy").getStringExtra("groupid"));
		assertEquals("[]", names(groups.getGroupList()));
		phone.tap(R.id.tab_find);
		phone.tap(R.id.tab_chat);
		assertTrue(phone.texts().contains(String.format(home.getString(R.string.group_delete_chat_msg), "Divers")));
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void sendingRules_tooLongBlankAndFailedMessagesWithTheirResend() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		final JsonObject bella = phone.person("Bella");
		final ChatActivity chat = openChatWith(phone, bella);

		StringBuilder longText = new StringBuilder();
		for (int i = 0; i <= 1000; i++) {
			longText.append('a');
		}
		phone.type(R.id.edit, longText.toString());
		phone.tap(R.id.submit);
		assertEquals(String.format(chat.getString(R.string.mood_max_text), 1000), ShadowToast.getTextOfLatestToast());
		assertNull(lastSent(chat));
		phone.type(R.id.edit, "   ");
		assertFalse(chat.findViewById(R.id.submit).isShown());
		assertTrue(chat.findViewById(R.id.more_function).isShown());

		// the IM connection is lost: the message fails and offers a resend
		EMChatManager.getInstance().logout();
		phone.type(R.id.edit, "Are you there?");
		phone.tap(R.id.submit);
		phone.waitFor(() -> lastSent(chat) != null && lastSent(chat).status == EMMessage.Status.FAIL);
		assertEquals(chat.getString(R.string.operation_faile), ShadowToast.getTextOfLatestToast());
		redraw(phone, chat);
		View failed = rowWithText(phone, chat.getListView(), "Are you there?");
		assertTrue(failed.findViewById(R.id.send_fail).isShown());
		// the connection comes back
		logInToIm(phone.myAccount());
		failed.findViewById(R.id.send_fail).performClick();
		AlertDialog confirm = phone.waitForScreen(AlertDialog.class);
		assertTrue(phone.texts().contains(chat.getString(R.string.confirm_resend)));
		phone.tap(R.id.btn_ok);
		returnResult(phone, chat, confirm);
		phone.waitFor(() -> "Are you there?".equals(text(lastReceived(bella, me()))));
		assertEquals(EMMessage.Status.SUCCESS, lastSent(chat).status);
		assertFalse(rowWithText(phone, chat.getListView(), "Are you there?").findViewById(R.id.send_fail).isShown());
	}

	@Test
	public void voiceRules_tooShortCancelledOrWithoutMicrophone() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		final JsonObject bella = phone.person("Bella");
		final ChatActivity chat = openChatWith(phone, bella);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		phone.tap(R.id.audio_send_s);
		View talk = chat.findViewById(R.id.btn_input_voice);
		Field recorder = ChatActivity.class.getDeclaredField("voiceRecorder");
		recorder.setAccessible(true);

		// released at once
		touch(talk, MotionEvent.ACTION_DOWN);
		File recording = new File(((VoiceRecorder) recorder.get(chat)).getVoiceFilePath());
		Files.write(recording.toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1 });
		touch(talk, MotionEvent.ACTION_UP);
		assertEquals(chat.getString(R.string.The_recording_time_is_too_short), ShadowToast.getTextOfLatestToast());

		// slid up off the button before release
		touch(talk, MotionEvent.ACTION_DOWN);
		recording = new File(((VoiceRecorder) recorder.get(chat)).getVoiceFilePath());
		Files.write(recording.toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1 });
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, -40, 0);
		talk.dispatchTouchEvent(up);
		assertFalse(recording.exists());

		// the microphone gave nothing (no permission)
		touch(talk, MotionEvent.ACTION_DOWN);
		touch(talk, MotionEvent.ACTION_UP);
		assertEquals(chat.getString(R.string.Recording_without_permission), ShadowToast.getTextOfLatestToast());
		assertNull(lastSent(chat));
		assertNull(lastReceived(bella, me()));
	}

	@Test
	public void translationAnswers_acceptedPartnerWithoutQuotaAndError() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		final JsonObject bella = phone.person("Bella");
		final ChatActivity chat = openChatWith(phone, bella);
		final String translate = "/gagaServer/businessServlet/TranslationIM";
		EMMessage greeting = EMChatManager.getInstance().getConversation(im(bella)).getLastMessage();

		// accepted (a paid quota): the row waits for the translation, which arrives as a message
		phone.api.force(translate, 0);
		rowWithText(phone, chat.getListView(), "Hi, I am Bella").findViewById(R.id.tv_translate_item_talk).performClick();
		phone.waitFor(() -> chat.getString(R.string.submit_trans_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", new ChatRecordDao(chat).getTrContent(greeting.getMsgId()).get("trstate"));
		EMMessage translation = message(bella, "Hallo, ich bin Bella");
		translation.setAttribute("messagetype", "0");
		translation.setAttribute("sourceid", greeting.getMsgId());
		EMChatManager.getInstance().sendMessage(translation, null);
		phone.waitFor(() -> phone.texts().contains("Hallo, ich bin Bella"));
		assertNull(EMChatManager.getInstance().getMessage(translation.getMsgId()));

		// my own message, which Bella has no quota to read translated: she is asked to buy (14)
		phone.type(R.id.edit, "Where do you live?");
		phone.tap(R.id.submit);
		phone.waitFor(() -> "Where do you live?".equals(text(lastReceived(bella, me()))));
		phone.api.force(translate, 107);
		rowWithText(phone, chat.getListView(), "Where do you live?").findViewById(R.id.tv_translate_item_talk).performClick();
		phone.waitFor(() -> "14".equals(lastReceived(bella, me()).getStringAttribute("messagetype", "")));
		phone.waitFor(() -> phone.texts().contains(chat.getString(R.string.trans_not_enough)));

		phone.api.force(translate, 111);
		rowWithText(phone, chat.getListView(), "Where do you live?").findViewById(R.id.tv_translate_item_talk).performClick();
		phone.waitFor(() -> chat.getString(R.string.trans_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void blockRefusedByTheServer_leavesTheChatUnblocked() throws Exception {
		final Phone phone = new Phone();
		phone.quickStartWithIm();
		final JsonObject bella = phone.person("Bella");
		final ChatActivity chat = openChatWith(phone, bella);
		phone.waitFor(() -> phone.texts().contains(chat.getString(R.string.add_blacklist)));

		phone.api.force("/GAGA/V4.0/Block/IM", 105);
		phone.tap(R.id.ll_chat_top_message_left);
		phone.waitFor(() -> chat.getString(R.string.operation_faile).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(phone.texts().contains(chat.getString(R.string.add_blacklist)));
		EMMessage still = arrive(bella, "Still here");
		assertNotNull(EMChatManager.getInstance().getMessage(still.getMsgId()));
	}

	// ---------------------------------------------------------------- helpers

	/** A group of the app's local store, as joining it leaves it. */
	private static Group group(String groupNo, String hxId, String name, String ownerGagaId) {
		Group group = new Group();
		group.setGroupNo(groupNo);
		group.setGroupHXId(hxId);
		group.setGroupName(name);
		group.setGroupAvatar("");
		group.setGagaId(ownerGagaId);
		group.setNickName("");
		group.setGmHXId("");
		group.setIsJoin("1");
		group.setIsBlock("0");
		group.setTime("");
		group.setJoinTime("");
		group.setGroupDes("");
		return group;
	}

	private static String names(List<Group> groups) {
		List<String> names = new ArrayList<String>();
		for (Group group : groups) {
			names.add(group.getGroupName());
		}
		return names.toString();
	}

	/** The group chat as the Messages tab opens it. */
	private static Intent groupChatIntent(Phone phone, Group group) {
		return new Intent(phone.app(), ChatActivity.class).putExtra("chatType", 2)
				.putExtra("groupId", group.getGroupHXId()).putExtra("groupNo", group.getGroupNo())
				.putExtra("groupName", group.getGroupName()).putExtra("groupAvatar", "");
	}

	/** The newest broadcast with the action, or null. */
	private static Intent broadcast(Phone phone, String action) {
		List<Intent> sent = shadowOf(phone.app()).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (action.equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		return null;
	}

	/** A plain one-pixel picture. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4//8/AAX+Av4N70a4AAAAAElFTkSuQmCC");

	/** The phone's media store, holding one video of 15.5 s. */
	public static class Gallery extends Phone.Provider {
		static String video;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION });
			if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
				cursor.addRow(new Object[] { video, 15500 });
			}
			return cursor;
		}

	}

	private static void touch(View view, int action) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, 10, 10, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The screen finished with a result, which goes back to the screen that started it. */
	private static void returnResult(Phone phone, Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		phone.screen = caller;
		phone.idle();
	}

	private static String me() {
		return GaGaApplication.getInstance().getUser_2().getImUser();
	}

	/** A text from the other user to me, with the attributes their chat screen gives it. */
	private static EMMessage message(JsonObject from, String text) {
		EMMessage message = Phone.message(from, text);
		message.setChatType(EMMessage.ChatType.Chat);
		message.setReceipt(me());
		message.setAttribute("otherGagaId", myId());
		message.setAttribute("otherNickName", GaGaApplication.getInstance().getUser_2().getNickname());
		message.setAttribute("otherAvatar", "");
		return message;
	}

	/** The other user's app sends me a message with a file. */
	private static EMMessage send(JsonObject from, EMMessage.Type type, MessageBody body) {
		EMMessage message = message(from, "");
		EMMessage file = EMMessage.createSendMessage(type);
		file.setChatType(EMMessage.ChatType.Chat);
		file.addBody(body);
		file.setFrom(message.getFrom());
		file.setReceipt(me());
		for (String name : new String[] { "gagaid", "nickname", "avatar", "otherGagaId", "otherNickName", "otherAvatar" }) {
			file.setAttribute(name, message.getStringAttribute(name, ""));
		}
		EMChatManager.getInstance().sendMessage(file, null);
		return file;
	}

	/** The row of the chat list whose text bubble shows the text, scrolled into view. */
	private static View rowWithText(Phone phone, ListView list, String text) {
		for (int position = list.getCount() - 1; position >= 0; position--) {
			Object item = list.getItemAtPosition(position);
			if (item instanceof EMMessage && text.equals(text((EMMessage) item))) {
				if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
					list.setSelection(position);
					phone.idle();
				}
				return list.getChildAt(position - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no row with " + text);
	}

	/** The announcement row with the text, scrolled into view. */
	private static View rowWithAnnouncement(Phone phone, ListView list, String text) {
		return rowWithText(phone, list, text);
	}

	/** The row (a direct child of a list) that holds a text view showing the text. */
	private static View rowAround(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			View row = root;
			while (!(row.getParent() instanceof AdapterView)) {
				row = (View) row.getParent();
			}
			return row;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = rowAround(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the action of the newest hint row with the text. */
	private static void hintOk(Phone phone, ChatActivity chat, int hint) {
		ListView list = chat.getListView();
		String text = chat.getString(hint);
		for (int i = list.getChildCount() - 1; i >= 0; i--) {
			TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.tv_chat_message_hint);
			if (shown != null && text.equals(shown.getText().toString())) {
				list.getChildAt(i).findViewById(R.id.tv_chat_message_hint_ok).performClick();
				phone.idle();
				return;
			}
		}
		throw new AssertionError("no hint " + text);
	}

	private static String lastMessageId(ChatActivity chat) {
		return EMChatManager.getInstance().getConversation(chat.getToChatUsername()).getLastMessage().getMsgId();
	}

	/** The row of the chat list that shows the newest message of the type, scrolled into view. */
	private static View rowOf(Phone phone, ListView list, EMMessage.Type type) {
		for (int position = list.getCount() - 1; position >= 0; position--) {
			Object item = list.getItemAtPosition(position);
			if (item instanceof EMMessage && ((EMMessage) item).getType() == type) {
				if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
					list.setSelection(position);
					phone.idle();
				}
				return list.getChildAt(position - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no " + type + " row");
	}

	/** The other user's app sends me a text. */
	private static EMMessage arrive(JsonObject from, String text) {
		EMMessage message = message(from, text);
		EMChatManager.getInstance().sendMessage(message, null);
		return message;
	}

	/** The other user writes first, and I open the chat from the Messages tab. */
	private static ChatActivity openChatWith(final Phone phone, JsonObject other) throws Exception {
		arrive(other, "Hi, I am " + other.get("nickname").getAsString());
		phone.tap(R.id.tab_chat);
		final String name = other.get("nickname").getAsString();
		phone.waitFor(() -> phone.texts().contains(name));
		ListView list = (ListView) phone.screen.findViewById(R.id.lv_chatfg);
		// a finger taps the row: the phone is in touch mode
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		for (int i = 0; i < list.getCount(); i++) {
			if (im(other).equals(conversationAt(list, i).getUserName())) {
				phone.tapItem(R.id.lv_chatfg, i);
				break;
			}
		}
		ChatActivity chat = phone.waitForScreen(ChatActivity.class);
		phone.waitFor(() -> phone.texts().contains("Hi, I am " + name));
		return chat;
	}

	private static EMConversation conversationAt(ListView list, int position) {
		return (EMConversation) list.getItemAtPosition(position);
	}

	/** Swipes the row open and taps its delete button. */
	private static void swipeDelete(Phone phone, int position) {
		ListView list = (ListView) phone.screen.findViewById(R.id.lv_chatfg);
		ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
		ViewGroup menu = (ViewGroup) row.getChildAt(1);
		menu.getChildAt(0).performClick();
		phone.idle();
	}

	/**
	 * Redraws the chat's rows as the IM's send callback does. The SDK calls back after the row is drawn; the in-process
	 * IM calls back at once, while the row is being drawn, when the list does not take a redraw.
	 */
	private static void redraw(Phone phone, ChatActivity chat) {
		((BaseAdapter) ((HeaderViewListAdapter) chat.getListView().getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		phone.idle();
	}

	/** The newest message I sent, of those the open chat lists. */
	private static EMMessage lastSent(ChatActivity chat) {
		ListView list = chat.getListView();
		for (int i = list.getCount() - 1; i >= 0; i--) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof EMMessage && ((EMMessage) item).direct == EMMessage.Direct.SEND) {
				return (EMMessage) item;
			}
		}
		return null;
	}

	/** The newest message that user received from the other, from what the IM stand-in keeps for that user. */
	@SuppressWarnings("unchecked")
	private static EMMessage lastReceived(JsonObject user, String from) throws Exception {
		Field stores = EMChatManager.class.getDeclaredField("stores");
		stores.setAccessible(true);
		Map<String, Hashtable<String, EMConversation>> all = (Map<String, Hashtable<String, EMConversation>>) stores
				.get(EMChatManager.getInstance());
		Hashtable<String, EMConversation> theirs = all.get(im(user));
		EMConversation conversation = theirs == null ? null : theirs.get(from);
		List<EMMessage> messages = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (messages.get(i).direct == EMMessage.Direct.RECEIVE) {
				return messages.get(i);
			}
		}
		return null;
	}

	private static String text(EMMessage message) {
		return message == null || !(message.getBody() instanceof TextMessageBody) ? null
				: ((TextMessageBody) message.getBody()).getMessage();
	}

	/** The text shown in the newest text bubble of the chat. */
	private static CharSequence lastBubbleText(ChatActivity chat) {
		ListView list = chat.getListView();
		for (int i = list.getChildCount() - 1; i >= 0; i--) {
			TextView content = (TextView) list.getChildAt(i).findViewById(R.id.content);
			if (content != null) {
				return content.getText();
			}
		}
		return null;
	}

	/** Taps the first face of the open face panel. */
	private static void tapFirstFace(Phone phone) {
		phone.idle();
		GridView grid = first(phone.screen.findViewById(R.id.face_line), GridView.class);
		View cell = grid.getChildAt(0);
		grid.performItemClick(cell, 0, grid.getItemIdAtPosition(0));
		phone.idle();
	}

	private static <T extends View> T first(View root, Class<T> type) {
		if (type.isInstance(root) && root.isShown()) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = first(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
