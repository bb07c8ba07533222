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
}
