package com.dalvotor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The web API stand-in's paths for the one-to-one chat: translation of messages, blocking, customer service, face packs
 * (see {@link WebApi}).
 *
 * Records:
 * <ul>
 * <li>{@code store.list("imTranslations")}: each translation asked for, as the app sent it ({gagaId, msgId,
 * targetGagaId, targetImUser, sourceText, sourceLangId, targetLangId, translationType: "0" my own message, "1" one I
 * received}). Translation is paid and no quota is ever bought here, so every one answers 106 with no quota left.</li>
 * <li>{@code store.list("blocks")}: {gagaId, blockedGagaId}, the people each user blocked in chat.</li>
 * <li>{@code store.list("serviceChats")}: {gagaId, gagaxiaomiId (the service account), message}, what users wrote to
 * customer service.</li>
 * <li>{@code store.list("facebags")}: the shop's face packs, {goodsId, goodsName, goodsDesc, imageUrl, enName, faces:
 * how many GIFs}; empty unless a test fills it. Listing them builds each pack's zip (folder enName holding 1.gif ..
 * faces.gif, plain one-pixel GIFs) and serves it at /files/facebag/enName.zip; the app downloads
 * https://sources.facepacks.example/ + downloadUrl.</li>
 * </ul>
 * Status codes: 105 no such user.
 */
final class ChatApi {

	private static final String V4 = "/GAGA/V4.0";
	private static final String BS = "/gagaServer/businessServlet/";

	/** A one-pixel GIF: the face pack's placeholder image. */
	private static final byte[] PIXEL_GIF = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0,
			(byte) 0xff, (byte) 0xff, (byte) 0xff, '!', (byte) 0xf9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0,
			2, 2, 'D', 1, 0, ';' };

	private ChatApi() {
	}

	static void register(final WebApi api) {
		final Store store = api.store;

		// A message's translation: recorded, then refused for want of quota.
		api.route(BS + "TranslationIM", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				JsonObject asked = new JsonObject();
				for (String field : new String[] { "gagaId", "msgId", "targetGagaId", "targetImUser", "sourceText",
						"sourceLangId", "targetLangId", "translationType" }) {
					asked.addProperty(field, call.str(field));
				}
				synchronized (store) {
					store.list("imTranslations").add(asked);
				}
				JsonObject answer = WebApi.status(106);
				answer.addProperty("residueAmount", 0);
				answer.addProperty("usableAmount", 0);
				return answer;
			}
		});

		// gagaId blocks blockedGagaId in chat.
		api.route(V4 + "/Block/IM", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				if (store.account(call.str("blockedGagaId")) == null) {
					return WebApi.status(105);
				}
				synchronized (store) {
					if (block(store, call.str("gagaId"), call.str("blockedGagaId")) == null) {
						JsonObject block = new JsonObject();
						block.addProperty("gagaId", call.str("gagaId"));
						block.addProperty("blockedGagaId", call.str("blockedGagaId"));
						store.list("blocks").add(block);
					}
				}
				return null;
			}
		});

		// gagaId unblocks blockedGagaId.
		api.route(V4 + "/Block/IMCancel", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				if (store.account(call.str("blockedGagaId")) == null) {
					return WebApi.status(105);
				}
				synchronized (store) {
					store.list("blocks").remove(block(store, call.str("gagaId"), call.str("blockedGagaId")));
				}
				return null;
			}
		});

		// What a user writes to a customer service account.
		api.route(V4 + "/CustomerService/Chat", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) {
				if (store.account(call.str("gagaxiaomiId")) == null) {
					return WebApi.status(105);
				}
				JsonObject chat = new JsonObject();
				chat.addProperty("gagaId", call.str("gagaId"));
				chat.addProperty("gagaxiaomiId", call.str("gagaxiaomiId"));
				chat.addProperty("message", call.str("message"));
				synchronized (store) {
					store.list("serviceChats").add(chat);
				}
				return null;
			}
		});

		// The shop's face packs, each with the address of its zip.
		api.route(V4 + "/Goods/Facebag/List", new WebApi.Route() {
			@Override
			public Object answer(WebApi.Call call) throws IOException {
				JsonArray packs = new JsonArray();
				synchronized (store) {
					for (JsonObject pack : store.list("facebags")) {
						String enName = pack.get("enName").getAsString();
						store.putFile("facebag/" + enName + ".zip", zip(enName, pack.get("faces").getAsInt()));
						JsonObject listed = pack.deepCopy();
						listed.remove("faces");
						listed.addProperty("downloadUrl", "files/facebag/" + enName + ".zip");
						packs.add(listed);
					}
				}
				JsonObject answer = new JsonObject();
				answer.add("facebag", packs);
				return answer;
			}
		});
	}

	/** The record of gagaId blocking blockedGagaId, or null; call with the store locked. */
	private static JsonObject block(Store store, String gagaId, String blockedGagaId) {
		for (Iterator<JsonObject> it = store.list("blocks").iterator(); it.hasNext();) {
			JsonObject block = it.next();
			if (block.get("gagaId").getAsString().equals(gagaId)
					&& block.get("blockedGagaId").getAsString().equals(blockedGagaId)) {
				return block;
			}
		}
		return null;
	}

	/** A face pack's zip: the folder enName with 1.gif .. faces.gif. */
	private static byte[] zip(String enName, int faces) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (int i = 1; i <= faces; i++) {
			zip.putNextEntry(new ZipEntry(enName + "/" + i + ".gif"));
			zip.write(PIXEL_GIF);
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}
}
