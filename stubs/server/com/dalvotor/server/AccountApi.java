package com.dalvotor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * The web API stand-in's account paths (see {@link WebApi}): sign-up, log-on, the checks the sign-up screens make,
 * the check codes, the password reset, the country list of the sign-up screens and the launch ad.
 *
 * Accounts: a sign-up keeps what the app sent: "mobileNumber" (with "_locationCode"), "email", the third-party id in
 * the field of its platform (see {@link #thirdField}), the password as the app sends it (MD5) in "_password" and, for
 * a device, "_imei". Every account gets a "username" (its GaGa account name, "gaga" + gagaId) that log-on by user
 * name takes. Log-on answers the profile with the account's token; an unknown account or a wrong password answers
 * 103, an unknown device 102, an unknown third-party user 105.
 *
 * Records:
 * <ul>
 * <li>{@code store.list("checkCodes")}: {@code {to: the number or address, code: "123456"}}, the codes sent by
 * /Common/MobileCheckCode and /Common/EmailCheckCode; the sign-up by phone and the resets take the last one sent to
 * the number or address (101 otherwise).</li>
 * <li>{@code store.list("logons")}: {@code {path, host, gagaId}}, every successful log-on, with the host it was sent
 * to (the token renewal of GetTokenAction goes to webapi.example over https).</li>
 * <li>{@code store.list("adverts")}: {@code {url}}, the launch ads, newest last; nothing in the app makes them, so a
 * test puts one there as the operator would.</li>
 * </ul>
 */
final class AccountApi {

	private static final String V4 = "/GAGA/V4.0";
	private static final String BS = "/gagaServer/businessServlet/";
	private static final Random RANDOM = new Random();
	/** Where the operator's sensitive-word list is served (the path of Common.workUrl), once a test stores it. */
	private static final String WORD_LIST = "//gagaSensitivity.json";

	private AccountApi() {
	}

	static void register(final WebApi api) {
		final Store store = api.store;

		// ------------------------------------------------------------ sign-up

		// Device sign-up: a device that signed up before answers 201 with its gagaId.
		api.route(V4 + "/User/Signup/White", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject known = store.findAccount("_imei", call.str("imei"));
				if (known != null) {
					JsonObject answer = WebApi.status(201);
					answer.addProperty("gagaId", known.get("gagaId").getAsString());
					return answer;
				}
				JsonObject account = signUp(store, call);
				account.addProperty("_imei", call.str("imei"));
				return withToken(account);
			}
		});

		// Sign-up by phone: the number must be free (104) and the code the one last sent to it (101).
		api.route(V4 + "/User/Signup/Mobile", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String number = call.str("mobileNumber");
				if (store.findAccount("mobileNumber", number) != null) {
					return WebApi.status(104);
				}
				if (!codeMatches(store, number, call.str("checkCode"))) {
					return WebApi.status(101);
				}
				JsonObject account = signUp(store, call);
				account.addProperty("mobileNumber", number);
				account.addProperty("_locationCode", call.str("locationCode"));
				setPassword(account, call.str("password"));
				return withToken(account);
			}
		});

		// Sign-up by email: the address must be free (104).
		api.route(V4 + "/User/Signup/Email", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String email = call.str("email");
				if (store.findAccount("email", email) != null) {
					return WebApi.status(104);
				}
				JsonObject account = signUp(store, call);
				account.addProperty("email", email);
				setPassword(account, call.str("password"));
				return withToken(account);
			}
		});

		// Sign-up with a third-party account: the platform's user must be new (104).
		api.route(V4 + "/User/Signup/Third", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String field = thirdField(call.str("thirdType"));
				if (field == null) {
					return WebApi.status(2);
				}
				if (store.findAccount(field, call.str("thirdId")) != null) {
					return WebApi.status(104);
				}
				JsonObject account = signUp(store, call);
				account.addProperty(field, call.str("thirdId"));
				account.addProperty("avatarUrl", call.str("avatarUrl"));
				return withToken(account);
			}
		});

		// ------------------------------------------------------------ log-on

		// Device log-on by gagaId; an account the server does not know answers 102.
		api.route(V4 + "/User/Logon/White", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject account = store.account(call.str("gagaId"));
				return account == null ? WebApi.status(102) : logOn(store, call, account);
			}
		});

		api.route(V4 + "/User/Logon/Gaga", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return passwordLogOn(store, call, store.account(call.str("gagaId")));
			}
		});

		api.route(V4 + "/User/Logon/Mobile", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return passwordLogOn(store, call, store.findAccount("mobileNumber", call.str("mobileNumber")));
			}
		});

		api.route(V4 + "/User/Logon/Email", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return passwordLogOn(store, call, store.findAccount("email", call.str("email")));
			}
		});

		api.route(V4 + "/User/Logon/Username", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return passwordLogOn(store, call, store.findAccount("username", call.str("username")));
			}
		});

		// Third-party log-on; a platform user without an account answers 105.
		api.route(V4 + "/User/Logon/Third", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String field = thirdField(call.str("thirdType"));
				JsonObject account = field == null ? null : store.findAccount(field, call.str("thirdId"));
				return account == null ? WebApi.status(105) : logOn(store, call, account);
			}
		});

		// ------------------------------------------------------------ checks

		// A device that signed up before answers 104 with its gagaId; an unknown one 105.
		api.route(V4 + "/Common/IsWhiteUserExist", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject account = store.findAccount("_imei", call.str("imei"));
				if (account == null) {
					return WebApi.status(105);
				}
				JsonObject answer = WebApi.status(104);
				answer.addProperty("gagaId", account.get("gagaId").getAsString());
				return answer;
			}
		});

		// A third-party user with an account answers 104, an unknown one 105.
		api.route(V4 + "/Common/IsThirdUserExist", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String field = thirdField(call.str("thirdType"));
				boolean known = field != null && store.findAccount(field, call.str("thirdId")) != null;
				return WebApi.status(known ? 104 : 105);
			}
		});

		// A number or address that an account has answers 104, a free one 0.
		api.route(V4 + "/Common/IsMobileNumberUsed", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return WebApi.status(store.findAccount("mobileNumber", call.str("mobileNumber")) != null ? 104 : 0);
			}
		});

		api.route(V4 + "/Common/IsEmailUsed", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return WebApi.status(store.findAccount("email", call.str("email")) != null ? 104 : 0);
			}
		});

		// 112 when the nickname holds (ignoring case) a word of the sensitive-word list served to WordTask, else 0.
		api.route(V4 + "/Nickname/Check", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) throws Exception {
				String nickname = call.str("nickname").toLowerCase(Locale.ROOT);
				File list = store.file(WORD_LIST);
				if (list != null) {
					for (JsonElement word : JsonParser.parseString(new String(Files.readAllBytes(list.toPath()),
							StandardCharsets.UTF_8)).getAsJsonArray()) {
						String w = word.getAsJsonObject().get("word").getAsString().toLowerCase(Locale.ROOT);
						if (!w.isEmpty() && nickname.contains(w)) {
							return WebApi.status(112);
						}
					}
				}
				return new JsonObject();
			}
		});

		// ------------------------------------------------------------ check codes and resets

		// "Sends" a new code to the number or address and answers it: the app compares what the user types with it.
		WebApi.Route sendCode = new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				String to = call.path.endsWith("/MobileCheckCode") ? call.str("mobileNumber") : call.str("email");
				String code = String.valueOf(100000 + RANDOM.nextInt(900000));
				JsonObject record = new JsonObject();
				record.addProperty("to", to);
				record.addProperty("code", code);
				synchronized (store) {
					store.list("checkCodes").add(record);
				}
				JsonObject answer = new JsonObject();
				answer.addProperty("checkCode", code);
				return answer;
			}
		};
		api.route(V4 + "/Common/MobileCheckCode", sendCode);
		api.route(V4 + "/Common/EmailCheckCode", sendCode);

		// A new password for the account of the number or address, with the code last sent to it (101 otherwise).
		WebApi.Route resetPassword = new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				boolean mobile = call.path.endsWith("/MobileResetPassword");
				String to = mobile ? call.str("mobileNumber") : call.str("email");
				JsonObject account = store.findAccount(mobile ? "mobileNumber" : "email", to);
				if (account == null) {
					return WebApi.status(105);
				}
				if (!codeMatches(store, to, call.str("checkCode"))) {
					return WebApi.status(101);
				}
				setPassword(account, call.str("password"));
				return new JsonObject();
			}
		};
		api.route(V4 + "/User/Settings/MobileResetPassword", resetPassword);
		api.route(V4 + "/User/Settings/EmailResetPassword", resetPassword);

		// ------------------------------------------------------------ dictionaries and the launch ad

		// The countries (ISO codes, names in the asked language, calling codes from the platform's phone number
		// data); the common ones are those whose locales speak that language. Registered with its fixed part: the
		// language id follows.
		api.route(V4 + "/Dict/Country/List/", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				return countries(call.segment(-1));
			}
		});

		// The launch ads, newest first.
		api.route(BS + "advertImgUrl", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonArray urls = new JsonArray();
				synchronized (store) {
					List<JsonObject> adverts = store.list("adverts");
					for (int i = adverts.size() - 1; i >= 0; i--) {
						urls.add(adverts.get(i).get("url"));
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("advertImgUrl", urls);
				return answer;
			}
		});
	}

	/** A new account from the sign-up request's common fields. */
	static JsonObject signUp(Store store, WebApi.Call call) {
		JsonObject account = store.newAccount();
		String gagaId = account.get("gagaId").getAsString();
		String nickname = call.str("nickname");
		account.addProperty("nickname", nickname.isEmpty() ? "GaGa" + gagaId : nickname);
		account.addProperty("username", "gaga" + gagaId);
		account.addProperty("genderId", call.str("genderId"));
		account.addProperty("langId", call.str("langId"));
		return account;
	}

	/** The account field that holds a platform's user id, as ThirdBindAction sets them; null for another type. */
	static String thirdField(String thirdType) {
		if ("MB".equals(thirdType)) {
			return "microblog";
		} else if ("FB".equals(thirdType)) {
			return "facebook";
		} else if ("TT".equals(thirdType)) {
			return "twitter";
		} else if ("QQ".equals(thirdType)) {
			return "qq";
		}
		return null;
	}

	static void setPassword(JsonObject account, String password) {
		account.addProperty("_password", password);
		account.addProperty("isPassword", true);
	}

	/** The profile with the account's token, as sign-up and log-on answer. */
	private static JsonObject withToken(JsonObject account) {
		JsonObject answer = Store.profile(account);
		answer.addProperty("token", "token-" + account.get("gagaId").getAsString());
		return answer;
	}

	private static JsonObject passwordLogOn(Store store, WebApi.Call call, JsonObject account) {
		if (account == null || !account.has("_password")
				|| !account.get("_password").getAsString().equals(call.str("password"))) {
			return WebApi.status(103);
		}
		return logOn(store, call, account);
	}

	private static JsonObject logOn(Store store, WebApi.Call call, JsonObject account) {
		JsonObject record = new JsonObject();
		record.addProperty("path", call.path);
		record.addProperty("host", call.headers.containsKey("host") ? call.headers.get("host") : "");
		record.addProperty("gagaId", account.get("gagaId").getAsString());
		synchronized (store) {
			store.list("logons").add(record);
		}
		return withToken(account);
	}

	/** Whether the code (a number, as the app may send it without leading zeros) is the last one sent to "to". */
	static boolean codeMatches(Store store, String to, String code) {
		String last = null;
		synchronized (store) {
			for (JsonObject record : store.list("checkCodes")) {
				if (record.get("to").getAsString().equalsIgnoreCase(to)) {
					last = record.get("code").getAsString();
				}
			}
		}
		try {
			return last != null && Integer.parseInt(last) == Integer.parseInt(code.trim());
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static JsonObject countries(String langId) {
		String[] parts = langId.split("_");
		Locale language = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
		Set<String> common = new TreeSet<String>();
		for (Locale locale : Locale.getAvailableLocales()) {
			if (locale.getLanguage().equals(language.getLanguage()) && locale.getCountry().length() == 2
					&& (parts.length == 1 || locale.getCountry().equals(language.getCountry()))) {
				common.add(locale.getCountry());
			}
		}
		com.android.i18n.phonenumbers.PhoneNumberUtil phones = com.android.i18n.phonenumbers.PhoneNumberUtil
				.getInstance();
		JsonArray all = new JsonArray();
		JsonArray commons = new JsonArray();
		Set<String> regions = phones.getSupportedRegions();
		for (String iso : Locale.getISOCountries()) {
			int code = regions.contains(iso) ? phones.getCountryCodeForRegion(iso) : 0;
			JsonObject country = new JsonObject();
			country.addProperty("countryId", iso);
			country.addProperty("countryName", new Locale("", iso).getDisplayCountry(language));
			country.addProperty("locationCode", code == 0 ? "" : String.valueOf(code));
			country.addProperty("isSms", code != 0);
			all.add(country);
			if (common.contains(iso)) {
				commons.add(country.deepCopy());
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("commoncountrys", commons);
		answer.add("countrys", all);
		return answer;
	}
}
