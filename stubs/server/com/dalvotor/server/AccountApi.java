package com.dalvotor.server;

import com.google.gson.JsonObject;

/**
 * The web API stand-in's account paths (see {@link WebApi}): sign-up, log-on, the checks the sign-up screens make,
 * the token, the launch ad and the upgrade check.
 */
final class AccountApi {

	private static final String V4 = "/GAGA/V4.0";

	private AccountApi() {
	}

	static void register(final WebApi api) {
		final Store store = api.store;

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
				return Store.profile(account);
			}
		});

		// Device log-on by gagaId; an account the server does not know answers 102.
		api.route(V4 + "/User/Logon/White", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject account = store.account(call.str("gagaId"));
				return account == null ? WebApi.status(102) : Store.profile(account);
			}
		});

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
	}

	/** A new account from the sign-up request's common fields. */
	static JsonObject signUp(Store store, WebApi.Call call) {
		JsonObject account = store.newAccount();
		String nickname = call.str("nickname");
		account.addProperty("nickname", nickname.isEmpty() ? "GaGa" + account.get("gagaId").getAsString() : nickname);
		account.addProperty("genderId", call.str("genderId"));
		account.addProperty("langId", call.str("langId"));
		return account;
	}
}
