package com.dalvotor.gaga.news;

import static com.dalvotor.gaga.Phone.body;
import static com.dalvotor.gaga.Phone.firstOf;
import static com.dalvotor.gaga.Phone.gagaId;
import static com.dalvotor.gaga.Phone.myId;
import static com.dalvotor.gaga.Phone.request;
import static com.dalvotor.gaga.Phone.string;
import static com.dalvotor.gaga.Phone.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.gaga.Phone;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.group.EditGroupActivity;
import com.dalvotor.gaga.find.FragmentAdapter;
import com.dalvotor.gaga.me.MyPageActivity;
import com.dalvotor.gaga.translatepackage.MyTranslationActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.NewsMessageDao;
import com.dalvotor.sys.pojo.NewsObj;
import com.dalvotor.sys.pojo.ZoneMessage;
import com.dalvotor.sys.view.ConfirmDialog;
import com.dalvotor.sys.view.refreshlistview.PullToRefreshList;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The news feed jobs (D1-D8) and uploads (K6), from the home screen through the app's own screens against the
 * web API, IM, qiniu and share stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	private static final String V4_PATH = "/GAGA/V4.0";

	@Test
	public void d1_feedsShowStoredPostsAndAPostOpens() throws Exception {
		Phone phone = new Phone();
		phone.quickStart();
		String me = myId();
		JsonObject lena = phone.person("Lena");
		JsonObject max = phone.person("Max");
		phone.befriend(me, gagaId(lena));
		String lenasPost = post(gagaId(lena), "Hello from Lena");
		post(gagaId(max), "Max here");
		like(gagaId(max), lenasPost);

		final NewsActivity news = phone.openFromMe(R.id.me_news, NewsActivity.class);
		phone.waitFor(() -> page(news, 0).contains("Hello from Lena"));
		assertEquals("newest first", Arrays.asList("Max", "Max here", "Lena", "Hello from Lena"),
				posts(page(news, 0)));
		phone.tap(R.id.tv_news_friends_circle);
		phone.waitFor(() -> page(news, 1).contains("Hello from Lena"));
		assertEquals("only friends", Arrays.asList("Lena", "Hello from Lena"), posts(page(news, 1)));
		phone.tap(R.id.tv_news_recommend);
		phone.waitFor(() -> page(news, 2).contains("Hello from Lena"));
		assertEquals("most liked first", Arrays.asList("Lena", "Hello from Lena", "Max", "Max here"),
				posts(page(news, 2)));

		// the post opens with its like
		phone.tap(R.id.tv_news_square);
		tapRow(list(news, 0), lenasPost);
		NewsDetailsActivity details = phone.waitForScreen(NewsDetailsActivity.class);
		phone.waitFor(() -> phone.texts().contains("Hello from Lena"));
		ListView detailList = (ListView) details.findViewById(R.id.list_news_details);
		View row = rowOf(detailList, lenasPost);
		assertEquals(View.VISIBLE, row.findViewById(R.id.zan_content_layout).getVisibility());
		assertEquals(1, ((AdapterView<?>) row.findViewById(R.id.zan_grid_view)).getAdapter().getCount());

		// back on the square, a slow pull down, a pixel a move, brings a new post
		phone.back();
		phone.screen = news;
		post(gagaId(max), "Max again");
		View square = fragment(news, 0).getView().findViewById(R.id.news_swiperefreshlayout);
		square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 40; y <= 400; y++) {
			square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
		phone.waitFor(() -> page(news, 0).contains("Max again"));
	}

	@Test
	@Config(shadows = { NewsJobsTest.PlaceGeocoder.class })
	public void d2_publishTextFacesPicturesLocationAndShare() throws Exception {
		Phone phone = new Phone();
		phone.quickStart();
		gallery(phone, 2);
		findMe(phone, 52.52, 13.40);
		shadowOf(phone.app().getPackageManager()).installPackage(packageInfo("com.sina.weibo"));

		NewsActivity news = phone.openFromMe(R.id.me_news, NewsActivity.class);
		phone.tap(R.id.iv_news_write_mood);
		WriteMoodActivity write = phone.waitForScreen(WriteMoodActivity.class);
		Intent writeIntent = shadowOf(news).getNextStartedActivityForResult().intent;
		phone.type(R.id.et_writemood_content, "Sunny day ");
		// a face from the face panel (opened from the face line over the keyboard)
		write.softKeyboardOnShow();
		phone.tap(R.id.iv_writemood_face_image);
		ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
		GridView faces = firstOf(write.findViewById(R.id.face_view), GridView.class);
		faces.performItemClick(faces.getChildAt(0), 0, 0);
		String text = ((TextView) write.findViewById(R.id.et_writemood_content)).getText().toString();
		assertEquals("Sunny day [e00]", text);
		// the location
		phone.tap(R.id.location_get_Accuracy);
		phone.waitFor(() -> phone.texts().contains("Berlin"));
		// share to Weibo
		phone.tap(R.id.btn_sina);
		assertTrue(write.findViewById(R.id.btn_sina).isSelected());
		// two pictures from the album
		GridView grid = (GridView) write.findViewById(R.id.grid_view);
		grid.getChildAt(0).findViewById(R.id.child_image).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.pick_photo_button).performClick();
		phone.idle();
		Intent albumIntent = shadowOf(write).getNextStartedActivityForResult().intent;
		AlbumActivity album = (AlbumActivity) phone.open(albumIntent);
		final GridView albumGrid = (GridView) album.findViewById(R.id.child_grid);
		phone.waitFor(() -> albumGrid.getChildCount() == 2);
		albumGrid.getChildAt(0).findViewById(R.id.child_image).performClick();
		albumGrid.getChildAt(1).findViewById(R.id.child_image).performClick();
		phone.tap(R.id.tv_finish);
		shadowOf(write).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		phone.screen = write;
		phone.idle();
		assertEquals(3, grid.getAdapter().getCount());

		// send: the post is made, its pictures go up, then it shows
		phone.tap(R.id.iv_title_ok);
		phone.waitFor(() -> write.isFinishing());
		shadowOf(news).receiveResult(writeIntent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		phone.screen = news;
		final JsonObject zone = onlyZone(phone);
		final String zoneId = zone.get("zoneId").getAsString();
		phone.waitFor(() -> zone.get("isPublish").getAsInt() == 1);
		assertEquals(text.trim(), zone.get("content").getAsString());
		assertEquals("Berlin", zone.get("location").getAsString());
		assertEquals(2, zone.getAsJsonArray("images").size());
		for (JsonElement key : zone.getAsJsonArray("images")) {
			assertTrue(key.getAsString(), new File(phone.app().getFilesDir(), "qiniu/" + key.getAsString()).isFile());
		}
		phone.waitFor(() -> !adapterItem(list(news, 0), zoneId).isUploading());
		assertTrue(page(news, 0).contains("Berlin"));
		assertEquals(zone.getAsJsonArray("images").get(1).getAsString(),
				GaGaApplication.getInstance().getUser_2().getLastZoneThumbnailUrl());
	}

	@Test
	public void d3_likeAndUnlikeAfterTheExistenceCheck() throws Exception {
		Phone phone = new Phone();
		phone.quickStart();
		final String me = myId();
		JsonObject lena = phone.person("Lena");
		final String cat = post(gagaId(lena), "Lena's cat");
		final String gone = post(gagaId(lena), "Soon gone");
		final NewsActivity news = phone.openFromMe(R.id.me_news, NewsActivity.class);
		phone.waitFor(() -> page(news, 0).contains("Lena's cat"));

		rowOf(list(news, 0), cat).findViewById(R.id.zan_image).performClick();
		phone.waitFor(() -> rowOf(list(news, 0), cat).findViewById(R.id.zan_image).isSelected());
		assertEquals("[\"" + me + "\"]", zone(phone, cat).get("likes").toString());
		View row = rowOf(list(news, 0), cat);
		assertEquals(1, ((AdapterView<?>) row.findViewById(R.id.zan_grid_view)).getAdapter().getCount());

		row.findViewById(R.id.zan_image).performClick();
		phone.waitFor(() -> !rowOf(list(news, 0), cat).findViewById(R.id.zan_image).isSelected());
		assertEquals("[]", zone(phone, cat).get("likes").toString());
		assertEquals(View.GONE, rowOf(list(news, 0), cat).findViewById(R.id.zan_content_layout).getVisibility());

		// Lena deletes her other post meanwhile: the check finds it gone and nothing is liked
		request(V4_PATH + "/Zone/Delete", withZone(body(gagaId(lena)), gone));
		rowOf(list(news, 0), gone).findViewById(R.id.zan_image).performClick();
		phone.waitFor(() -> "Dynamic has been deleted".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(rowOf(list(news, 0), gone).findViewById(R.id.zan_image).isSelected());
	}

	@Test
	public void d4_commentAndReply() throws Exception {
		Phone phone = new Phone();
		phone.quickStart();
		final String me = myId();
		String myName = GaGaApplication.getInstance().getUser_2().getNickname();
		JsonObject lena = phone.person("Lena");
		final String garden = post(me, "My garden");
		comment(gagaId(lena), garden, "", "Lovely flowers");
		final NewsActivity news = phone.openFromMe(R.id.me_news, NewsActivity.class);
		phone.waitFor(() -> page(news, 0).contains("Lena:Lovely flowers"));

		// a comment on the post
		rowOf(list(news, 0), garden).findViewById(R.id.reply_image).performClick();
		phone.idle();
		Dialog box = ShadowDialog.getLatestDialog();
		((TextView) box.findViewById(R.id.et_add_reply)).setText("Thank you");
		box.findViewById(R.id.btn_submit_reply).performClick();
		phone.waitFor(() -> page(news, 0).contains(myName + ":Thank you"));
		JsonObject mine = lastComment(phone);
		assertEquals(me, mine.get("gagaId").getAsString());
		assertEquals("", mine.get("commentedGagaId").getAsString());

		// a reply to Lena's comment: tap her comment
		((ViewGroup) rowOf(list(news, 0), garden).findViewById(R.id.reply_layout)).getChildAt(0).performClick();
		phone.idle();
		box = ShadowDialog.getLatestDialog();
		assertEquals("@Lena", ((TextView) box.findViewById(R.id.et_add_reply)).getHint().toString());
		((TextView) box.findViewById(R.id.et_add_reply)).setText("Come by");
		box.findViewById(R.id.btn_submit_reply).performClick();
		phone.waitFor(() -> page(news, 0).contains(myName + "@Lena:Come by"));
		JsonObject reply = lastComment(phone);
		assertEquals(gagaId(lena), reply.get("commentedGagaId").getAsString());
		assertEquals("Come by", reply.get("content").getAsString());
	}

	@Test
	public void d5_deleteMyPostAndMyComment() throws Exception {
		Phone phone = new Phone();
		phone.quickStart();
		final String me = myId();
		JsonObject lena = phone.person("Lena");
		final String mine = post(me, "Delete me");
		final String hers = post(gagaId(lena), "Lena's post");
		final String myComment = comment(me, hers, "", "My words");
		comment(gagaId(lena), mine, "", "Her words");
		final NewsActivity news = phone.openFromMe(R.id.me_news, NewsActivity.class);
		phone.waitFor(() -> page(news, 0).contains("Delete me"));
		assertEquals("not mine to delete", View.GONE, rowOf(list(news, 0), hers).findViewById(R.id.delete_image).getVisibility());

		// my comment on Lena's post: long press, Delete
		longPress(phone, ((ViewGroup) rowOf(list(news, 0), hers).findViewById(R.id.reply_layout)).getChildAt(0));
		View menu = shadowOf(phone.app()).getLatestPopupWindow().getContentView();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_delete).getVisibility());
		menu.findViewById(R.id.tv_delete).performClick();
		phone.waitFor(() -> !page(news, 0).contains(GaGaApplication.getInstance().getUser_2().getNickname() + ":My words"));
		assertEquals(1, phone.api.store.list("zoneComments").size());
		assertFalse(phone.api.store.list("zoneComments").toString().contains(myComment));

		// Lena's comment on my post: mine to delete too, as the post's author
		longPress(phone, ((ViewGroup) rowOf(list(news, 0), mine).findViewById(R.id.reply_layout)).getChildAt(0));
		shadowOf(phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
		phone.waitFor(() -> !page(news, 0).contains("Lena:Her words"));
		assertEquals(0, phone.api.store.list("zoneComments").size());
		comment(gagaId(lena), mine, "", "Her words again");

		// my post: delete, confirm
		rowOf(list(news, 0), mine).findViewById(R.id.delete_image).performClick();
		phone.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		phone.waitFor(() -> !page(news, 0).contains("Delete me"));
		assertEquals(Arrays.asList("Lena", "Lena's post"), posts(page(news, 0)));
		assertEquals(1, phone.api.store.list("zones").size());
		assertEquals("its comments go with it", 0, phone.api.store.list("zoneComments").size());
	}

	@Test
	public void d6_translationIsPaidSoTheAppOffersTheRecharge() throws Exception {
		Phone phone = new Phone();
		phone.quickStart();
		JsonObject lena = phone.person("Lena");
		final String hers = post(gagaId(lena), "Good morning");
		comment(gagaId(lena), hers, "", "Wie geht's");
		final NewsActivity news = phone.openFromMe(R.id.me_news, NewsActivity.class);
		phone.waitFor(() -> page(news, 0).contains("Good morning"));

		// the post: long press, Translate; no quota is left, the app offers the recharge, which opens the
		// translation packages
		longPress(phone, rowOf(list(news, 0), hers).findViewById(R.id.content));
		View item = shadowOf(phone.app()).getLatestPopupWindow().getContentView();
		assertEquals("Translate", ((TextView) item.findViewById(R.id.tv_popup_show)).getText().toString());
		item.findViewById(R.id.popup_window_menu).performClick();
		phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(phone.app().getString(R.string.trans_not_enough_one, 0L), ((TextView) offer.findViewById(R.id.txt)).getText().toString());
		assertEquals("Recharge now", ((TextView) offer.findViewById(R.id.ok)).getText().toString());
		shadowOf(phone.app()).clearNextStartedActivities();
		offer.findViewById(R.id.ok).performClick();
		assertEquals(MyTranslationActivity.class.getName(),
				shadowOf(phone.app()).getNextStartedActivity().getComponent().getClassName());
		offer.dismiss();

		// a comment: long press, Translate, the same offer
		longPress(phone, ((ViewGroup) rowOf(list(news, 0), hers).findViewById(R.id.reply_layout)).getChildAt(0));
		View menu = shadowOf(phone.app()).getLatestPopupWindow().getContentView();
		assertEquals(View.GONE, menu.findViewById(R.id.tv_delete).getVisibility());
		menu.findViewById(R.id.tv_trans).performClick();
		phone.waitFor(() -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		assertEquals("Recharge now", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertNull(zone(phone, hers).get("translationContent"));
	}

	@Test
	public void d7_myPostsFromMyPage() throws Exception {
		Phone phone = new Phone();
		phone.quickStart();
		String me = myId();
		JsonObject lena = phone.person("Lena");
		post(me, "First of mine");
		post(gagaId(lena), "Not mine");
		post(me, "Second of mine");
		phone.tap(R.id.tab_me);
		phone.tap(R.id.me_my_page);
		phone.waitForScreen(MyPageActivity.class);
		phone.tap(R.id.gagastate_layout);
		final PeopleNewsActivity mine = phone.waitForScreen(PeopleNewsActivity.class);
		phone.waitFor(() -> phone.texts().contains("First of mine"));
		assertEquals(phone.app().getString(R.string.my_zones), ((TextView) mine.findViewById(R.id.title)).getText().toString());
		assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("Second of mine", "First of mine")));
		assertFalse(phone.texts().contains("Not mine"));
		assertTrue(phone.texts().indexOf("Second of mine") < phone.texts().indexOf("First of mine"));

		// more: the news messages
		phone.tap(R.id.iv_more_action);
		ShadowDialog.getLatestDialog().findViewById(R.id.message_button).performClick();
		phone.waitForScreen(NewsMessageActivity.class);
	}

	@Test
	public void d8_notificationsFromImCmdMessages() throws Exception {
		Phone phone = new Phone();
		phone.quickStart();
		final String me = myId();
		JsonObject lena = phone.person("Lena");
		JsonObject max = phone.person("Max");
		final String sunset = post(me, "My sunset");
		// the server tells me of Lena's comment over the IM
		comment(gagaId(lena), sunset, "", "Beautiful!");
		phone.waitFor(() -> new NewsMessageDao(phone.app()).getUnreadNewsCount() == 1);

		NewsActivity news = phone.openFromMe(R.id.me_news, NewsActivity.class);
		TextView hint = (TextView) news.findViewById(R.id.tv_message_hint);
		assertEquals(phone.app().getString(R.string.news_message_hint, "1"), hint.getText().toString());
		// Max likes it while the feed is open
		like(gagaId(max), sunset);
		phone.waitFor(() -> phone.app().getString(R.string.news_message_hint, "2").equals(hint.getText().toString()));
		phone.tap(R.id.ll_news_message);
		final NewsMessageActivity messages = phone.waitForScreen(NewsMessageActivity.class);
		phone.waitFor(() -> phone.texts().contains("Beautiful!"));
		assertTrue(phone.texts().containsAll(Arrays.asList("Max", "Lena", "My sunset")));
		assertEquals("read once opened", 0, new NewsMessageDao(phone.app()).getUnreadNewsCount());

		// open Lena's comment (the list's row 0 is its pull header; Max's like is as new or newer): reply to her
		final ListView list = (ListView) messages.findViewById(R.id.lv_newsmessage_list);
		int lenaRow = ((ZoneMessage) list.getItemAtPosition(1)).getIsPraise() == 0 ? 1 : 2;
		phone.tapItem(R.id.lv_newsmessage_list, lenaRow);
		NewsDetailsActivity details = phone.waitForScreen(NewsDetailsActivity.class);
		phone.waitFor(() -> phone.texts().contains("My sunset"));
		Dialog box = ShadowDialog.getLatestDialog();
		assertEquals("@Lena", ((TextView) box.findViewById(R.id.et_add_reply)).getHint().toString());
		((TextView) box.findViewById(R.id.et_add_reply)).setText("Thanks, Lena");
		box.findViewById(R.id.btn_submit_reply).performClick();
		phone.waitFor(() -> lastComment(phone).get("content").getAsString().equals("Thanks, Lena"));
		assertEquals(gagaId(lena), lastComment(phone).get("commentedGagaId").getAsString());
		phone.waitFor(() -> phone.texts().toString().contains("@Lena:Thanks, Lena"));

		// back in the messages: delete Max's like, then clear the rest
		phone.screen = messages;
		View maxRow = list.getChildAt(3 - lenaRow);
		list.getOnItemLongClickListener().onItemLongClick(list, maxRow, 3 - lenaRow, 3 - lenaRow);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		phone.idle();
		assertEquals(1, new NewsMessageDao(phone.app()).getNewsMessage(0, 10).size());
		assertFalse(phone.texts().contains("Max"));
		phone.tap(R.id.iv_more_action);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		phone.idle();
		assertEquals(0, new NewsMessageDao(phone.app()).getNewsMessage(0, 10).size());
		assertTrue(phone.texts().contains(phone.app().getString(R.string.chat_nomessage)));
	}

	@Test
	public void k6_avatarAndGroupAvatarGoUpWithTheirTokens() throws Exception {
		Phone phone = new Phone();
		phone.quickStart();
		String me = myId();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = picture(phone, "me.png");

		// my avatar (AV), from my page: pick a photo, crop it, up it goes
		phone.tap(R.id.tab_me);
		phone.tap(R.id.me_my_page);
		MyPageActivity page = phone.waitForScreen(MyPageActivity.class);
		page.findViewById(R.id.my_top_head).performClick();
		pickAndCrop(phone, page, photo);
		phone.waitFor(() -> string(R.string.uplaod_success).equals(ShadowToast.getTextOfLatestToast()));
		String avatar = GaGaApplication.getInstance().getUser_2().getAvatarUrl();
		assertTrue(avatar, avatar.startsWith("avatar/" + me + "/"));
		assertEquals(avatar, phone.api.store.account(me).get("avatarUrl").getAsString());
		assertTrue(new File(phone.app().getFilesDir(), "qiniu/" + avatar).isFile());

		// a group's avatar (GA), from the group's edit screen
		JsonObject group = new JsonObject();
		group.addProperty("groupNo", "g1");
		group.addProperty("groupName", "Hikers");
		group.addProperty("groupDes", "We walk");
		group.addProperty("groupAvatar", "");
		group.addProperty("gagaId", me);
		synchronized (phone.api.store) {
			phone.api.store.list("groups").add(group);
		}
		Intent edit = new Intent(phone.app(), EditGroupActivity.class);
		edit.putExtra("groupno", "g1");
		edit.putExtra("groupnick", "Hikers");
		edit.putExtra("groupAvatar", "");
		edit.putExtra("groupdes", "We walk");
		EditGroupActivity editGroup = (EditGroupActivity) phone.open(edit);
		ShadowToast.reset();
		phone.tap(R.id.ll_upload_group_icon);
		pickAndCrop(phone, editGroup, photo);
		phone.waitFor(() -> string(R.string.uplaod_success).equals(ShadowToast.getTextOfLatestToast()));
		String groupAvatar = group.get("groupAvatar").getAsString();
		assertTrue(groupAvatar, groupAvatar.startsWith("group/g1/"));
		assertTrue(new File(phone.app().getFilesDir(), "qiniu/" + groupAvatar).isFile());
	}

	@Test
	public void feedRules_emptyFailedPagedAndGonePosts() throws Exception {
		Phone phone = new Phone();
		phone.quickStart();
		JsonObject lena = phone.person("Lena");
		phone.befriend(myId(), gagaId(lena));
		phone.api.force(V4_PATH + "/Zone/FriendList", 1);
		final NewsActivity news = phone.openFromMe(R.id.me_news, NewsActivity.class);
		// nothing posted yet: the square is empty (105); the friends' feed fails to load
		phone.waitFor(() -> page(news, 0).contains(string(R.string.no_zone)));
		phone.waitFor(() -> page(news, 1).contains("Load fail"));

		// eleven posts: the first page holds ten, the next the eleventh, then there is no more
		String first = post(gagaId(lena), "Post 1");
		for (int i = 2; i <= 11; i++) {
			post(gagaId(lena), "Post " + i);
		}
		fragment(news, 0).onRefresh();
		phone.waitFor(() -> list(news, 0).getAdapter().getCount() == 10);
		assertEquals("Post 11", ((NewsObj) list(news, 0).getAdapter().getItem(0)).getContent());
		post(gagaId(lena), "Post 12, after the first page");
		fragment(news, 0).onLoadMore();
		phone.waitFor(() -> list(news, 0).getAdapter().getCount() == 11);
		assertEquals("Post 1", ((NewsObj) list(news, 0).getAdapter().getItem(10)).getContent());
		fragment(news, 0).onLoadMore();
		phone.waitFor(() -> "No more data".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, list(news, 0).getAdapter().getCount());

		// a post deleted since the list was loaded opens as gone
		request(V4_PATH + "/Zone/Delete", withZone(body(gagaId(lena)), first));
		list(news, 0).setSelection(10);
		phone.idle();
		tapRow(list(news, 0), first);
		phone.waitForScreen(NewsDetailsActivity.class);
		phone.waitFor(() -> phone.texts().contains(string(R.string.no_zone_detail)));
	}

	@Test
	public void writeRules_emptyRefusedTextAloneShowsAtOnceEmptyCommentRefused() throws Exception {
		Phone phone = new Phone();
		phone.quickStart();
		final NewsActivity news = phone.openFromMe(R.id.me_news, NewsActivity.class);
		phone.waitFor(() -> page(news, 0).contains(string(R.string.no_zone)));
		phone.tap(R.id.iv_news_write_mood);
		final WriteMoodActivity write = phone.waitForScreen(WriteMoodActivity.class);
		Intent writeIntent = shadowOf(news).getNextStartedActivityForResult().intent;

		// nothing written, no picture: refused
		phone.tap(R.id.iv_title_ok);
		assertEquals(string(R.string.content_notnull), ShadowToast.getTextOfLatestToast());
		assertEquals(0, phone.api.store.list("zones").size());

		// text alone is published at once: no picture to wait for
		phone.type(R.id.et_writemood_content, "Just words");
		phone.tap(R.id.iv_title_ok);
		phone.waitFor(() -> write.isFinishing());
		JsonObject zone = onlyZone(phone);
		assertEquals(1, zone.get("isPublish").getAsInt());
		assertEquals("", zone.get("location").getAsString());
		assertEquals(0, zone.getAsJsonArray("images").size());
		shadowOf(news).receiveResult(writeIntent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		phone.screen = news;
		phone.waitFor(() -> page(news, 0).contains("Just words"));

		// an empty comment is refused, and the box stays
		rowOf(list(news, 0), zone.get("zoneId").getAsString()).findViewById(R.id.reply_image).performClick();
		phone.idle();
		Dialog box = ShadowDialog.getLatestDialog();
		((TextView) box.findViewById(R.id.et_add_reply)).setText("   ");
		box.findViewById(R.id.btn_submit_reply).performClick();
		phone.idle();
		assertEquals(string(R.string.content_notnull), ShadowToast.getTextOfLatestToast());
		assertTrue(box.isShowing());
		assertEquals(0, phone.api.store.list("zoneComments").size());
	}

	// ---------------------------------------------------------------- the phone's world

	/** A place for every location: the device's geocoder answers "Berlin". */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.US);
			address.setLocality("Berlin");
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			return Collections.singletonList(address);
		}
	}

	/** The device's picture gallery (MediaStore images), as AlbumActivity queries it. */
	public static class Gallery extends Phone.Provider {
		static final List<String> pictures = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.MIME_TYPE });
			for (String path : pictures) {
				cursor.addRow(new Object[] { path, "image/png" });
			}
			return cursor;
		}

	}

	/** Puts n pictures into the device's gallery. */
	private static List<String> gallery(Phone phone, int n) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Gallery.pictures.clear();
		for (int i = 0; i < n; i++) {
			File file = picture(phone, "gallery" + i + ".png");
			Gallery.pictures.add(file.getPath());
		}
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		return Gallery.pictures;
	}

	private static File picture(Phone phone, String name) throws Exception {
		File file = new File(phone.app().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** The device knows where it is. */
	private static void findMe(Phone phone, double latitude, double longitude) {
		shadowOf(phone.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) phone.app().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			shadowOf(lm).setProviderEnabled(provider, true);
			Location location = new Location(provider);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setTime(System.currentTimeMillis());
			shadowOf(lm).setLastKnownLocation(provider, location);
		}
	}

	private static PackageInfo packageInfo(String name) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		return info;
	}

	/** Long-presses the view (at its right end, where none of its children is). */
	private static void longPress(Phone phone, View view) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() - 2;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		// the finger leaves over the menu, not over the view
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_CANCEL, x, y, 0));
		phone.idle();
	}

	/**
	 * In the photo dialog the upload trigger opened: the album, a photo, the system's crop screen (which writes
	 * the crop where the app asked), back to the screen.
	 */
	private static void pickAndCrop(Phone phone, Activity screen, File photo) throws Exception {
		phone.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_button).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		java.nio.file.Files.copy(photo.toPath(), new File(output.getPath()).toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
		shadowOf(phone.app()).clearNextStartedActivities();
	}

	// ---------------------------------------------------------------- screens

	private static NewsFragment fragment(NewsActivity news, int index) {
		ViewPager pager = (ViewPager) news.findViewById(R.id.vp_news);
		return (NewsFragment) ((FragmentAdapter) pager.getAdapter()).getItem(index);
	}

	/** The list of the feed on the pager's page. */
	private static ListView list(NewsActivity news, int index) {
		return ((PullToRefreshList) fragment(news, index).getView().findViewById(R.id.news_swiperefreshlayout))
				.getRefreshView();
	}

	/** The visible texts of the feed on the pager's page. */
	private static List<String> page(NewsActivity news, int index) {
		View view = fragment(news, index).getView();
		return view == null ? new ArrayList<String>() : texts(view);
	}

	/** The feed's texts without the pull hints and times. */
	private static List<String> posts(List<String> texts) {
		List<String> kept = new ArrayList<String>();
		for (String t : texts) {
			if (!t.startsWith("Pull") && !t.equals("Just now")) {
				kept.add(t);
			}
		}
		return kept;
	}

	private static NewsObj adapterItem(ListView list, String zoneId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof NewsObj && zoneId.equals(((NewsObj) item).getZoneId())) {
				return (NewsObj) item;
			}
		}
		throw new AssertionError("no post " + zoneId);
	}

	/** The row that shows the post. */
	private static View rowOf(ListView list, String zoneId) {
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			Object item = list.getAdapter().getItem(position);
			if (item instanceof NewsObj && zoneId.equals(((NewsObj) item).getZoneId())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row for post " + zoneId);
	}

	private static void tapRow(ListView list, String zoneId) {
		View row = rowOf(list, zoneId);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	// ---------------------------------------------------------------- other people and the stand-in

	private static JsonObject zone(Phone phone, String zoneId) {
		JsonObject zone = phone.record("zones", "zoneId", zoneId);
		if (zone == null) {
			throw new AssertionError("no post " + zoneId);
		}
		return zone;
	}

	private static JsonObject lastComment(Phone phone) {
		synchronized (phone.api.store) {
			List<JsonObject> comments = phone.api.store.list("zoneComments");
			return comments.isEmpty() ? new JsonObject() : comments.get(comments.size() - 1);
		}
	}

	private static JsonObject withZone(JsonObject body, String zoneId) {
		body.addProperty("zoneId", zoneId);
		return body;
	}

	private static JsonObject onlyZone(Phone phone) {
		List<JsonObject> zones = phone.api.store.list("zones");
		assertEquals(1, zones.size());
		return zones.get(0);
	}

	/** The person posts a text from their own phone; returns the post's id. */
	private static String post(String gagaId, String text) throws Exception {
		JsonObject body = body(gagaId);
		body.addProperty("content", text);
		body.addProperty("location", "");
		body.addProperty("imageCount", 0);
		body.addProperty("isPublish", 1);
		return request(V4_PATH + "/Zone/Publish", body).get("zoneId").getAsString();
	}

	/** The person likes the post from their own phone. */
	private static void like(String gagaId, String zoneId) throws Exception {
		JsonObject body = body(gagaId);
		body.addProperty("zoneId", zoneId);
		request(V4_PATH + "/Like/Zone", body);
	}

	/** The person comments the post (replying to commentedGagaId, or "") from their own phone. */
	private static String comment(String gagaId, String zoneId, String commentedGagaId, String text) throws Exception {
		JsonObject body = body(gagaId);
		body.addProperty("zoneId", zoneId);
		body.addProperty("commentedGagaId", commentedGagaId);
		body.addProperty("content", text);
		return request(V4_PATH + "/Zone/CommentPublish", body).get("commentId").getAsString();
	}

}
