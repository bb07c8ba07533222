package com.dalvotor.gaga.find;

import static com.dalvotor.gaga.Phone.body;
import static com.dalvotor.gaga.Phone.firstOf;
import static com.dalvotor.gaga.Phone.gagaId;
import static com.dalvotor.gaga.Phone.myId;
import static com.dalvotor.gaga.Phone.string;
import static com.dalvotor.gaga.Phone.texts;
import static com.dalvotor.gaga.Phone.viewShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.gaga.MenuActivity;
import com.dalvotor.gaga.Phone;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.VisitorActivity;
import com.dalvotor.gaga.chat.activity.AgainstActivity;
import com.dalvotor.gaga.chat.activity.ChatActivity;
import com.dalvotor.gaga.chat.activity.LikesActivity;
import com.dalvotor.gaga.contact.ContactsActivity;
import com.dalvotor.gaga.find.peoplepage.GiftListActivity;
import com.dalvotor.gaga.find.peoplepage.HobbitDetailActivity;
import com.dalvotor.gaga.find.peoplepage.ImagePagerActivity;
import com.dalvotor.gaga.find.peoplepage.PeoplePageActivity;
import com.dalvotor.gaga.find.peoplepage.PhotoListActivity;
import com.dalvotor.gaga.me.ModifyNickNameActivity;
import com.dalvotor.gaga.news.PeopleNewsActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.ContactDao;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.view.DoubleSeekBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lib.cards.activitys.Activity_MeetWith;
import com.lib.cards.views.Card;
import com.lib.cards.views.CardFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Jobs B1-B7 and C1-C6: finding and meeting people, and their pages. The other people are accounts made in the
 * stand-in the way a sign-up makes them; what they do (like, visit, ask to be friends, post) goes through the web
 * API as their phones would send it.
 */
