package com.dalvotor.gaga.me;

import static com.dalvotor.gaga.Phone.picture;
import static com.dalvotor.gaga.Phone.viewShowing;
import static com.dalvotor.gaga.Phone.string;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvotor.gaga.BuildConfig;
import com.dalvotor.gaga.MenuActivity;
import com.dalvotor.gaga.Phone;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.GaGaHXSDKHelper;
import com.dalvotor.gaga.chat.VisitorActivity;
import com.dalvotor.gaga.chat.activity.LikesActivity;
import com.dalvotor.gaga.contact.ContactsApplyActivity;
import com.dalvotor.gaga.find.peoplepage.GiftDetailActivity;
import com.dalvotor.gaga.find.peoplepage.ImagePagerActivity;
import com.dalvotor.gaga.find.peoplepage.PhotoListActivity;
import com.dalvotor.gaga.launch.CountryLIstActivity;
import com.dalvotor.gaga.launch.LaunchActivity;
import com.dalvotor.gaga.launch.LoginActivity;
import com.dalvotor.gaga.launch.MessageValidateActivity;
import com.dalvotor.gaga.me.binding.BindEmailActivity;
import com.dalvotor.gaga.me.binding.BindingPhoneACtivity;
import com.dalvotor.gaga.me.binding.MeBindingActivity;
import com.dalvotor.gaga.me.set.AboutGagaActivity;
import com.dalvotor.gaga.me.set.HelpActivity;
import com.dalvotor.gaga.me.set.MeSetActivity;
import com.dalvotor.gaga.me.set.ProtoclActivity;
import com.dalvotor.gaga.me.set.SetPasswordActivitys;
import com.dalvotor.gaga.me.set.SuggestionActivity;
import com.dalvotor.gaga.news.NewsMessageActivity;
import com.dalvotor.gaga.translatepackage.MyTranslationActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.EncryptionUtil;
import com.dalvotor.sys.data.DataCollect;
import com.dalvotor.sys.db.WordDao;
import com.dalvotor.sys.push.PushReceiver;
import com.dalvotor.sys.update.UpdateService;
import com.dalvotor.sys.common.GaGaApplication;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import net.simonvt.datepicker.DatePickDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The me and settings jobs (H1-H17) and the system jobs K2, K3 and K8-K10, each from the home screen of a new
 * user (job A2) through the screens the app opens, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

	private Phone phone;
	/** The language of this JVM before a test; changing the app's language (H5) changes it. */
	private final Locale locale = Locale.getDefault();

	/** The next test's phone starts in the language this one started in. */
	@After
	public void restoreLanguage() {
		Locale.setDefault(locale);
	}

	// ---------------------------------------------------------------- H1-H6: my page

	@Test
	public void h1_myPageShowsMyProfile() throws Exception {
		JsonObject account = newUser();
		// someone liked me and sent me a gift, as jobs B5 and J2 leave it at the stand-in
		String other = phone.api.store.newAccount().get("gagaId").getAsString();
		JsonObject like = new JsonObject();
		like.addProperty("gagaId", other);
		like.addProperty("likedGagaId", field(account, "gagaId"));
		like.addProperty("time", System.currentTimeMillis());
		phone.api.store.list("likes").add(like);
		JsonObject gift = new JsonObject();
		gift.addProperty("uuid", phone.api.store.nextId());
		gift.addProperty("imageUrl", "gift/rose.png");
		gift.addProperty("buyGagaId", other);
		gift.addProperty("_receiveGagaId", field(account, "gagaId"));
		phone.api.store.list("gifts").add(gift);

		phone.openFromMe(R.id.me_my_page, MyPageActivity.class);
		phone.waitFor(() -> phone.texts().contains(account.get("username").getAsString()));
		// the page shows the stored profile first; the like count comes with the stand-in's answer
		phone.waitFor(() -> "1".equals(phone.text(R.id.tv_click_count)));
		assertTrue(phone.texts().contains(account.get("nickname").getAsString()));
		assertEquals(string(R.string.boy), phone.text(R.id.gender_tv));
		assertEquals("0", phone.text(R.id.tv_myfriend_count));
		assertEquals(String.format(string(R.string.gift_count), 1), phone.text(R.id.tv_gift));
		assertEquals(string(R.string.news_no_data_hint), phone.text(R.id.tv_state_content));
	}

	@Test
	public void h3_nicknameTypedOrRandom() throws Exception {
		JsonObject account = newUser();
		MyPageActivity page = phone.openFromMe(R.id.me_my_page, MyPageActivity.class);
		phone.tapFor(R.id.nickName_layout, ModifyNickNameActivity.class);
		phone.tap(R.id.randomcreate_bt);
		String old = account.get("nickname").getAsString();
		phone.waitFor(() -> !phone.text(R.id.nick_et).equals(old) && !phone.text(R.id.nick_et).isEmpty());
		String random = phone.text(R.id.nick_et);
		phone.tap(R.id.iv_title_ok);
		backTo(page);
		assertEquals(random, phone.text(R.id.nickname));
		assertEquals(random, account.get("nickname").getAsString());

		phone.tapFor(R.id.nickName_layout, ModifyNickNameActivity.class);
		phone.type(R.id.nick_et, "Sunny Lee");
		phone.tap(R.id.iv_title_ok);
		backTo(page);
		assertEquals("Sunny Lee", phone.text(R.id.nickname));
		assertEquals("Sunny Lee", account.get("nickname").getAsString());
	}

	@Test
	public void h4_introductionHeightWeightBirthdayJobHobbiesCountry() throws Exception {
		JsonObject account = newUser();
		job("1", "Engineer");
		job("2", "Teacher");
		interest("1", "Music");
		interest("2", "Travel");
		interest("3", "Cooking");
		MyPageActivity page = phone.openFromMe(R.id.me_my_page, MyPageActivity.class);

		phone.tapFor(R.id.gagaabout_layout, EditUserInfoActivity.class);
		phone.type(R.id.et_aboutme, "I like long walks");
		phone.tap(R.id.iv_title_ok);
		backTo(page);
		assertEquals("I like long walks", phone.text(R.id.tv_about_content));

		phone.tapFor(R.id.stature_layout, EditUserInfoActivity.class);
		phone.type(R.id.normal_edit, "180");
		phone.tap(R.id.iv_title_ok);
		backTo(page);
		phone.tapFor(R.id.weight_layout, EditUserInfoActivity.class);
		phone.type(R.id.normal_edit, "72");
		phone.tap(R.id.iv_title_ok);
		backTo(page);
		assertEquals("180", phone.text(R.id.stature));
		assertEquals("72", phone.text(R.id.weight));

		phone.tapFor(R.id.birthday_layout, AgeSettingActivity.class);
		phone.tap(R.id.age_textview);
		DatePickDialog picker = (DatePickDialog) ShadowDialog.getLatestDialog();
		int year = Calendar.getInstance().get(Calendar.YEAR) - 30;
		picker.getmDatePicker().updateDate(year, 0, 5);
		picker.getBtn_sure().performClick();
		phone.idle();
		assertEquals("30", phone.text(R.id.age_textview));
		phone.tap(R.id.iv_title_ok);
		backTo(page);
		assertEquals("30", phone.text(R.id.birthday));

		phone.tapFor(R.id.work_layout, WorkActivity.class);
		phone.waitFor(() -> phone.texts().contains("Teacher"));
		phone.tapText("Teacher");
		phone.tap(R.id.iv_title_ok);
		backTo(page);
		assertEquals("Teacher", phone.text(R.id.work));

		phone.tapFor(R.id.hobbit_layout, HobbitActivity.class);
		phone.waitFor(() -> phone.texts().contains("Travel"));
		phone.tapText("Music");
		phone.tapText("Cooking");
		phone.tap(R.id.iv_title_ok);
		backTo(page);
		assertTrue(phone.texts().contains("Music"));
		assertTrue(phone.texts().contains("Cooking"));

		phone.tapFor(R.id.usercountry_layout, CountryLIstActivity.class);
		chooseCountry("Japan");
		backTo(page);
		// the page shows the country once the app hears the stand-in's answer
		phone.waitFor(() -> "Japan".equals(phone.text(R.id.usercountrty)));
		assertEquals("JP", field(account, "countryId"));

		assertEquals("I like long walks", field(account, "signature"));
		assertEquals("180", field(account, "height"));
		assertEquals("72", field(account, "weight"));
		assertEquals(year + "-1-5", field(account, "birthday"));
		assertEquals("Teacher", field(account, "job"));
		assertEquals("Music,Cooking", field(account, "interest"));

		// an empty choice of hobbies is refused before anything is sent
		phone.tapFor(R.id.hobbit_layout, HobbitActivity.class);
		phone.waitFor(() -> phone.texts().contains("Travel"));
		phone.tapText("Music");
		phone.tapText("Cooking");
		phone.tap(R.id.iv_title_ok);
		phone.waitForToast(R.string.hobbit_edittext_hint);
		assertEquals("Music,Cooking", field(account, "interest"));
	}


	@Test
	public void h2_changeAvatarFromCameraOrGalleryThroughCropAndUpload() throws Exception {
		JsonObject account = newUser();
		MyPageActivity page = phone.openFromMe(R.id.me_my_page, MyPageActivity.class);
		phone.waitFor(() -> phone.texts().contains(field(account, "username")));
		assertTrue(page.findViewById(R.id.ll_upload_parent).isShown());

		// the camera writes tmp.jpg, the crop screen crop_portrait.jpg, both in the external cache
		phone.tap(R.id.textview_upload);
		ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_button).performClick();
		Intent camera = phone.startedForResult(page, 101);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		picture(new File(page.getExternalCacheDir(), "tmp.jpg"));
		shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = phone.startedForResult(page, 103);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		picture(new File(page.getExternalCacheDir(), "crop_portrait.jpg"));
		shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent());
		phone.waitFor(() -> GaGaApplication.getInstance().getUser_2().getIsUpload() == 1);
		String avatar = GaGaApplication.getInstance().getUser_2().getAvatarUrl();
		assertEquals(field(account, "avatarUrl"), avatar);
		assertTrue(new File(new File(page.getFilesDir(), "qiniu"), avatar).isFile());
		assertEquals(string(R.string.uplaod_success), ShadowToast.getTextOfLatestToast());
		assertFalse(page.findViewById(R.id.ll_upload_parent).isShown());
		assertTrue(page.findViewById(R.id.my_top_head).isShown());

		// the header stretches with a pull and springs back, also when pulled again before it is back
		View header = page.findViewById(R.id.my_top_head);
		int height = header.getLayoutParams().height;
		pull(page.findViewById(R.id.scrollMain), 200);
		pull(page.findViewById(R.id.scrollMain), 40);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(height, header.getLayoutParams().height);

		// the gallery gives a picture, which goes through the crop screen too
		phone.tap(R.id.my_top_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_button).performClick();
		Intent gallery = phone.startedForResult(page, 102);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picked = Uri.fromFile(picture(new File(page.getCacheDir(), "beach.jpg")));
		shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		crop = phone.startedForResult(page, 103);
		assertEquals(picked, crop.getData());
		shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent());
		phone.waitFor(() -> !avatar.equals(GaGaApplication.getInstance().getUser_2().getAvatarUrl()));
		assertEquals(field(account, "avatarUrl"), GaGaApplication.getInstance().getUser_2().getAvatarUrl());
	}

	@Test
	public void h6_myAlbumDeleteAPhoto() throws Exception {
		JsonObject account = newUser();
		post(account, "At the sea", "zone/sea1.jpg", "zone/sea2.jpg");
		MyPageActivity page = phone.openFromMe(R.id.me_my_page, MyPageActivity.class);
		phone.waitFor(() -> page.findViewById(R.id.alrum_show_layout).isShown());
		assertEquals("At the sea", phone.text(R.id.tv_state_content));
		PhotoListActivity album = phone.tapFor(R.id.gagaimage_layout, PhotoListActivity.class);
		ViewGroup grid = (ViewGroup) ((ViewGroup) album.findViewById(R.id.photo_fresh_layout)).getChildAt(0);
		phone.waitFor(() -> ((AdapterView<?>) grid).getCount() == 2);
		phone.idle();
		clickable(grid.getChildAt(0)).performClick();
		ImagePagerActivity pager = phone.waitForScreen(ImagePagerActivity.class);
		phone.tap(R.id.iv_pic_delete);
		phone.waitFor(() -> phone.text(R.id.tv_image_count).equals("1/1"));
		JsonObject zone = phone.api.store.list("zones").get(0);
		assertEquals(1, zone.getAsJsonArray("images").size());
		assertEquals("zone/sea2.jpg", zone.getAsJsonArray("images").get(0).getAsString());
		assertEquals(string(R.string.delete_sucess), ShadowToast.getTextOfLatestToast());

		phone.back();
		backTo(album);
		assertEquals(1, ((AdapterView<?>) grid).getCount());
		phone.back();
		backTo(page);
		phone.waitFor(() -> GaGaApplication.getInstance().getUser_2().getImages().size() == 1);
	}

	@Test
	public void h14_checkForUpdateDownloadAndInstall() throws Exception {
		newUser();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] apk = "new GaGa".getBytes(StandardCharsets.UTF_8);
		release(BuildConfig.VERSION_CODE + 1, "1.3.0", apk);
		phone.openFromMe(R.id.me_settings, MeSetActivity.class);
		AboutGagaActivity about = phone.tapFor(R.id.set_aboutme_lay, AboutGagaActivity.class);
		phone.waitFor(() -> about.findViewById(R.id.set_version_img).getVisibility() == View.VISIBLE);
		phone.tap(R.id.set_version_lay);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("1.3.0", ((TextView) update.findViewById(R.id.tv_version_name)).getText().toString());
		assertEquals("Faster chats\nNew faces",
				((TextView) update.findViewById(R.id.tv_version_describe)).getText().toString());
		update.findViewById(R.id.btn_update).performClick();
		Intent install = waitForInstall();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void h5_languageChangeRestartsHome() throws Exception {
		JsonObject account = newUser();
		MenuActivity home = (MenuActivity) phone.screen;
		phone.openFromMe(R.id.me_my_page, MyPageActivity.class);
		phone.tapFor(R.id.language_layout, MyLanguageActivity.class);
		Activity languages = phone.screen;
		phone.tapItem(R.id.grid, 3);
		MenuActivity restarted = phone.waitForScreen(MenuActivity.class);
		assertTrue(restarted != home);
		assertTrue(languages.isFinishing());
		assertEquals("de", field(account, "langId"));
		assertEquals("de", GaGaApplication.getInstance().getUser_2().getLangId());
		assertEquals("de", phone.app().getResources().getConfiguration().locale.getLanguage());
	}

	// ---------------------------------------------------------------- H7-H9: bindings

	@Test
	public void h7_bindPhoneNumberWithTheTextedCode() throws Exception {
		JsonObject account = newUser();
		MeBindingActivity binding = phone.openFromMe(R.id.me_binding, MeBindingActivity.class);
		BindingPhoneACtivity bindPhone = phone.tapFor(R.id.me_binding_phone, BindingPhoneACtivity.class);
		phone.tapFor(R.id.binding_phone_rl_country, CountryLIstActivity.class);
		chooseCountry("Germany");
		backTo(bindPhone);
		assertEquals("+49", phone.text(R.id.binding_country_areanum));
		phone.type(R.id.binding_country_numet, "15123456789");
		phone.tapFor(R.id.go_on, MessageValidateActivity.class);
		phone.type(R.id.validate_code, lastCode("15123456789"));
		phone.tap(R.id.go_on);
		phone.waitForScreen(MeBindingActivity.class);
		assertEquals("15123456789", field(account, "mobileNumber"));
		assertEquals("15123456789", phone.text(R.id.me_binding_phone_num));
	}

	@Test
	public void h8_bindEmail() throws Exception {
		JsonObject account = newUser();
		phone.openFromMe(R.id.me_binding, MeBindingActivity.class);
		BindEmailActivity bind = phone.tapFor(R.id.me_binding_email, BindEmailActivity.class);
		phone.type(R.id.et_mail, "sunny@mail.example");
		phone.tap(R.id.btn_bind);
		phone.waitFor(() -> bind.isFinishing());
		assertEquals("sunny@mail.example", field(account, "email"));
		assertEquals(string(R.string.binding_eds), ShadowToast.getTextOfLatestToast());
		assertFalse(account.has("_password"));
	}

	@Test
	public void h9_bindWeiboFacebookAndQqThroughShareSdk() throws Exception {
		JsonObject account = newUser();
		phone.openFromMe(R.id.me_binding, MeBindingActivity.class);
		phone.tap(R.id.me_binding_weibo);
		phone.waitFor(() -> phone.text(R.id.me_binding_weibo_num).equals(string(R.string.binding_ed)));
		phone.tap(R.id.me_binding_facebook);
		phone.waitFor(() -> phone.text(R.id.me_binding_facebook_num).equals(string(R.string.binding_ed)));
		phone.tap(R.id.me_binding_qq);
		phone.waitFor(() -> phone.text(R.id.me_binding_qq_num).equals(string(R.string.binding_ed)));
		assertEquals(ShareSDK.getPlatform(SinaWeibo.NAME).getDb().getUserId(), field(account, "microblog"));
		assertEquals(ShareSDK.getPlatform(QQ.NAME).getDb().getUserId(), field(account, "qq"));
		assertEquals(ShareSDK.getPlatform(Facebook.NAME).getDb().getUserId(), field(account, "facebook"));
	}

	// ---------------------------------------------------------------- H10-H13: settings

	@Test
	public void h10_changeLoginPasswordThenLogOut() throws Exception {
		JsonObject account = newUser();
		withPasswordAndEmail(account, "secret1", "sunny@mail.example");
		MeSetActivity settings = phone.openFromMe(R.id.me_settings, MeSetActivity.class);
		phone.tap(R.id.set_password_lin);
		Dialog check = ShadowDialog.getLatestDialog();
		((TextView) check.findViewById(R.id.dialog_et)).setText("secret1");
		check.findViewById(R.id.ok).performClick();
		SetPasswordActivitys newPassword = phone.waitForScreen(SetPasswordActivitys.class);
		phone.type(R.id.et_setnewpsw_password, "better22");
		phone.type(R.id.et_setnewpsw_repassword, "better22");
		phone.tap(R.id.btn_setnewpsw_finish);
		phone.waitForScreen(LoginActivity.class);
		assertEquals(EncryptionUtil.md5("better22"), field(account, "_password"));
		assertTrue(settings.isFinishing());
		assertTrue(newPassword.isFinishing());
		logIn("sunny@mail.example", "better22");
		phone.assertApiCallsInTls();
	}

	@Test
	public void h11_notificationSoundAndVibrationSwitches() throws Exception {
		JsonObject account = newUser();
		phone.openFromMe(R.id.me_settings, MeSetActivity.class);
		phone.tap(R.id.btn_set_push);
		phone.tap(R.id.btn_set_sound);
		phone.tap(R.id.btn_set_vibrate);
		phone.waitFor(() -> !account.get("isMsg").getAsBoolean() && !account.get("isVoice").getAsBoolean()
				&& !account.get("isVibrate").getAsBoolean());
		assertFalse(GaGaApplication.getInstance().getUser_2().isVoice());
		assertFalse(GaGaHXSDKHelper.getInstance().getModel().getSettingMsgSound());
		assertFalse(GaGaHXSDKHelper.getInstance().getModel().getSettingMsgVibrate());
		phone.tap(R.id.btn_set_sound);
		phone.waitFor(() -> account.get("isVoice").getAsBoolean());
		assertTrue(GaGaHXSDKHelper.getInstance().getModel().getSettingMsgSound());
	}

	@Test
	public void h12_clearTheCache() throws Exception {
		newUser();
		File cached = new File(phone.app().getCacheDir(), "picture.jpg");
		Files.write(cached.toPath(), new byte[4096]);
		phone.openFromMe(R.id.me_settings, MeSetActivity.class);
		phone.waitFor(() -> phone.text(R.id.set_clean_size).equals("4.00KB"));
		phone.tap(R.id.clean_app_cache);
		phone.waitFor(() -> phone.text(R.id.set_clean_size).equals("0K"));
		assertFalse(cached.exists());
	}

	@Test
	public void h13_logOutNeedsPasswordAndEmailFirst() throws Exception {
		JsonObject account = newUser();
		phone.openFromMe(R.id.me_settings, MeSetActivity.class);
		phone.tap(R.id.set_exit);
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.sure_exit_tofinish), ((TextView) refused.findViewById(R.id.txt)).getText().toString());
		refused.findViewById(R.id.ok).performClick();
		phone.waitForScreen(BindEmailActivity.class);
		phone.type(R.id.et_mail, "sunny@mail.example");
		phone.tap(R.id.btn_bind);
		phone.waitForScreen(SetPasswordActivitys.class);
		phone.type(R.id.et_setnewpsw_password, "secret1");
		phone.type(R.id.et_setnewpsw_repassword, "secret1");
		phone.tap(R.id.btn_setnewpsw_finish);
		phone.waitForScreen(LoginActivity.class);
		assertEquals("sunny@mail.example", field(account, "email"));
		assertEquals(EncryptionUtil.md5("secret1"), field(account, "_password"));

		logIn("sunny@mail.example", "secret1");
		phone.openFromMe(R.id.me_settings, MeSetActivity.class);
		phone.tap(R.id.set_exit);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.sure_exit), ((TextView) exit.findViewById(R.id.txt)).getText().toString());
		exit.findViewById(R.id.ok).performClick();
		phone.waitForScreen(LoginActivity.class);
		assertEquals(null, EMChatManager.getInstance().getCurrentUser());
	}

	// ---------------------------------------------------------------- H14-H17: about, events

	@Test
	public void h15_sendFeedback() throws Exception {
		JsonObject account = newUser();
		phone.openFromMe(R.id.me_settings, MeSetActivity.class);
		phone.tapFor(R.id.set_aboutme_lay, AboutGagaActivity.class);
		SuggestionActivity feedback = phone.tapFor(R.id.set_opinion_lay, SuggestionActivity.class);
		phone.type(R.id.suggestion_fl_et, "Please add dark mode");
		phone.tap(R.id.set_sure);
		phone.waitFor(() -> feedback.isFinishing());
		assertEquals(string(R.string.set_opinion_success), ShadowToast.getTextOfLatestToast());
		JsonObject sent = phone.api.store.list("feedback").get(0);
		assertEquals("Please add dark mode", field(sent, "content"));
		assertEquals(field(account, "gagaId"), field(sent, "gagaId"));
	}

	@Test
	public void h16_helpAndAgreementPages() throws Exception {
		newUser();
		phone.openFromMe(R.id.me_settings, MeSetActivity.class);
		AboutGagaActivity about = phone.tapFor(R.id.set_aboutme_lay,
				AboutGagaActivity.class);
		phone.tapFor(R.id.help, HelpActivity.class);
		assertEquals("http://webapi.helpsite.example/GAGA/help/usingHelp-en.html",
				shadowOf((WebView) phone.screen.findViewById(R.id.help_web)).getLastLoadedUrl());
		phone.screen = about;
		phone.tapFor(R.id.gagamatch_item, ProtoclActivity.class);
		assertEquals("http://webapi.helpsite.example/GAGA/help/userAgreement-en.html",
				shadowOf((WebView) phone.screen.findViewById(R.id.protocol)).getLastLoadedUrl());
	}

	@Test
	public void h17_browseEvents() throws Exception {
		JsonObject account = newUser();
		event(1, "Spring party", "Meet new friends", 2, "http://events.example/spring", null);
		event(2, "Summer quiz", "Win a gift", 1, null, "<p>Answer three questions</p>");
		ActiveActivity events = phone.openFromMe(R.id.me_events, ActiveActivity.class);
		phone.waitFor(() -> phone.texts().contains("Summer quiz") && phone.texts().contains("Spring party"));
		phone.tapText("Spring party");
		ActiveDetialActivity detail = phone.waitForScreen(ActiveDetialActivity.class);
		assertEquals("Spring party", phone.text(R.id.title));
		assertEquals("http://events.example/spring",
				shadowOf((WebView) detail.findViewById(R.id.wv_active_detial)).getLastLoadedUrl());
		phone.waitFor(() -> phone.api.store.list("actionReads").size() == 1);
		assertEquals(field(account, "gagaId"), field(phone.api.store.list("actionReads").get(0), "gagaId"));
	}

	// ---------------------------------------------------------------- K2, K3, K8-K10: system

	@Test
	public void k2_updateFromAPushThroughUpdateService() throws Exception {
		newUser();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] apk = "pushed GaGa".getBytes(StandardCharsets.UTF_8);
		release(BuildConfig.VERSION_CODE + 1, "1.3.0", apk);
		Common.OnForeground = false; // the app went to the background
		push("{\"type\":10,\"downloadurl\":\"" + phone.api.localUrl("/files/gaga-8.apk") + "\",\"version\":\"1.3.0\"}");
		notification(9).contentIntent.send();
		Intent start = shadowOf(phone.app()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.push_version_download_hint),
				((TextView) ask.getWindow().findViewById(R.id.tv_content)).getText().toString());
		ask.getWindow().findViewById(R.id.ok).performClick();
		Intent install = waitForInstall();
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void k3_eachPushTypeOpensItsScreen() throws Exception {
		newUser();
		Object[][] pushes = { { 1, 1, MyTranslationActivity.class }, { 2, 1, MyTranslationActivity.class },
				{ 3, 2, ContactsApplyActivity.class }, { 4, 3, VisitorActivity.class },
				{ 5, 4, GiftDetailActivity.class }, { 6, 5, NewsMessageActivity.class },
				{ 7, 6, NewsMessageActivity.class }, { 8, 7, NewsMessageActivity.class },
				{ 9, 8, LikesActivity.class } };
		for (Object[] p : pushes) {
			Common.OnForeground = false; // the user left the app (pushes show only then)
			push("{\"type\":" + p[0] + ",\"count\":2,\"nickname\":\"Ann\",\"zoneid\":\"77\",\"buyGagaId\":\"10\","
					+ "\"uuid\":\"u1\"}");
			Notification shown = notification((Integer) p[1]);
			shown.contentIntent.send();
			Intent target = shadowOf(phone.app()).getNextStartedActivity();
			assertEquals("push " + p[0], ((Class<?>) p[2]).getName(), target.getComponent().getClassName());
			phone.open(target);
			assertEquals(p[2], phone.screen.getClass());
		}
		assertEquals(2, Common.UnRead_LikeMe);
		// 12 is a notice with its own text, which opens the app as its icon does
		Common.OnForeground = false;
		push("{\"type\":12,\"content\":\"New faces in the shop\"}");
		Notification notice = notification(10);
		assertEquals("New faces in the shop", shadowOf(notice).getContentText());
		notice.contentIntent.send();
		assertEquals(LaunchActivity.class.getName(), shadowOf(phone.app()).getNextStartedActivity().getComponent().getClassName());

		// 13 and 14 hand a translated post or comment to the open news screens
		push("{\"type\":13,\"content\":\"Hallo\",\"zoneid\":\"77\"}");
		push("{\"type\":14,\"content\":\"Danke\",\"zoneid\":\"77\",\"commentid\":\"5\"}");
		Intent zone = null;
		Intent comment = null;
		for (Intent sent : shadowOf(phone.app()).getBroadcastIntents()) {
			if ("android.intent.action.ZoneTranslate".equals(sent.getAction())) {
				zone = sent;
			} else if ("android.intent.action.CommentTranslate".equals(sent.getAction())) {
				comment = sent;
			}
		}
		assertEquals("Hallo", zone.getStringExtra("content"));
		assertEquals("77", zone.getStringExtra("zoneid"));
		assertEquals("Danke", comment.getStringExtra("content"));
		assertEquals("5", comment.getStringExtra("commentid"));
	}

	@Test
	public void k8_analyticsRunFromTheScreens() throws Exception {
		JsonObject account = newUser();
		// Flurry, Umeng, Facebook's AppEventsLogger and DataCollect run in every screen's start, resume, pause and stop
		MeSetActivity settings = phone.openFromMe(R.id.me_settings, MeSetActivity.class);
		Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		instrumentation.callActivityOnPause(settings);
		instrumentation.callActivityOnStop(settings);
		instrumentation.callActivityOnRestart(settings);
		instrumentation.callActivityOnStart(settings);
		instrumentation.callActivityOnResume(settings);
		assertEquals(field(account, "gagaId"), DataCollect.getInstance().getBaseData().getGID());
		// at a hundred events they go up at once, with who I am
		for (int i = 0; i < 50; i++) {
			instrumentation.callActivityOnPause(settings);
			instrumentation.callActivityOnResume(settings);
		}
		phone.waitFor(() -> !phone.records("usage", "gagaId", field(account, "gagaId")).isEmpty());
		String events = phone.records("usage", "gagaId", field(account, "gagaId")).get(0).get("events").toString();
		assertTrue(events, events.contains("|me.set.MeSetActivity"));
	}

	@Test
	public void k9_sensitiveWordsAreRefused() throws Exception {
		phone = new Phone();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the operator's list, at the address the app fetches it from on every start
		phone.api.store.putFile("//gagaSensitivity.json", ("[{\"id\":\"1\",\"word\":\"BadWord\",\"uses\":[\"nickname\","
				+ "\"zone\"],\"timestamp\":1,\"saveDate\":1,\"matching\":1}]").getBytes(StandardCharsets.UTF_8));
		phone.quickStart();
		JsonObject account = phone.api.store.account(GaGaApplication.getInstance().getUser_2().getGagaId());
		phone.waitFor(() -> new WordDao(phone.app()).getWord().size() == 1);

		MyPageActivity page = phone.openFromMe(R.id.me_my_page, MyPageActivity.class);
		phone.tapFor(R.id.nickName_layout, ModifyNickNameActivity.class);
		phone.type(R.id.nick_et, "my badword name");
		phone.tap(R.id.iv_title_ok);
		assertEquals(string(R.string.content_not_match), ShadowToast.getTextOfLatestToast());
		assertFalse(phone.screen.isFinishing());
		phone.back();
		phone.screen = page;
		phone.tapFor(R.id.gagaabout_layout, EditUserInfoActivity.class);
		phone.type(R.id.et_aboutme, "no BADWORDS please");
		phone.tap(R.id.iv_title_ok);
		assertEquals(string(R.string.content_not_match), ShadowToast.getTextOfLatestToast());
		assertFalse(field(account, "nickname").contains("badword"));
		assertEquals("", field(account, "signature"));
	}

	@Test
	public void k10_shareTheApp() throws Exception {
		newUser();
		phone.tap(R.id.tab_me);
		phone.tap(R.id.me_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.ib_qzone).performClick();
		phone.idle();
		assertEquals(string(R.string.share_sucess), ShadowToast.getTextOfLatestToast());

		phone.tap(R.id.me_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.ib_weixin).performClick();
		phone.idle();
		assertEquals(string(R.string.wechat_share_hint), ShadowToast.getTextOfLatestToast());

		phone.tap(R.id.me_share);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.ib_message).performClick();
		assertFalse(sheet.isShowing());
		Intent sms = shadowOf(phone.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(string(R.string.share_text), sms.getStringExtra("sms_body"));
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void passwordEmailAndNicknameRules() throws Exception {
		JsonObject account = newUser();
		phone.api.store.newAccount().addProperty("email", "taken@mail.example");
		MenuActivity home = withPasswordAndEmail(account, "secret1", "sunny@mail.example");

		// the current password is checked before a new one may be set
		MeSetActivity settings = phone.openFromMe(R.id.me_settings, MeSetActivity.class);
		phone.tap(R.id.set_password_lin);
		Dialog check = ShadowDialog.getLatestDialog();
		((TextView) check.findViewById(R.id.dialog_et)).setText("wrong11");
		check.findViewById(R.id.ok).performClick();
		phone.waitFor(() -> string(R.string.set_password_wrong).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(phone.app()).peekNextStartedActivity());
		((TextView) check.findViewById(R.id.dialog_et)).setText("secret1");
		check.findViewById(R.id.ok).performClick();
		phone.waitForScreen(SetPasswordActivitys.class);
		// the new one twice alike, 6 to 16 letters or digits
		phone.type(R.id.et_setnewpsw_password, "better22");
		phone.type(R.id.et_setnewpsw_repassword, "better23");
		phone.tap(R.id.btn_setnewpsw_finish);
		assertEquals(string(R.string.password_not_same), phone.text(R.id.message));
		phone.type(R.id.et_setnewpsw_password, "bad");
		phone.type(R.id.et_setnewpsw_repassword, "bad");
		phone.tap(R.id.btn_setnewpsw_finish);
		assertEquals(string(R.string.psw_notice), phone.text(R.id.message));
		assertEquals(EncryptionUtil.md5("secret1"), field(account, "_password"));
		assertFalse(phone.screen.isFinishing());

		// an email that another account has is refused
		phone.screen = home;
		phone.openFromMe(R.id.me_binding, MeBindingActivity.class);
		phone.tapFor(R.id.me_binding_email, BindEmailActivity.class);
		phone.type(R.id.et_mail, "not an address");
		phone.tap(R.id.btn_bind);
		assertEquals(string(R.string.emai_wrong_style), phone.text(R.id.message));
		phone.type(R.id.et_mail, "taken@mail.example");
		phone.tap(R.id.btn_bind);
		phone.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt) != null
				&& string(R.string.change_email).equals(
						((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString()));
		assertEquals("sunny@mail.example", field(account, "email"));

		// a nickname must not be blank nor over 20 characters, and the server may refuse one (112)
		phone.screen = home;
		phone.openFromMe(R.id.me_my_page, MyPageActivity.class);
		phone.tapFor(R.id.nickName_layout, ModifyNickNameActivity.class);
		String nickname = field(account, "nickname");
		phone.type(R.id.nick_et, "  ");
		phone.tap(R.id.iv_title_ok);
		assertEquals(string(R.string.nickneme_must), ShadowToast.getTextOfLatestToast());
		phone.type(R.id.nick_et, "abcdefghijklmnopqrstu");
		phone.tap(R.id.iv_title_ok);
		assertEquals(string(R.string.nickneme_max_hint), ShadowToast.getTextOfLatestToast());
		phone.api.force("/GAGA/V4.0/User/Settings/Nickname", 112);
		phone.type(R.id.nick_et, "Sunny");
		phone.tap(R.id.iv_title_ok);
		phone.waitFor(() -> string(R.string.nickname_input_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(phone.screen.isFinishing());
		assertEquals(nickname, field(account, "nickname"));
	}

	@Test
	public void bindingRules() throws Exception {
		JsonObject account = newUser();
		phone.api.store.newAccount().addProperty("mobileNumber", "15123456789");

		// a Weibo account that the server refuses (e.g. bound to another account) stays unbound
		phone.openFromMe(R.id.me_binding, MeBindingActivity.class);
		String unbound = phone.text(R.id.me_binding_weibo_num);
		phone.api.force("/GAGA/V4.0/User/Settings/Third", 104);
		phone.tap(R.id.me_binding_weibo);
		phone.waitFor(() -> string(R.string.binding_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(unbound, phone.text(R.id.me_binding_weibo_num));
		assertEquals("", GaGaApplication.getInstance().getUser_2().getMicroblog() == null ? ""
				: GaGaApplication.getInstance().getUser_2().getMicroblog());

		// a number another account has, or one not 7 to 12 digits, gets no code
		phone.tapFor(R.id.me_binding_phone, BindingPhoneACtivity.class);
		phone.type(R.id.binding_country_numet, "12345");
		phone.tap(R.id.go_on);
		assertEquals(string(R.string.phone_type_error), phone.text(R.id.message));
		phone.type(R.id.binding_country_numet, "15123456789");
		phone.tap(R.id.go_on);
		phone.waitFor(() -> string(R.string.phone_is_registed_hint).equals(phone.text(R.id.message)));
		assertEquals(0, phone.api.store.list("checkCodes").size());

		// a code other than the texted one binds nothing
		phone.type(R.id.binding_country_numet, "15199999999");
		phone.tapFor(R.id.go_on, MessageValidateActivity.class);
		phone.type(R.id.validate_code, "1" + lastCode("15199999999"));
		phone.tap(R.id.go_on);
		assertEquals(string(R.string.checkcode_not_same), phone.text(R.id.message));
		assertEquals("", field(account, "mobileNumber"));
	}

	@Test
	public void updateFeedbackAndEventsBranches() throws Exception {
		newUser();
		MenuActivity home = (MenuActivity) phone.screen;
		// no events: the empty hint shows in the list's place
		phone.openFromMe(R.id.me_events, ActiveActivity.class);
		phone.waitFor(() -> phone.texts().contains(string(R.string.no_active)));
		assertFalse(phone.screen.findViewById(R.id.lv_activitys).isShown());

		phone.screen = home;
		phone.openFromMe(R.id.me_settings, MeSetActivity.class);
		// no newer version: the row says so and opens no dialog
		AboutGagaActivity about = phone.tapFor(R.id.set_aboutme_lay, AboutGagaActivity.class);
		phone.waitFor(() -> !about.findViewById(R.id.set_version_img).isShown());
		assertEquals(View.GONE, about.findViewById(R.id.set_version_img).getVisibility());
		Dialog before = ShadowDialog.getLatestDialog();
		phone.tap(R.id.set_version_lay);
		assertEquals(string(R.string.version_update_new), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog() == before);

		// empty feedback is not sent; a refused one says so and stays
		phone.tapFor(R.id.set_opinion_lay, SuggestionActivity.class);
		phone.tap(R.id.set_sure);
		assertEquals(string(R.string.set_opinion_notice), ShadowToast.getTextOfLatestToast());
		phone.api.force("/GAGA/V4.0/Setting/FeedBack", 1);
		phone.type(R.id.suggestion_fl_et, "Hello");
		phone.tap(R.id.set_sure);
		phone.waitFor(() -> string(R.string.set_opinionnet_fails).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(phone.screen.isFinishing());
		assertTrue(phone.api.store.list("feedback").isEmpty());
	}

	// ---------------------------------------------------------------- helpers

	/** A new user on the home screen (job A2); returns the account the stand-in keeps. */
	/** A finger pulls the page down by distance pixels, a pixel at a time, and lets go. */
	private void pull(View page, int distance) {
		page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		for (int y = 101; y <= 100 + distance; y++) {
			page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); // a frame lays the stretched page out
		page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100 + distance, 0));
	}

	private JsonObject newUser() throws Exception {
		phone = new Phone();
		phone.quickStart();
		return phone.myAccount();
	}

	/**
	 * Waits until the screen in front has finished, then hands its result to the screen that started it for a
	 * result and resumes that one, as Android does.
	 */
	private void backTo(Activity caller) throws Exception {
		final Activity callee = phone.screen;
		phone.waitFor(() -> callee.isFinishing());
		ShadowActivity result = shadowOf(callee);
		Intent data = result.getResultIntent();
		if (data != null) {
			// across screens Android hands over a copy of the result, as a parcel
			Parcel parcel = Parcel.obtain();
			data.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			data = Intent.CREATOR.createFromParcel(parcel);
			parcel.recycle();
		}
		shadowOf(caller).receiveResult(callee.getIntent(), result.getResultCode(), data);
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(caller);
		phone.screen = caller;
		phone.idle();
	}

	private static String field(JsonObject account, String name) {
		return account.has(name) && !account.get(name).isJsonNull() ? account.get(name).getAsString() : "";
	}

	/** Hands PushReceiver a Getui message with this payload, as the Getui service broadcasts it. */
	private void push(String payload) {
		Intent message = new Intent().setComponent(new ComponentName(phone.app(), PushReceiver.class));
		message.putExtra("action", 10001);
		message.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
		phone.app().sendBroadcast(message);
		phone.idle();
	}

	/** The notification shown under this id. */
	private Notification notification(int id) {
		NotificationManager manager = (NotificationManager) phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getNotification(id);
		if (shown == null) {
			throw new AssertionError("no notification " + id);
		}
		return shown;
	}

	/** A post of the user with pictures, as publishing one (job E1) leaves it at the stand-in. */
	private void post(JsonObject account, String content, String... images) {
		JsonObject zone = new JsonObject();
		zone.addProperty("zoneId", phone.api.store.nextId());
		zone.addProperty("gagaId", field(account, "gagaId"));
		zone.addProperty("content", content);
		zone.addProperty("location", "");
		zone.addProperty("time", "2024-05-01 10:00:00");
		JsonArray pictures = new JsonArray();
		for (String image : images) {
			pictures.add(image);
		}
		zone.add("images", pictures);
		zone.addProperty("isPublish", 1);
		zone.add("likes", new JsonArray());
		phone.api.store.list("zones").add(zone);
	}

	/** A new version the operator releases, its APK served by the stand-in. */
	private void release(int versionCode, String name, byte[] apk) throws Exception {
		phone.api.store.putFile("gaga-" + versionCode + ".apk", apk);
		JsonObject version = new JsonObject();
		version.addProperty("currentVersion", versionCode);
		version.addProperty("versionname", name);
		version.addProperty("desciption", "Faster chats<br/>New faces");
		version.addProperty("url", phone.api.localUrl("/files/gaga-" + versionCode + ".apk"));
		version.addProperty("force", 0);
		phone.api.store.list("versions").add(version);
	}

	/** Waits for the app to start the package installer on the downloaded APK. */
	private Intent waitForInstall() throws Exception {
		final Intent[] install = new Intent[1];
		phone.waitFor(() -> {
			Intent next = shadowOf(phone.app()).getNextStartedActivity();
			if (next != null && "application/vnd.android.package-archive".equals(next.getType())) {
				install[0] = next;
			}
			return install[0] != null;
		});
		return install[0];
	}

	/** The view itself or its first descendant that reacts to a tap. */
	private static View clickable(View view) {
		if (view.hasOnClickListeners()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = clickable(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Picks a country on the country list once it has loaded, by searching for it. */
	private void chooseCountry(String name) throws Exception {
		phone.waitFor(() -> ((AdapterView<?>) phone.screen.findViewById(R.id.lv_country)).getCount() > 10);
		phone.type(R.id.et_country_search, name);
		phone.waitFor(() -> viewShowing(phone.screen.getWindow().getDecorView(), name) != null);
		phone.tapText(name);
	}

	/** The code the stand-in last texted to the number. */
	private String lastCode(String to) {
		List<JsonObject> sent = phone.records("checkCodes", "to", to);
		return sent.isEmpty() ? null : field(sent.get(sent.size() - 1), "code");
	}

	/** Gives the account a log-on password and an email, as binding them (H8) does, and logs on with them. */
	private MenuActivity withPasswordAndEmail(JsonObject account, String password, String email) throws Exception {
		account.addProperty("_password", EncryptionUtil.md5(password));
		account.addProperty("isPassword", true);
		account.addProperty("email", email);
		return logIn(email, password);
	}

	/** Logs on by email or account name on the log-in screen, and waits for the home screen. */
	private MenuActivity logIn(String name, String password) throws Exception {
		phone.open(new Intent(phone.app(), LoginActivity.class));
		phone.type(R.id.et_login_name, name);
		phone.type(R.id.et_login_passwd, password);
		phone.tap(R.id.btn_login);
		return phone.waitForScreen(MenuActivity.class);
	}

	/** An event the operator publishes. */
	private void event(int id, String title, String description, int flag, String url, String html) {
		JsonObject event = new JsonObject();
		event.addProperty("Id", id);
		event.addProperty("actTitle", title);
		event.addProperty("actDes", description);
		event.addProperty("actFlag", flag);
		event.addProperty("actUrl", url);
		event.addProperty("actContent", html);
		event.addProperty("actTime", System.currentTimeMillis());
		phone.api.store.list("actions").add(event);
	}

	/** A job of the dictionary the operator keeps. */
	private void job(String id, String name) {
		JsonObject job = new JsonObject();
		job.addProperty("id", id);
		job.addProperty("name", name);
		phone.api.store.list("jobs").add(job);
	}

	/** A hobby of the dictionary the operator keeps. */
	private void interest(String id, String name) {
		JsonObject interest = new JsonObject();
		interest.addProperty("interestId", id);
		interest.addProperty("interestName", name);
		phone.api.store.list("interests").add(interest);
	}
}
