package com.dalvotor.gaga.launch;

import static com.dalvotor.gaga.Phone.gagaId;
import static com.dalvotor.gaga.Phone.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvotor.gaga.MenuActivity;
import com.dalvotor.gaga.Phone;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.action.LoginAction;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.api.ApiUtil;
import com.dalvotor.sys.api.Status;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.common.EncryptionUtil;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.db.GaGaDBManager;
import com.dalvotor.sys.pojo.Country;
import com.dalvotor.sys.pojo.CountryListResponse;
import com.dalvotor.sys.pojo.EmailLoginInfo;
import com.dalvotor.sys.pojo.HttpToken;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.pojo.UserLoginInfo;
import com.dalvotor.sys.util.Util;
import com.dalvotor.server.WebApi;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.tencent.qq.QQ;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private static final String EMAIL = "ada@mail.example";
	private static final String MOBILE = "13800138000";
	private static final String PASSWORD = "secret1";

	/** An account at the stand-in as a sign-up by email or phone makes it (the password as the app sends it). */
	static JsonObject account(Phone phone, String email, String mobile, String password) {
		JsonObject account = phone.api.store.newAccount();
		String gagaId = gagaId(account);
		account.addProperty("nickname", "Ada" + gagaId);
		account.addProperty("username", "gaga" + gagaId);
		account.addProperty("genderId", "F");
		account.addProperty("langId", "en");
		if (email != null) {
			account.addProperty("email", email);
		}
		if (mobile != null) {
			account.addProperty("mobileNumber", mobile);
			account.addProperty("_locationCode", "86");
		}
		account.addProperty("_password", EncryptionUtil.md5(password));
		account.addProperty("isPassword", true);
		return account;
	}

	/** Waits for the home screen, with that user logged in to the API and the IM. */
	static MenuActivity home(final Phone phone, String gagaId) throws Exception {
		MenuActivity home = phone.waitForScreen(MenuActivity.class);
		assertEquals(gagaId, GaGaApplication.getInstance().getUser_2().getGagaId());
		phone.waitFor(() -> GaGaApplication.getInstance().isHXLoged);
		assertEquals("gaga" + gagaId, EMChatManager.getInstance().getCurrentUser());
		return home;
	}

	/** From the launch screen to the Login screen. */
	static LoginActivity loginScreen(Phone phone) throws Exception {
		phone.launch();
		phone.tap(R.id.login);
		return phone.waitForScreen(LoginActivity.class);
	}

	/**
	 * From the launch screen to the phone sign-up screen: Login > sign up, the gender (its button), the first language
	 * and the nickname.
	 */
	static void signUpToPhoneScreen(Phone phone, int gender, String nickname) throws Exception {
		loginScreen(phone);
		phone.tap(R.id.tv_regist);
		phone.waitForScreen(ChooseGenderActivity.class);
		phone.tap(gender);
		phone.waitForScreen(ChooseLanguageActivity.class);
		phone.tapItem(R.id.grid, 0);
		phone.waitForScreen(WriteNickNameActivity.class);
		phone.type(R.id.et_nickname, nickname);
		phone.tap(R.id.go_on);
		phone.waitForScreen(RegistByPhoneActivity.class);
	}

	/** Types an account and a password on the Login screen (in the tab given) and taps Login. */
	static void logIn(Phone phone, int tab, String name, String password) throws Exception {
		phone.tap(tab);
		phone.type(R.id.et_login_name, name);
		phone.type(R.id.et_login_passwd, password);
		phone.tap(R.id.btn_login);
	}

	/** The code last "sent" to a number or address (what the user reads in the SMS or mail). */
	static String lastCode(Phone phone) {
		List<JsonObject> codes = phone.api.store.list("checkCodes");
		return codes.get(codes.size() - 1).get("code").getAsString();
	}

	/** The log-ons the stand-in answered on that host. */
	static List<String> logons(Phone phone, String host) {
		List<String> paths = new ArrayList<String>();
		for (JsonObject r : phone.records("logons", "host", host)) {
			paths.add(r.get("path").getAsString());
		}
		return paths;
	}

	/**
	 * Taps the row of the country on the country screen that the app opened for a result, and hands the result
	 * back to the screen that asked.
	 */
	static void chooseCountry(final Phone phone, final String name) throws Exception {
		Activity asking = phone.screen;
		final CountryLIstActivity countries = phone.waitForScreen(CountryLIstActivity.class);
		final ListView list = (ListView) countries.findViewById(R.id.lv_country);
		final int[] row = { -1 };
		phone.waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (((Country) list.getAdapter().getItem(i)).getCountryName().equals(name)) {
					row[0] = i;
					return true;
				}
			}
			return false;
		});
		phone.tapItem(R.id.lv_country, row[0]);
		assertTrue(countries.isFinishing());
		shadowOf(asking).receiveResult(new Intent(asking, CountryLIstActivity.class),
				shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
		phone.screen = asking;
		phone.idle();
	}

	/** The app starts again (a new process): the IM session and the user in memory are gone. */
	static void restartApp() {
		EMChatManager.getInstance().logout();
		GaGaApplication.getInstance().isHXLoged = false;
		GaGaApplication.getInstance().setUser(null);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void a1_nextLaunchShowsTheAdAndLogsInWithTheStoredMethod() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = account(phone, null, MOBILE, PASSWORD);
		loginScreen(phone);
		logIn(phone, R.id.btn_email, MOBILE, PASSWORD);
		home(phone, gagaId(ada));

		// an ad is up when the app starts again
		phone.api.store.putFile("ad.png", new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		JsonObject ad = new JsonObject();
		ad.addProperty("url", phone.api.localUrl("/files/ad.png"));
		phone.api.store.list("adverts").add(ad);
		restartApp();
		final Activity launch = phone.launch();
		assertTrue(launch instanceof LaunchActivity);
		phone.waitFor(() -> launch.findViewById(R.id.iv_ad_splash).getVisibility() == View.VISIBLE);
		home(phone, gagaId(ada));
		assertEquals(Arrays.asList("/GAGA/V4.0/User/Logon/Mobile", "/GAGA/V4.0/User/Logon/Mobile"),
				logons(phone, "webapi.chatservice.example"));
		assertEquals(4, GaGaDBManager.getInstance().getCurrentUserInfo().getLoginmethod());
	}

	@Test
	public void a2_quickStartSignsTheDeviceUpAndOpensHome() throws Exception {
		Phone phone = new Phone();
		MenuActivity home = phone.quickStart();
		assertNotNull(home);
		String gagaId = GaGaApplication.getInstance().getUser_2().getGagaId();
		assertNotNull(phone.api.store.account(gagaId));
		assertEquals(2, GaGaDBManager.getInstance().getCurrentUserInfo().getLoginmethod());
		phone.waitFor(() -> GaGaApplication.getInstance().isHXLoged);
		assertEquals("gaga" + gagaId, EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void a3_logInByEmail() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = account(phone, EMAIL, null, PASSWORD);
		loginScreen(phone);
		logIn(phone, R.id.btn_email, EMAIL, PASSWORD);
		home(phone, gagaId(ada));
		UserLoginInfo stored = GaGaDBManager.getInstance().getCurrentUserInfo();
		assertEquals(5, stored.getLoginmethod());
		assertEquals(EMAIL, stored.getEmail());
		assertEquals(EncryptionUtil.md5(PASSWORD), stored.getPassword());
	}

	@Test
	public void a4_logInByUsername() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = account(phone, EMAIL, null, PASSWORD);
		String username = ada.get("username").getAsString();
		loginScreen(phone);
		logIn(phone, R.id.btn_username, username, PASSWORD);
		home(phone, gagaId(ada));
		UserLoginInfo stored = GaGaDBManager.getInstance().getCurrentUserInfo();
		assertEquals(6, stored.getLoginmethod());
		assertEquals(username, stored.getUsername());
	}

	@Test
	public void a5_pickAndForgetRememberedAccounts() throws Exception {
		final Phone phone = new Phone();
		// earlier log-ins on this phone (by email, by phone, by user name), then a log-out
		GaGaDBManager db = GaGaDBManager.getInstance();
		db.onInit(phone.app());
		UserLoginInfo byEmail = new UserLoginInfo();
		byEmail.setGagaid("501");
		byEmail.setEmail(EMAIL);
		byEmail.setLoginmethod(5);
		db.saveLoginInfo(byEmail);
		UserLoginInfo byPhone = new UserLoginInfo();
		byPhone.setGagaid("502");
		byPhone.setMobilenumber(MOBILE);
		byPhone.setLoginmethod(4);
		db.saveLoginInfo(byPhone);
		UserLoginInfo byName = new UserLoginInfo();
		byName.setGagaid("503");
		byName.setUsername("gaga503");
		byName.setLoginmethod(6);
		db.saveLoginInfo(byName);
		db.logout();

		phone.launch();
		phone.waitForScreen(LoginActivity.class);
		assertEquals("gaga503", phone.text(R.id.et_login_name));
		phone.waitFor(() -> LoginAction.emailOrPhoneList != null && LoginAction.emailOrPhoneList.size() == 2
				&& LoginAction.usernameList != null && LoginAction.usernameList.size() == 1);

		// pick the phone account in the email/phone tab
		phone.tap(R.id.btn_email);
		assertEquals(EMAIL, phone.text(R.id.et_login_name));
		ListView rows = dropdown(phone);
		assertEquals(MOBILE, ((TextView) rows.getChildAt(1).findViewById(R.id.login_username)).getText().toString());
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		phone.idle();
		assertEquals(MOBILE, phone.text(R.id.et_login_name));

		// forget it, then the one account of the user name tab
		rows = dropdown(phone);
		rows.getChildAt(1).findViewById(R.id.user_delete).performClick();
		phone.idle();
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(Arrays.asList(EMAIL), db.getLoginListByEmailOrPhone());
		phone.tap(R.id.btn_username);
		rows = dropdown(phone);
		rows.getChildAt(0).findViewById(R.id.user_delete).performClick();
		phone.idle();
		assertEquals(new ArrayList<String>(), db.getLoginListByUsername());
		assertFalse(shadowOf(phone.app()).getLatestPopupWindow().isShowing());
		assertEquals("", phone.text(R.id.et_login_name));
	}

	/** Opens the remembered-account dropdown of the Login screen and returns its list. */
	static ListView dropdown(Phone phone) throws Exception {
		phone.tap(R.id.iv_login_xiala);
		PopupWindow pop = shadowOf(phone.app()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return (ListView) pop.getContentView().findViewById(R.id.login_user_list);
	}

	@Test
	public void a6_logInWithQQ() throws Exception {
		Phone phone = new Phone();
		// this phone's QQ user signed up at GaGa before
		ShareSDK.initSDK(phone.app());
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(null);
		qq.showUser(null);
		phone.idle();
		JsonObject ada = account(phone, null, null, PASSWORD);
		ada.addProperty("qq", qq.getDb().getUserId());

		loginScreen(phone);
		phone.tap(R.id.bt_login_qq_launch);
		home(phone, gagaId(ada));
		UserLoginInfo stored = GaGaDBManager.getInstance().getCurrentUserInfo();
		assertEquals(3, stored.getLoginmethod());
		assertEquals("QQ", stored.getThirdtype());
		assertEquals(qq.getDb().getUserId(), stored.getThirdid());
	}

	@Test
	public void a7_signUpWithFacebook() throws Exception {
		Phone phone = new Phone();
		loginScreen(phone);
		phone.tap(R.id.bt_login_facebook_launch);
		ThirdPartyRegisterActivity signUp = phone.waitForScreen(ThirdPartyRegisterActivity.class);
		Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
		assertEquals(facebook.getDb().getUserName(), phone.text(R.id.tv_user_name));
		phone.type(R.id.tv_user_name, "Ada Lovelace");
		phone.tap(R.id.gender_radiobtn_girl);
		// an own picture for the avatar: the camera's, through the crop screen
		phone.tap(R.id.rl_icon);
		ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_button).performClick();
		Intent camera = phone.startedForResult(signUp, 101);
		File photo = Phone.picture(new File(signUp.getExternalCacheDir(), "tmp.jpg"));
		shadowOf(signUp).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = phone.startedForResult(signUp, 103);
		assertEquals(Uri.fromFile(photo), crop.getData());
		Phone.picture(new File(signUp.getExternalCacheDir(), "crop_portrait.jpg"));
		shadowOf(signUp).receiveResult(crop, Activity.RESULT_OK, null);
		phone.tap(R.id.tpl_save_btn);

		phone.waitFor(() -> phone.api.store.findAccount("facebook", facebook.getDb().getUserId()) != null);
		JsonObject ada = phone.api.store.findAccount("facebook", facebook.getDb().getUserId());
		home(phone, gagaId(ada));
		assertEquals("Ada Lovelace", ada.get("nickname").getAsString());
		assertEquals("F", ada.get("genderId").getAsString());
		UserLoginInfo stored = GaGaDBManager.getInstance().getCurrentUserInfo();
		assertEquals(3, stored.getLoginmethod());
		assertEquals("FB", stored.getThirdtype());
		phone.waitFor(() -> new File(new File(phone.app().getFilesDir(), "qiniu"),
				GaGaApplication.getInstance().getUser_2().getAvatarUrl()).isFile());
	}

	@Test
	public void a8_registerByPhone() throws Exception {
		Phone phone = new Phone();
		signUpToPhoneScreen(phone, R.id.tv_choosegender_girl, "Ada");
		phone.tap(R.id.rl_choose_country);
		chooseCountry(phone, "China");
		assertEquals("+86", phone.text(R.id.country_code));
		// the list is kept whole for the next time the screen opens
		CountryListResponse kept = new Gson().fromJson(phone.app().getSharedPreferences("country_list", 0)
				.getString("en", ""), CountryListResponse.class);
		assertTrue(kept.getCountrys().size() > 200);
		phone.type(R.id.et_phone, MOBILE);
		phone.tap(R.id.go_on);
		phone.waitForScreen(MessageValidateActivity.class);
		phone.type(R.id.validate_code, lastCode(phone));
		phone.tap(R.id.go_on);
		phone.waitForScreen(SetPasswordActivity.class);
		phone.type(R.id.et_setnewpsw_password, PASSWORD);
		phone.type(R.id.et_setnewpsw_repassword, PASSWORD);
		phone.tap(R.id.btn_setnewpsw_finish);

		phone.waitFor(() -> phone.api.store.findAccount("mobileNumber", MOBILE) != null);
		JsonObject ada = phone.api.store.findAccount("mobileNumber", MOBILE);
		home(phone, gagaId(ada));
		assertEquals("Ada", ada.get("nickname").getAsString());
		assertEquals("F", ada.get("genderId").getAsString());
		assertEquals("86", ada.get("_locationCode").getAsString());
		assertEquals(EncryptionUtil.md5(PASSWORD), ada.get("_password").getAsString());
		assertEquals(4, GaGaDBManager.getInstance().getCurrentUserInfo().getLoginmethod());
	}

	@Test
	public void a9_registerByEmail() throws Exception {
		Phone phone = new Phone();
		signUpToPhoneScreen(phone, R.id.tv_choosegender_boy, "Bob");
		phone.tap(R.id.use_email);
		phone.waitForScreen(RegistByEmailActivity.class);
		phone.type(R.id.et_mail, "bob@mail.example");
		phone.tap(R.id.go_on);
		phone.waitForScreen(SetPasswordActivity.class);
		phone.type(R.id.et_setnewpsw_password, PASSWORD);
		phone.type(R.id.et_setnewpsw_repassword, PASSWORD);
		phone.tap(R.id.btn_setnewpsw_finish);

		phone.waitFor(() -> phone.api.store.findAccount("email", "bob@mail.example") != null);
		JsonObject bob = phone.api.store.findAccount("email", "bob@mail.example");
		home(phone, gagaId(bob));
		assertEquals("Bob", bob.get("nickname").getAsString());
		assertEquals("M", bob.get("genderId").getAsString());
		assertEquals(EncryptionUtil.md5(PASSWORD), bob.get("_password").getAsString());
		UserLoginInfo stored = GaGaDBManager.getInstance().getCurrentUserInfo();
		assertEquals(5, stored.getLoginmethod());
		assertEquals("bob@mail.example", stored.getEmail());
	}

	@Test
	public void a10_resetAForgottenPasswordByEmail() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = account(phone, EMAIL, null, PASSWORD);
		loginScreen(phone);
		phone.tap(R.id.forgetpwd);
		phone.waitForScreen(ForgetPasswdActivity.class);
		phone.tap(R.id.findbyemail);
		phone.waitForScreen(FindInputActivity.class);
		phone.type(R.id.et_findpsw_mail, EMAIL);
		phone.tap(R.id.btn_findpsw_go_on);
		phone.waitForScreen(FindInputValidateActivity.class);
		phone.type(R.id.et_findpsw_validate_code, lastCode(phone));
		phone.tap(R.id.btn_findpsw_validate_go_on);
		phone.waitForScreen(SetNewPasswordActivity.class);
		phone.type(R.id.et_setnewpsw_password, "newpass2");
		phone.type(R.id.et_setnewpsw_repassword, "newpass2");
		phone.tap(R.id.btn_setnewpsw_finish);
		phone.waitForScreen(LoginActivity.class);
		assertEquals(EncryptionUtil.md5("newpass2"), ada.get("_password").getAsString());
	}

	@Test
	public void k1_aLogInOnAnotherDeviceShowsTheDialogAndReturnsToLogin() throws Exception {
		Phone phone = new Phone();
		phone.quickStart();
		phone.waitFor(() -> GaGaApplication.getInstance().isHXLoged);

		EMChatManager.getInstance().reportDisconnected(-1014);
		phone.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(string(R.string.conflict_message),
				((TextView) dialog.findViewById(R.id.conflict_message)).getText().toString());
		dialog.findViewById(R.id.ok).performClick();
		phone.waitForScreen(LoginActivity.class);
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertEquals(0, GaGaDBManager.getInstance().getCurrentUserInfo().getAutologin());
	}

	@Test
	public void k7_theTokenIsRenewedOverHttpsAfter20Hours() throws Exception {
		Phone phone = new Phone();
		phone.quickStart();
		String gagaId = GaGaApplication.getInstance().getUser_2().getGagaId();
		home(phone, gagaId);
		// the session is fresh: no renewal yet
		assertEquals(new ArrayList<String>(), logons(phone, "webapi.example"));

		// 21 hours later the app starts again; its first call renews the token with the stored log-in
		HttpToken token = new HttpToken();
		token.setToken_value("old");
		token.setLast_token_time(System.currentTimeMillis() - 21 * 60 * 60 * 1000L);
		restartApp();
		phone.launch();
		home(phone, gagaId);
		// (the start's own log-on, sent beside the renewal, may answer with the same token first)
		phone.waitFor(() -> !logons(phone, "webapi.example").isEmpty() && ("token-" + gagaId).equals(token.getToken_value()));
		assertEquals(Arrays.asList("/GAGA/V4.0/User/Logon/White"), logons(phone, "webapi.example"));
		assertTrue(System.currentTimeMillis() - token.getLast_token_time() < 60 * 1000L);
	}

	// ---------------------------------------------------------------- branches

	@Test
	public void a3a4_logInRefusesEmptyFieldsAWrongPasswordAndAnUnknownAccount() throws Exception {
		Phone phone = new Phone();
		JsonObject ada = account(phone, EMAIL, MOBILE, PASSWORD);
		loginScreen(phone);

		logIn(phone, R.id.btn_email, "", PASSWORD);
		assertEquals(string(R.string.username_must), phone.text(R.id.tv_login_message));
		logIn(phone, R.id.btn_email, EMAIL, "");
		assertEquals(string(R.string.password_must), phone.text(R.id.tv_login_message));

		String[][] wrong = { { EMAIL, "wrong12" }, { MOBILE, "wrong12" }, { "13900000000", PASSWORD } };
		for (String[] attempt : wrong) {
			((TextView) phone.screen.findViewById(R.id.tv_login_message)).setText("");
			logIn(phone, R.id.btn_email, attempt[0], attempt[1]);
			phone.waitFor(() -> phone.text(R.id.tv_login_message).length() > 0);
			assertEquals(string(R.string.password_error), phone.text(R.id.tv_login_message));
		}
		((TextView) phone.screen.findViewById(R.id.tv_login_message)).setText("");
		logIn(phone, R.id.btn_username, ada.get("username").getAsString(), "wrong12");
		phone.waitFor(() -> phone.text(R.id.tv_login_message).length() > 0);
		assertEquals(string(R.string.password_error), phone.text(R.id.tv_login_message));

		phone.idle();
		assertNull(shadowOf(phone.app()).getNextStartedActivity());
		assertTrue(phone.screen instanceof LoginActivity);
		assertNull(GaGaDBManager.getInstance().getCurrentUserInfo());
	}

	@Test
	public void a8a9a10_signUpAndResetRefuseUsedAccountsWrongCodesAndBadPasswords() throws Exception {
		final Phone phone = new Phone();
		account(phone, EMAIL, MOBILE, PASSWORD);

		// the nickname screen refuses an empty name
		Intent nick = new Intent(phone.app(), WriteNickNameActivity.class).putExtra("gender", "F").putExtra("language",
				"en");
		phone.open(nick);
		phone.tap(R.id.go_on);
		assertEquals(string(R.string.nickneme_must), phone.text(R.id.message));
		// a name that holds a word of the operator's sensitive-word list is refused by the server (112)
		phone.api.store.putFile("//gagaSensitivity.json", "[{\"id\":\"1\",\"word\":\"BadWord\"}]".getBytes(StandardCharsets.UTF_8));
		phone.type(R.id.et_nickname, "my badword name");
		phone.tap(R.id.go_on);
		phone.waitForToast(R.string.nickname_input_error);
		assertNull(shadowOf(phone.app()).getNextStartedActivity());

		// the number and the address are in use
		Intent byPhone = new Intent(phone.app(), RegistByPhoneActivity.class).putExtra("gender", "F")
				.putExtra("nick", "Ada").putExtra("language", "en");
		phone.open(byPhone);
		phone.tap(R.id.rl_choose_country);
		chooseCountry(phone, "China");
		phone.type(R.id.et_phone, MOBILE);
		phone.tap(R.id.go_on);
		phone.waitFor(() -> phone.text(R.id.message).equals(string(R.string.phone_is_registed_hint)));
		phone.tap(R.id.use_email);
		phone.waitForScreen(RegistByEmailActivity.class);
		phone.type(R.id.et_mail, EMAIL);
		phone.tap(R.id.go_on);
		phone.waitFor(() -> phone.text(R.id.message).equals(string(R.string.email_is_registed_hint)));

		// a wrong SMS code stays on the code screen
		phone.tap(R.id.use_phone);
		phone.waitForScreen(RegistByPhoneActivity.class);
		phone.tap(R.id.rl_choose_country);
		chooseCountry(phone, "China");
		phone.type(R.id.et_phone, "13900000000");
		phone.tap(R.id.go_on);
		phone.waitForScreen(MessageValidateActivity.class);
		String code = lastCode(phone);
		phone.type(R.id.validate_code, code.equals("111111") ? "222222" : "111111");
		phone.tap(R.id.go_on);
		assertEquals(string(R.string.checkcode_not_same), phone.text(R.id.message));
		assertNull(shadowOf(phone.app()).getNextStartedActivity());

		// the password screen refuses different and short passwords
		phone.type(R.id.validate_code, code);
		phone.tap(R.id.go_on);
		phone.waitForScreen(SetPasswordActivity.class);
		phone.type(R.id.et_setnewpsw_password, "secret1");
		phone.type(R.id.et_setnewpsw_repassword, "secret2");
		phone.tap(R.id.btn_setnewpsw_finish);
		assertEquals(string(R.string.password_not_same), phone.text(R.id.message));
		phone.type(R.id.et_setnewpsw_password, "abc");
		phone.type(R.id.et_setnewpsw_repassword, "abc");
		phone.tap(R.id.btn_setnewpsw_finish);
		assertEquals(string(R.string.psw_notice), phone.text(R.id.message));
		assertNull(phone.api.store.findAccount("mobileNumber", "13900000000"));

		// a reset for an unknown address, and a wrong code for a known number
		phone.open(new Intent(phone.app(), FindInputActivity.class).putExtra("method", 1));
		phone.type(R.id.et_findpsw_mail, "nobody@mail.example");
		phone.tap(R.id.btn_findpsw_go_on);
		phone.waitFor(() -> phone.text(R.id.tv_findpsw_message).equals(string(R.string.email_not_exist)));
		phone.open(new Intent(phone.app(), FindInputActivity.class).putExtra("method", 2));
		phone.tap(R.id.rl_choose_country);
		chooseCountry(phone, "China");
		phone.type(R.id.et_findpsw_phone, "12345678");
		phone.tap(R.id.btn_findpsw_go_on);
		assertEquals(string(R.string.phone_type_error), phone.text(R.id.tv_findpsw_message));
		phone.type(R.id.et_findpsw_phone, MOBILE);
		phone.tap(R.id.btn_findpsw_go_on);
		phone.waitForScreen(FindInputValidateActivity.class);
		phone.type(R.id.et_findpsw_validate_code, lastCode(phone).equals("111111") ? "222222" : "111111");
		phone.tap(R.id.btn_findpsw_validate_go_on);
		assertEquals(string(R.string.checkcode_not_same), phone.text(R.id.message));
		assertNull(shadowOf(phone.app()).getNextStartedActivity());
	}

	/** What ApiUtil hands a caller for an answer, a token error, a server error and no server. */
	@Test
	public void apiUtil_deliversAnswersAndFailuresWithTheirStatus() throws Exception {
		final Phone phone = new Phone();
		JsonObject ada = account(phone, EMAIL, null, PASSWORD);
		final Object[] result = new Object[2];

		EmailLoginInfo info = (EmailLoginInfo) Util.getLoginInfo(phone.app(), EmailLoginInfo.class.getName());
		info.setEmail(EMAIL);
		info.setPassword(EncryptionUtil.md5(PASSWORD));
		new ApiImpl(phone.app()).emailLogin(info, new ApiCallback<User>() {
			@Override
			public void onSucess(int status, User user) {
				result[0] = status;
				result[1] = user;
			}
		});
		phone.waitFor(() -> result[1] != null);
		assertEquals(Status.SUCESS, result[0]);
		assertEquals(gagaId(ada), ((User) result[1]).getGagaId());
		assertEquals("gaga" + gagaId(ada), ((User) result[1]).getImUser());

		// envelopes that are not code 200
		phone.api.route("/test/tokenError", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject answer = WebApi.status(Status.TOKEN_ERROR);
				answer.addProperty("code", 500);
				return answer;
			}
		});
		phone.api.route("/test/serverError", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject answer = WebApi.status(Status.DB_ERROR);
				answer.addProperty("code", 500);
				return answer;
			}
		});
		assertEquals(Status.TOKEN_ERROR, failure(phone, "http://webapi.chatservice.example/test/tokenError"));
		assertEquals(Status.SERVER_ERROR, failure(phone, "http://webapi.chatservice.example/test/serverError"));

		// no server
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			assertEquals(Status.ERROR, failure(phone, "http://webapi.chatservice.example/GAGA/V4.0/Common/IsEmailUsed"));
		} finally {
			phone.api.useAsProxy();
		}
	}

	/** The status onFailure gets for a call to url. */
	static int failure(Phone phone, String url) throws Exception {
		final int[] status = { Integer.MIN_VALUE };
		com.dalvotor.sys.api.http.HttpParams params = new com.dalvotor.sys.api.http.HttpParams();
		params.putJsonParams("{}");
		new ApiUtil(phone.app()).connect(url, params, new ApiCallback<String>() {
			@Override
			public void onSucess(int s, String response) {
				throw new AssertionError("answered " + response);
			}

			@Override
			public void onFailure(int s) {
				status[0] = s;
			}
		});
		phone.waitFor(() -> status[0] != Integer.MIN_VALUE);
		return status[0];
	}

	/** The Util rules the account screens rest on. */
	@Test
	public void util_passwordEmailAgeAndLanguageRules() throws Exception {
		assertTrue(Util.checkPassword("abc123"));
		assertTrue(Util.checkPassword("abcdefgh12345678"));
		assertFalse(Util.checkPassword("abc12"));
		assertFalse(Util.checkPassword("abcdefgh123456789"));
		assertFalse(Util.checkPassword("abc 123"));
		assertFalse(Util.checkPassword("abc-123"));
		assertFalse(Util.checkPassword(null));

		assertTrue(Util.isEmail(EMAIL));
		assertTrue(Util.isEmail("a.b+c@x-y.example.com"));
		assertFalse(Util.isEmail("ada@mail"));
		assertFalse(Util.isEmail("ada.mail.example"));
		assertFalse(Util.isEmail(MOBILE));
		assertFalse(Util.isEmail(""));

		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.YEAR, -20);
		assertEquals("20", Util.getAge(day.format(birthday.getTime())));
		birthday.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals("19", Util.getAge(day.format(birthday.getTime())));
		assertEquals("", Util.getAge(""));
		assertEquals("", Util.getAge("someday"));

		Context app = GaGaApplication.getInstance();
		assertEquals("zh_TW", Util.getLanguage_Server(withLocale(app, new Locale("zh", "TW"))));
		assertEquals("zh_CN", Util.getLanguage_Server(withLocale(app, new Locale("zh", "CN"))));
		assertEquals("ja_JP", Util.getLanguage_Server(withLocale(app, Locale.JAPAN)));
		assertEquals("en", Util.getLanguage_Server(withLocale(app, Locale.FRANCE)));
		for (int i = 0; i < Common.languages_server.length; i++) {
			Util.SaveLanguage(app, Common.languages_server[i]);
			assertEquals(Common.languages_server[i], Util.getLanguage_Server(withLocale(app, Locale.FRANCE)));
			assertEquals(Common.languages[i], Util.getLanguage(app));
		}
		assertEquals(Common.languages_server.length, app.getResources().getStringArray(R.array.languages).length);
	}

	static Context withLocale(Context context, Locale locale) {
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(locale);
		return context.createConfigurationContext(config);
	}
}