@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {

	// ---------------------------------------------------------------- B: finding people

	@Test
	public void b1_browseRecommendedAndNewestPeopleThenOpenOne() throws Exception {
		Phone phone = new Phone();
		person(phone, "Anna", "F", "en", 27, "GB");
		person(phone, "Mina", "F", "ko_KR", 25, "KR");
		person(phone, "Li", "M", "zh_CN", 31, "CN");
		FindFragment find = find(phone, phone.quickStart());

		waitForNames(phone, find.fragment_Recommand, "Anna", "Mina", "Li");
		phone.tap(R.id.rb_news);
		assertEquals(1, ((ViewPager) phone.screen.findViewById(R.id.viewpager)).getCurrentItem());
		waitForNames(phone, find.fragment_NewLatest, "Li", "Mina", "Anna");

		phone.tapText(find.fragment_NewLatest.getView(), "Mina");
		phone.waitForScreen(PeoplePageActivity.class);
		waitForText(phone, "한국어");
		assertTrue(phone.texts().containsAll(Arrays.asList("Mina", "mina88", "Girl", "25", "South Korea")));
	}

	@Test
	public void b2_likeAndUnlikeFromTheGridAndThePageUpdateTheGrid() throws Exception {
		final Phone phone = new Phone();
		final JsonObject anna = person(phone, "Anna", "F", "en", 27, "GB");
		final JsonObject mina = person(phone, "Mina", "F", "ko_KR", 25, "KR");
		MenuActivity home = phone.quickStart();
		final String me = myId();
		final FindFragment find = find(phone, home);
		waitForNames(phone, find.fragment_Recommand, "Anna", "Mina");

		// the grid's heart likes Anna
		heart(find.fragment_Recommand, "Anna").performClick();
		phone.waitFor(() -> liked(phone, me, gagaId(anna)));
		phone.waitFor(() -> image(heart(find.fragment_Recommand, "Anna")) == R.drawable.find_care);
		phone.waitForToast(R.string.click_zan_hint);

		// Mina's page likes her, and the broadcast marks her on the grid
		phone.tapText(find.fragment_Recommand.getView(), "Mina");
		PeoplePageActivity page = phone.waitForScreen(PeoplePageActivity.class);
		waitForText(phone, "mina88");
		assertEquals(R.drawable.peoplepage_zan, image((ImageView) page.findViewById(R.id.iv_click_zan)));
		phone.tap(R.id.iv_click_zan);
		phone.waitFor(() -> liked(phone, me, gagaId(mina)));
		phone.waitFor(() -> image(heart(find.fragment_Recommand, "Mina")) == R.drawable.find_care);
		assertEquals(R.drawable.peoplepage_zan_focus, image((ImageView) page.findViewById(R.id.iv_click_zan)));

		// and unlikes her again
		phone.tap(R.id.iv_click_zan);
		phone.waitFor(() -> !liked(phone, me, gagaId(mina)));
		phone.waitFor(() -> image(heart(find.fragment_Recommand, "Mina")) == R.drawable.find_uncare);

		// the grid's heart unlikes Anna
		heart(find.fragment_Recommand, "Anna").performClick();
		phone.waitFor(() -> !liked(phone, me, gagaId(anna)));
		phone.waitFor(() -> image(heart(find.fragment_Recommand, "Anna")) == R.drawable.find_uncare);
	}

	@Test
	public void b3_cardsLikeSkipChatAndOpenAPage() throws Exception {
		final Phone phone = new Phone();
		final JsonObject anna = person(phone, "Anna", "F", "en", 27, "GB");
		person(phone, "Mina", "F", "ko_KR", 25, "KR");
		final JsonObject li = person(phone, "Li", "M", "zh_CN", 31, "CN");
		MenuActivity home = phone.quickStart();
		final String me = myId();
		final FindFragment find = find(phone, home);
		waitForNames(phone, find.fragment_Recommand, "Anna", "Mina", "Li");

		phone.tap(R.id.card_switch);
		final Activity_MeetWith cards = phone.waitForScreen(Activity_MeetWith.class);
		final CardFrameLayout stack = (CardFrameLayout) cards.findViewById(R.id.cardcontent);
		phone.waitFor(() -> "Anna".equals(top(stack).getNickName()));
		assertTrue(phone.texts().containsAll(Arrays.asList("Recommend", "Anna", "Mina", "Li")));

		// like: Anna is liked on the server and on the grid, and Mina comes up
		phone.tap(R.id.like);
		phone.waitFor(() -> liked(phone, me, gagaId(anna)));
		phone.waitFor(() -> !texts(stack).contains("Anna"));
		assertEquals("Mina", top(stack).getNickName());
		phone.waitFor(() -> image(heart(find.fragment_Recommand, "Anna")) == R.drawable.find_care);

		// skip: Li comes up, and Mina is not liked
		phone.tap(R.id.hate);
		phone.waitFor(() -> !texts(stack).contains("Mina"));
		assertEquals("Li", top(stack).getNickName());
		assertEquals(1, likesBy(phone, me));

		// chat with Li
		phone.tap(R.id.chat);
		ChatActivity chat = phone.waitForScreen(ChatActivity.class);
		assertEquals(gagaId(li), chat.getIntent().getStringExtra("gagaid"));
		assertEquals("gaga" + gagaId(li), chat.getIntent().getStringExtra("imuser"));

		// a tap on the card opens Li's page
		phone.screen = cards;
		tapView(top(stack));
		phone.waitForScreen(PeoplePageActivity.class);
		waitForText(phone, "li88");
		assertTrue(phone.texts().contains("Li"));
	}

	@Test
	public void b4_searchByGenderAreaLanguageAndAgeThenAddAFriendOrChat() throws Exception {
		final Phone phone = new Phone();
		final JsonObject anna = person(phone, "Anna", "F", "en", 27, "GB");
		person(phone, "Mina", "F", "ko_KR", 25, "KR"); // another language
		person(phone, "Li", "M", "en", 26, "US"); // a man
		person(phone, "Eva", "F", "en", 35, "US");
		person(phone, "Ola", "F", "en", 45, "GB"); // too old
		person(phone, "Yan", "F", "en", 24, "CN"); // another area
		final JsonObject clara = person(phone, "Clara", "F", "en", 22, "FR");
		phone.quickStart();
		final String me = myId();
		phone.befriend(me, gagaId(clara));

		phone.tap(R.id.search);
		phone.waitForScreen(SearchActivity.class);
		// a boy searches girls by default, of 18-29
		assertTrue(((android.widget.CheckBox) phone.screen.findViewById(R.id.cb_girl)).isChecked());
		phone.tapItem(R.id.gridview_language, 0); // English
		phone.tap(R.id.cb_oursen); // Europe and America
		DoubleSeekBar<?> ages = (DoubleSeekBar<?>) ((ViewGroup) phone.screen.findViewById(R.id.seekbar_layout)).getChildAt(0);
		drag(ages, 29, 40);
		assertTrue(((TextView) phone.screen.findViewById(R.id.tv_age)).getText().toString().contains("18-40"));
		phone.tap(R.id.tv_search_start);
		SearchResultActivity results = phone.waitForScreen(SearchResultActivity.class);
		phone.waitFor(() -> rows(phone, R.id.xlv_search).size() == 3);
		assertEquals(Arrays.asList("Anna(anna88)", "Eva(eva88)", "Clara(clara88)"), rows(phone, R.id.xlv_search));

		// Anna: the row's button asks her to be a friend
		View annaRow = row(phone, R.id.xlv_search, "Anna(anna88)");
		annaRow.findViewById(R.id.iv_add_friend).performClick();
		phone.waitFor(() -> asked(phone, me, gagaId(anna)));
		// the row changes once the app hears the stand-in's answer
		phone.waitFor(() -> rows(phone, R.id.xlv_search).contains(string(R.string.wait_verify)));

		// Clara, a friend: the same button opens the chat
		row(phone, R.id.xlv_search, "Clara(clara88)").findViewById(R.id.iv_add_friend).performClick();
		ChatActivity chat = phone.waitForScreen(ChatActivity.class);
		assertEquals(gagaId(clara), chat.getIntent().getStringExtra("gagaid"));

		// a row opens the page
		phone.screen = results;
		phone.tapItem(R.id.xlv_search, 1);
		phone.waitForScreen(PeoplePageActivity.class);
		waitForText(phone, "anna88");
	}

	@Test
	public void b5_searchByNameThenAddAFriend() throws Exception {
		final Phone phone = new Phone();
		final JsonObject anna = person(phone, "Anna", "F", "en", 27, "GB");
		person(phone, "Joanne", "F", "en", 30, "US");
		person(phone, "Mina", "F", "ko_KR", 25, "KR");
		phone.quickStart();
		final String me = myId();

		phone.tap(R.id.search);
		phone.waitForScreen(SearchActivity.class);
		phone.tap(R.id.tv_search);
		phone.waitForScreen(SearchResultActivity.class);
		phone.type(R.id.et_search_content, "ann");
		phone.tap(R.id.tv_search);
		phone.waitFor(() -> rows(phone, R.id.xlv_search).size() == 2);
		assertEquals(Arrays.asList("Anna(anna88)", "Joanne(joanne88)"), rows(phone, R.id.xlv_search));

		row(phone, R.id.xlv_search, "Anna(anna88)").findViewById(R.id.iv_add_friend).performClick();
		phone.waitFor(() -> asked(phone, me, gagaId(anna)));
		phone.waitForToast(R.string.add_friend_request);

		// a new name replaces the results
		phone.type(R.id.et_search_content, "MINA");
		phone.tap(R.id.tv_search);
		phone.waitFor(() -> rows(phone, R.id.xlv_search).equals(Arrays.asList("Mina(mina88)")));
	}

	@Test
	public void b6_whoLikesMeWhomILikeAndMutualLikes() throws Exception {
		final Phone phone = new Phone();
		final JsonObject anna = person(phone, "Anna", "F", "en", 27, "GB");
		final JsonObject mina = person(phone, "Mina", "F", "ko_KR", 25, "KR");
		person(phone, "Li", "M", "zh_CN", 31, "CN");
		MenuActivity home = phone.quickStart();
		final String me = myId();
		final FindFragment find = find(phone, home);
		waitForNames(phone, find.fragment_Recommand, "Anna", "Mina", "Li");
		// Anna likes me from her phone; I like Anna, then Mina
		request(gagaId(anna), "/GAGA/V4.0/Like/LikeUser", "likedGagaId", me);
		heart(find.fragment_Recommand, "Anna").performClick();
		phone.waitFor(() -> liked(phone, me, gagaId(anna)));
		heart(find.fragment_Recommand, "Mina").performClick();
		phone.waitFor(() -> liked(phone, me, gagaId(mina)));

		phone.tap(R.id.tab_chat);
		phone.tap(R.id.rl_chatfg_top_mypraise);
		final LikesActivity likes = phone.waitForScreen(LikesActivity.class);
		phone.waitFor(() -> names(likesPage(likes, 0)).equals(Arrays.asList("Anna")));
		assertTrue(phone.texts().contains(phone.app().getString(R.string.praiseme)));

		phone.tap(R.id.tv_my_likes);
		phone.waitFor(() -> names(likesPage(likes, 1)).equals(Arrays.asList("Mina", "Anna")));
		assertEquals(phone.app().getString(R.string.mypraise), ((TextView) likes.findViewById(R.id.title)).getText().toString());

		phone.tap(R.id.tv_like_each);
		phone.waitFor(() -> names(likesPage(likes, 2)).equals(Arrays.asList("Anna")));

		// a row opens the page
		ListView list = firstOf(likesPage(likes, 2), ListView.class);
		list.performItemClick(list.getChildAt(0), 0, 0);
		phone.waitForScreen(PeoplePageActivity.class);
		waitForText(phone, "anna88");
	}

	@Test
	public void b7_whoVisitedMe() throws Exception {
		final Phone phone = new Phone();
		final JsonObject anna = person(phone, "Anna", "F", "en", 27, "GB");
		final JsonObject mina = person(phone, "Mina", "F", "ko_KR", 25, "KR");
		phone.quickStart();
		final String me = myId();
		// Anna, then Mina open my page on their phones
		request(gagaId(anna), "/GAGA/V4.0/Meet/Homepage/Others", "visitorGagaId", me);
		request(gagaId(mina), "/GAGA/V4.0/Meet/Homepage/Others", "visitorGagaId", me);

		phone.tap(R.id.tab_chat);
		phone.tap(R.id.rl_chatfg_top_visitor);
		phone.waitForScreen(VisitorActivity.class);
		phone.waitFor(() -> rows(phone, R.id.lv_chat_mypraise_list).size() >= 4);
		String justNow = phone.app().getString(R.string.time_just_now);
		assertEquals(Arrays.asList("Mina", justNow, phone.app().getString(R.string.add_contact), "Anna", justNow,
				phone.app().getString(R.string.add_contact)), rows(phone, R.id.lv_chat_mypraise_list));

		// a row opens Anna's page, and that visit is stored for her
		phone.tapItem(R.id.lv_chat_mypraise_list, 2);
		phone.waitForScreen(PeoplePageActivity.class);
		waitForText(phone, "anna88");
		phone.waitFor(() -> visited(phone, me, gagaId(anna)));
	}

	// ---------------------------------------------------------------- C: someone's page

	@Test
	public void c1_aPageWithHobbiesPostsAndGifts() throws Exception {
		final Phone phone = new Phone();
		JsonObject mina = person(phone, "Mina", "F", "ko_KR", 25, "KR");
		mina.addProperty("job", "Designer");
		mina.addProperty("interest", "Music,Travel,Books");
		mina.addProperty("signature", "Hello from Seoul");
		mina.addProperty("height", "165");
		JsonObject post = body(gagaId(mina));
		post.addProperty("content", "Sunny day in Seoul");
		post.addProperty("location", "");
		post.addProperty("imageCount", 0);
		post.addProperty("isPublish", 1);
		Phone.request("/GAGA/V4.0/Zone/Publish", post);
		PeoplePageActivity page = openPage(phone, "Mina");
		assertTrue(phone.texts().containsAll(Arrays.asList("Mina", "Sunny day in Seoul", "Hello from Seoul", "mina88",
				"Girl", "25", "South Korea", "한국어", "Designer", "Music", "Travel", "165cm")));
		// the page shows two hobbies, with an empty gap between them
		assertEquals(Arrays.asList("Music", "Travel"), texts(page.findViewById(R.id.hobbit_show_layout)));
		assertFalse(phone.texts().contains("0kg")); // no weight, no row

		phone.tap(R.id.hobbit_show_layout);
		phone.waitForScreen(HobbitDetailActivity.class);
		assertTrue(phone.texts().containsAll(Arrays.asList("Music", "Travel", "Books")));

		phone.screen = page;
		phone.tap(R.id.gagastate_layout);
		PeopleNewsActivity news = phone.waitForScreen(PeopleNewsActivity.class);
		assertEquals(gagaId(mina), news.getIntent().getStringExtra("gagaid"));
		waitForText(phone, "Sunny day in Seoul");

		phone.screen = page;
		phone.tap(R.id.gift_layout);
		GiftListActivity gifts = phone.waitForScreen(GiftListActivity.class);
		assertEquals(gagaId(mina), gifts.getIntent().getStringExtra("receiverId"));
	}

	@Test
	public void c2_photosInTheGridAndThePagerAndSavingOne() throws Exception {
		final Phone phone = new Phone();
		JsonObject mina = person(phone, "Mina", "F", "ko_KR", 25, "KR");
		// a post of Mina's with two pictures, in NewsApi's record shape; the pictures are served by the stand-in
		byte[] png = png();
		phone.api.store.putFile("beach.png", png);
		phone.api.store.putFile("hill.png", png);
		JsonObject zone = new JsonObject();
		zone.addProperty("zoneId", phone.api.store.nextId());
		zone.addProperty("gagaId", gagaId(mina));
		zone.addProperty("content", "Holiday");
		zone.addProperty("location", "");
		zone.addProperty("time", "2020-01-01 10:00:00");
		JsonArray images = new JsonArray();
		images.add(phone.api.localUrl("/files/beach.png"));
		images.add(phone.api.localUrl("/files/hill.png"));
		zone.add("images", images);
		zone.addProperty("isPublish", 1);
		zone.add("likes", new JsonArray());
		phone.api.store.list("zones").add(zone);

		openPage(phone, "Mina");
		ViewGroup album = (ViewGroup) phone.screen.findViewById(R.id.alrum_show_layout);
		assertEquals(4, album.getChildCount()); // two pictures, each with its gap
		phone.tap(R.id.gagaimage_layout);
		final PhotoListActivity photos = phone.waitForScreen(PhotoListActivity.class);
		final AdapterView<?> grid = gridIn(photos);
		phone.waitFor(() -> grid.getAdapter().getCount() == 2);
		phone.idle();

		grid.getChildAt(1).findViewById(R.id.photo).performClick();
		ImagePagerActivity pager = phone.waitForScreen(ImagePagerActivity.class);
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.tv_image_count)).getText().toString());
		assertEquals(View.GONE, pager.findViewById(R.id.iv_pic_delete).getVisibility());
		((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(0);
		phone.idle();
		assertEquals("1/2", ((TextView) pager.findViewById(R.id.tv_image_count)).getText().toString());

		phone.tap(R.id.iv_pic_save);
		final String saved = phone.app().getString(R.string.down_sucess);
		phone.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory() + GaGaApplication.imageDir
				+ "/" + java.io.File.separator + "beach.png.jpg").isFile());
	}

	@Test
	public void c3_sayHiOpensTheChat() throws Exception {
		Phone phone = new Phone();
		JsonObject mina = person(phone, "Mina", "F", "ko_KR", 25, "KR");
		openPage(phone, "Mina");
		phone.tap(R.id.iv_say_hi);
		ChatActivity chat = phone.waitForScreen(ChatActivity.class);
		assertEquals(gagaId(mina), chat.getIntent().getStringExtra("gagaid"));
		assertEquals("Mina", chat.getIntent().getStringExtra("nickname"));
		assertEquals("gaga" + gagaId(mina), chat.getIntent().getStringExtra("imuser"));
		assertTrue(phone.texts().contains("Mina"));
	}

	@Test
	public void c4_removeAFriend() throws Exception {
		final Phone phone = new Phone();
		final JsonObject mina = person(phone, "Mina", "F", "ko_KR", 25, "KR");
		MenuActivity home = phone.quickStart();
		becomeFriends(phone, home, mina);

		// the contacts screen brings the friend into the phone's contacts
		phone.back();
		phone.screen = home;
		phone.tap(R.id.tab_me);
		phone.tap(R.id.me_contacts);
		phone.waitForScreen(ContactsActivity.class);
		phone.waitFor(() -> contact(gagaId(mina)) != null);
		waitForText(phone, "Mina");
		phone.tapText(phone.screen.getWindow().getDecorView(), "Mina");
		PeoplePageActivity page = phone.waitForScreen(PeoplePageActivity.class);
		waitForText(phone, "mina88");
		assertEquals(View.GONE, page.findViewById(R.id.iv_ismyfriends).getVisibility());

		Dialog more = more(phone);
		more.findViewById(R.id.btn_delete).performClick();
		phone.waitFor(() -> contact(gagaId(mina)) == null);
		assertFalse(phone.api.store.list("friends").isEmpty());
		for (JsonObject r : phone.api.store.list("friends")) {
			assertEquals("D", r.get("mark").getAsString());
		}
		assertEquals(phone.app().getString(R.string.delete_sucess), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_ismyfriends).getVisibility());
	}

	@Test
	public void c5_aRemarkNameForAFriend() throws Exception {
		final Phone phone = new Phone();
		final JsonObject mina = person(phone, "Mina", "F", "ko_KR", 25, "KR");
		final PeoplePageActivity page = becomeFriends(phone, phone.quickStart(), mina);
		final String me = myId();

		more(phone).findViewById(R.id.friend_note).performClick();
		ModifyNickNameActivity remark = phone.waitForScreen(ModifyNickNameActivity.class);
		assertEquals(phone.app().getString(R.string.friendnote), ((TextView) remark.findViewById(R.id.title)).getText().toString());
		phone.type(R.id.nick_et, "Minnie");
		phone.tap(R.id.iv_title_ok);
		phone.waitFor(() -> remark.isFinishing());
		JsonObject record = friendRecord(phone, me, gagaId(mina));
		assertEquals("Minnie", record.get("noteName").getAsString());
		assertEquals("Minnie", new ContactDao(phone.app()).getNoteName(gagaId(mina), "Mina"));

		// back on the page, the title is the remark and a row keeps the nickname
		phone.screen = page;
		restart(page);
		phone.waitFor(() -> "Minnie".equals(((TextView) page.findViewById(R.id.title)).getText().toString()));
		assertEquals("Mina", ((TextView) page.findViewById(R.id.gaganick_tv)).getText().toString());
	}

	@Test
	public void c6_reportAUserWithAReason() throws Exception {
		final Phone phone = new Phone();
		final JsonObject mina = person(phone, "Mina", "F", "ko_KR", 25, "KR");
		openPage(phone, "Mina");
		final String me = myId();

		Dialog more = more(phone);
		assertEquals(View.GONE, more.findViewById(R.id.btn_delete).getVisibility()); // not a friend
		more.findViewById(R.id.against_textview).performClick();
		final AgainstActivity against = phone.waitForScreen(AgainstActivity.class);
		phone.tap(R.id.ll_against_2);
		assertTrue(((android.widget.CheckBox) against.findViewById(R.id.checkbox2)).isChecked());
		phone.tap(R.id.iv_title_right);
		phone.waitFor(() -> against.isFinishing());
		assertEquals(phone.app().getString(R.string.reportsuccessfully), ShadowToast.getTextOfLatestToast());
		JsonObject report = phone.api.store.list("reports").get(0);
		assertEquals(me, report.get("gagaId").getAsString());
		assertEquals(gagaId(mina), report.get("reportedGagaId").getAsString());
		assertEquals("[\"0de4eb166f1c404bb04f105e8f35dc68\"]", report.get("causes").toString());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void findRules_nobodyToMeetThenAPullAFailedLikeAndTheCacheWhenTheServerFails() throws Exception {
		final Phone phone = new Phone();

		MenuActivity home = phone.quickStart();
		final FindFragment find = find(phone, home);
		final String nobody = phone.app().getString(R.string.find_no_people);
		// nobody else signed up: the grid and the cards say so
		phone.waitFor(() -> texts(find.fragment_Recommand.getView()).contains(nobody));
		phone.tap(R.id.card_switch);
		final Activity_MeetWith cards = phone.waitForScreen(Activity_MeetWith.class);
		phone.waitFor(() -> cards.findViewById(R.id.no_data_empty_hint).isShown());
		assertEquals(View.GONE, cards.findViewById(R.id.opearation_parent).getVisibility());

		// Anna signs up; a pull on the grid finds her
		final JsonObject anna = person(phone, "Anna", "F", "en", 27, "GB");
		phone.screen = home;
		find.fragment_Recommand.onRefresh();
		waitForNames(phone, find.fragment_Recommand, "Anna");
		assertFalse(texts(find.fragment_Recommand.getView()).contains(nobody));

		// a like the server refuses turns the heart back
		phone.api.force("/GAGA/V4.0/Like/LikeUser", 500);
		heart(find.fragment_Recommand, "Anna").performClick();
		phone.waitFor(() -> heart(find.fragment_Recommand, "Anna").isEnabled()
				&& image(heart(find.fragment_Recommand, "Anna")) == R.drawable.find_uncare);
		assertFalse(liked(phone, myId(), gagaId(anna)));

		// while the server fails, a new home shows the people it cached
		phone.api.force("/gagaServer/businessServlet/UserRecommend", 500);
		MenuActivity again = (MenuActivity) phone.open(new Intent(phone.app(), MenuActivity.class));
		final FindFragment cached = find(phone, again);
		waitForNames(phone, cached.fragment_Recommand, "Anna");
	}

	@Test
	public void searchRules_ageBoundsNoMatchAndAnEmptyOrUnknownName() throws Exception {
		final Phone phone = new Phone();
		person(phone, "Anna", "F", "en", 29, "GB"); // the oldest of 18-29
		person(phone, "Eva", "F", "en", 30, "GB");
		person(phone, "Zoe", "F", "de", 18, "DE"); // the youngest
		person(phone, "Kim", "F", "en", 17, "GB");
		person(phone, "Noa", "F", "en", 22, ""); // no country: the other areas
		phone.quickStart();

		// the default filter: girls of 18-29 anywhere, in any language
		phone.tap(R.id.search);
		SearchActivity search = phone.waitForScreen(SearchActivity.class);
		phone.tap(R.id.tv_search_start);
		phone.waitForScreen(SearchResultActivity.class);
		phone.waitFor(() -> rows(phone, R.id.xlv_search).size() == 3);
		assertEquals(Arrays.asList("Anna(anna88)", "Zoe(zoe88)", "Noa(noa88)"), rows(phone, R.id.xlv_search));

		// Korea only: nobody, and the screen says so
		phone.screen = search;
		phone.tap(R.id.cb_koral);
		phone.tap(R.id.tv_search_start);
		final SearchResultActivity none = phone.waitForScreen(SearchResultActivity.class);
		final String noOne = phone.app().getString(R.string.search_no_people);
		phone.waitFor(() -> phone.texts().contains(noOne));
		assertFalse(none.findViewById(R.id.xlv_search).isShown());

		// by name: an empty box only asks for a name; a name nobody has finds nobody
		phone.screen = search;
		phone.tap(R.id.tv_search);
		final SearchResultActivity byName = phone.waitForScreen(SearchResultActivity.class);
		phone.tap(R.id.tv_search);
		assertEquals(phone.app().getString(R.string.search_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(phone.texts().contains(noOne));
		phone.type(R.id.et_search_content, "Bob");
		phone.tap(R.id.tv_search);
		phone.waitFor(() -> phone.texts().contains(noOne));
		assertTrue(rows(phone, R.id.xlv_search).isEmpty());
	}

	@Test
	public void pageRules_anUnknownPersonEmptyListsAndReportsWithoutAReasonOrRefused() throws Exception {
		final Phone phone = new Phone();
		JsonObject mina = person(phone, "Mina", "F", "ko_KR", 25, "KR");
		MenuActivity home = phone.quickStart();
		final String empty = phone.app().getString(R.string.no_record);

		// no one liked or visited me yet
		phone.tap(R.id.tab_chat);
		phone.tap(R.id.rl_chatfg_top_visitor);
		phone.waitForScreen(VisitorActivity.class);
		phone.waitFor(() -> phone.texts().contains(empty));
		phone.screen = home;
		phone.tap(R.id.rl_chatfg_top_mypraise);
		final LikesActivity likes = phone.waitForScreen(LikesActivity.class);
		phone.waitFor(() -> texts(likesPage(likes, 0)).contains(empty));

		// the page of someone the server does not know (any more)
		Intent gone = new Intent(phone.app(), PeoplePageActivity.class).putExtra("name", "Ghost").putExtra("gagaid", "999999");
		final PeoplePageActivity ghost = (PeoplePageActivity) phone.open(gone);
		phone.waitFor(() -> ghost.findViewById(R.id.message_layout).isShown());
		assertEquals("Ghost", ((TextView) ghost.findViewById(R.id.title)).getText().toString());
		assertFalse(ghost.findViewById(R.id.ll_main_content).isShown());

		// a report needs a reason, and a refused one keeps the screen
		phone.screen = home;
		phone.tap(R.id.tab_find);
		openPage(phone, home, "Mina");
		Dialog more = more(phone);
		assertEquals(View.GONE, more.findViewById(R.id.friend_note).getVisibility()); // not a friend
		more.findViewById(R.id.against_textview).performClick();
		final AgainstActivity against = phone.waitForScreen(AgainstActivity.class);
		phone.tap(R.id.iv_title_right);
		assertEquals(phone.app().getString(R.string.content_notnull), ShadowToast.getTextOfLatestToast());
		phone.api.force("/GAGA/V4.0/Report", 105);
		phone.tap(R.id.ll_against_7);
		phone.tap(R.id.iv_title_right);
		phone.waitForToast(R.string.operation_faile);
		assertFalse(against.isFinishing());
		assertTrue(phone.api.store.list("reports").isEmpty());
	}

	// ---------------------------------------------------------------- helpers

	/** Someone else, signed up at the stand-in with a profile a search can match. */
	static JsonObject person(Phone phone, String nickname, String gender, String lang, int age, String country) {
		JsonObject account = phone.api.store.newAccount();
		account.addProperty("nickname", nickname);
		account.addProperty("username", nickname.toLowerCase(Locale.ROOT) + "88");
		account.addProperty("genderId", gender);
		account.addProperty("langId", lang);
		account.addProperty("birthday", birthday(age));
		account.addProperty("countryId", country);
		account.addProperty("countryName", new Locale("", country).getDisplayCountry(Locale.ENGLISH));
		return account;
	}

	/** A birthday of someone who is this old now (a month past the birthday). */
	static String birthday(int age) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.YEAR, -age);
		day.add(Calendar.MONTH, -1);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
	}

	/** A request of someone else's phone with one more field. */
	static JsonObject request(String gagaId, String path, String field, String value) throws Exception {
		JsonObject body = body(gagaId);
		body.addProperty(field, value);
		return Phone.request(path, body);
	}

	/** They ask me to be friends from their phone; I open their page from home's grid and agree with its button. */
	static PeoplePageActivity becomeFriends(final Phone phone, MenuActivity home, final JsonObject other) throws Exception {
		final String me = myId();
		request(gagaId(other), "/gagaServer/businessServlet/FriendRequest", "fGagaId", me);
		final PeoplePageActivity page = openPage(phone, home, other.get("nickname").getAsString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_ismyfriends).getVisibility());
		phone.tap(R.id.iv_ismyfriends);
		phone.waitFor(() -> friendRecord(phone, me, gagaId(other)) != null);
		phone.waitFor(() -> page.findViewById(R.id.iv_ismyfriends).getVisibility() == View.GONE);
		return page;
	}

	static boolean pending(Phone phone, String from, String to) {
		return phone.record("friendRequests", "gagaId", from, "fGagaId", to) != null;
	}

	static JsonObject friendRecord(Phone phone, String owner, String friend) {
		return phone.record("friends", "gagaId", owner, "fGagaId", friend, "mark", "A");
	}

	/** The page shows again (as after coming back to it): it loads anew. */
	static void restart(Activity page) {
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
	}

	/** Quick start, then the person's page from the Find grid. */
	static PeoplePageActivity openPage(Phone phone, String name) throws Exception {
		return openPage(phone, phone.quickStart(), name);
	}

	/** The person's page from the Find grid of home. */
	static PeoplePageActivity openPage(Phone phone, MenuActivity home, String name) throws Exception {
		FindFragment find = find(phone, home);
		waitForNames(phone, find.fragment_Recommand, name);
		phone.tapText(find.fragment_Recommand.getView(), name);
		PeoplePageActivity page = phone.waitForScreen(PeoplePageActivity.class);
		waitForText(phone, name.toLowerCase(Locale.ROOT) + "88");
		return page;
	}

	/** The page's more-actions sheet. */
	static Dialog more(Phone phone) throws Exception {
		phone.tap(R.id.iv_more_action);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	static FindFragment find(Phone phone, MenuActivity home) {
		return (FindFragment) home.getSupportFragmentManager().findFragmentByTag("find");
	}

	static boolean liked(Phone phone, String who, String whom) {
		return phone.record("likes", "gagaId", who, "likedGagaId", whom) != null;
	}

	static int likesBy(Phone phone, String who) {
		return phone.records("likes", "gagaId", who).size();
	}

	static boolean visited(Phone phone, String who, String whom) {
		return phone.record("visits", "gagaId", who, "visitedGagaId", whom) != null;
	}

	static boolean asked(Phone phone, String who, String whom) {
		return pending(phone, who, whom);
	}

	/** The phone's stored contact of this id, or null. */
	static Contact contact(String gagaId) {
		for (Contact c : new ContactDao(GaGaApplication.getInstance()).getContactList()) {
			if (gagaId.equals(c.getGagaId())) {
				return c;
			}
		}
		return null;
	}

	static Card top(CardFrameLayout stack) {
		return stack.getCards().isEmpty() ? null : stack.getCards().getFirst();
	}

	/** A finger drags the age bar's thumb from one age to another (the bar runs over R.array.age_setting). */
	static void drag(DoubleSeekBar<?> bar, int from, int to) {
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x(bar, from), 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x(bar, to), 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x(bar, to), 5, 0));
	}

	private static float x(DoubleSeekBar<?> bar, int age) {
		int[] bounds = bar.getResources().getIntArray(R.array.age_setting);
		float r = bar.getThumbWidth() / 2;
		float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight() - 2 * r;
		return bar.getPaddingLeft() + r + width * (age - bounds[0]) / (bounds[1] - bounds[0]);
	}

	/** A finger's tap on the view. */
	static void tapView(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** The heart of the person on a Find grid. */
	static ImageView heart(MeetWithFragment grid, String name) {
		View label = viewShowing(grid.getView(), name);
		View half = (View) label.getParent().getParent();
		ImageView left = (ImageView) half.findViewById(R.id.btn_addfriend_left);
		return left != null ? left : (ImageView) half.findViewById(R.id.btn_addfriend_middle);
	}

	/** The drawable resource an image view shows. */
	static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static void waitForNames(Phone phone, final MeetWithFragment grid, final String... names) throws Exception {
		phone.waitFor(() -> grid.getView() != null && names(grid.getView()).equals(Arrays.asList(names)));
	}

	static void waitForText(final Phone phone, final String text) throws Exception {
		phone.waitFor(() -> phone.texts().contains(text));
	}

	/** The people's names a list shows (without the list's pull texts and buttons). */
	static List<String> names(View list) {
		List<String> names = new ArrayList<String>();
		for (String text : texts(list)) {
			if (!text.startsWith("Pull") && !text.startsWith("Last updated") && !text.startsWith("Load")
					&& !text.startsWith("Release") && !text.equals("Add contact") && !text.equals("Say hi")
					&& !text.equals(string(R.string.wait_verify))) {
				names.add(text);
			}
		}
		return names;
	}

	/** The texts of a list's rows (not its header and footer). */
	static List<String> rows(Phone phone, int listId) {
		ListView list = (ListView) phone.screen.findViewById(listId);
		List<String> texts = new ArrayList<String>();
		if (!list.isShown()) {
			return texts;
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
				texts.addAll(texts(list.getChildAt(i)));
			}
		}
		return texts;
	}

	/** The row of a list that shows the text. */
	static View row(Phone phone, int listId, String text) {
		ListView list = (ListView) phone.screen.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	static View likesPage(FragmentActivity likes, int page) {
		Fragment f = likes.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_likes + ":" + page);
		return f == null || f.getView() == null ? new View(likes) : f.getView();
	}

	static AdapterView<?> gridIn(Activity activity) {
		return firstOf(activity.getWindow().getDecorView(), android.widget.GridView.class);
	}

	/** A small PNG picture. */
	static byte[] png() {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
