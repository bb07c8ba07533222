package com.dalvotor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the web API stand-in keeps between requests: accounts (gagaId -> fields as the app's User reads them;
 * fields whose name starts with "_" are the server's own and never leave it), named record lists that the area
 * classes fill (posts, comments, friend requests, groups, ...), and files it serves under /files/.
 */
public final class Store {

	private final Map<String, JsonObject> accounts = new LinkedHashMap<String, JsonObject>();
	private final Map<String, List<JsonObject>> lists = new LinkedHashMap<String, List<JsonObject>>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();
	/** Not reset by {@link #clear()}: the IM stand-in keeps its users, so new accounts never reuse an id. */
	private long nextId = 10001;

	synchronized void clear() {
		accounts.clear();
		lists.clear();
		files.clear();
	}

	/** A new number, unique in this store (gagaIds, post ids, ...). */
	public synchronized String nextId() {
		return String.valueOf(nextId++);
	}

	/** A new account with a new gagaId and IM user; the caller fills the rest. */
	public synchronized JsonObject newAccount() {
		JsonObject account = new JsonObject();
		String gagaId = nextId();
		account.addProperty("gagaId", gagaId);
		account.addProperty("imUser", "gaga" + gagaId);
		account.addProperty("imPwd", "im" + gagaId);
		account.addProperty("isMsg", true);
		account.addProperty("isVoice", true);
		account.addProperty("isVibrate", true);
		accounts.put(gagaId, account);
		return account;
	}

	public synchronized JsonObject account(String gagaId) {
		return accounts.get(gagaId);
	}

	/** The first account whose field equals the value (ignoring case), or null. */
	public synchronized JsonObject findAccount(String field, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (JsonObject account : accounts.values()) {
			JsonElement e = account.get(field);
			if (e != null && !e.isJsonNull() && e.getAsString().equalsIgnoreCase(value)) {
				return account;
			}
		}
		return null;
	}

	public synchronized List<JsonObject> accounts() {
		return new ArrayList<JsonObject>(accounts.values());
	}

	/** The account's fields as the app may see them: a copy without the server's own "_" fields. */
	public static JsonObject profile(JsonObject account) {
		JsonObject copy = new JsonObject();
		for (Map.Entry<String, JsonElement> e : account.entrySet()) {
			if (!e.getKey().startsWith("_")) {
				copy.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		return copy;
	}

	/** The named record list (made empty on first use); callers synchronize on the store while they change it. */
	public synchronized List<JsonObject> list(String name) {
		List<JsonObject> list = lists.get(name);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			lists.put(name, list);
		}
		return list;
	}

	/**
	 * Keeps bytes to serve at {@link WebApi#localUrl}("/files/" + name), or, for a name that is a path ("/x.json"),
	 * at that path on any host.
	 */
	public synchronized void putFile(String name, byte[] data) throws IOException {
		File file = File.createTempFile("stand-in", name.replaceAll("[^A-Za-z0-9.]", "_"));
		file.deleteOnExit();
		Files.write(file.toPath(), data);
		files.put(name, file);
	}

	synchronized File file(String name) {
		return files.get(name);
	}

	/** The token an answer carries: one per account, from the gagaId the request names. */
	String token(WebApi.Call call) {
		String gagaId = call.str("gagaId");
		return gagaId.isEmpty() ? "" : "token-" + gagaId;
	}
}
