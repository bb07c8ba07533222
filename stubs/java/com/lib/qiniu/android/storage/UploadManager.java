/*
 * Stand-in for the qiniu Android SDK's UploadManager (not served, and the qiniu cloud can't be had):
 * put keeps the file's bytes in a local photo store, <app files dir, else java.io.tmpdir>/qiniu/<key>,
 * and then tells the handler on the main thread.
 *
 * The upload token is read the way the cloud reads it, "accessKey:sign:urlsafe-base64(put policy JSON)":
 * the policy's scope ("bucket" or "bucket:key") and returnBody (a JSON text whose $(key), $(etag),
 * $(fsize), $(bucket) and $(fname) are filled in) are honoured. The key is the one given, else the
 * scope's key, else the content hash. Without a returnBody the response is {"key":..., "hash":...}.
 * A token that carries no policy is taken as one without scope key or returnBody.
 * A file that can't be read completes with a failed ResponseInfo and no response.
 */
package com.lib.qiniu.android.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.lib.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UploadManager {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public UploadManager() {
	}

	public void put(String filePath, String key, String token,
			final UpCompletionHandler completionHandler, UploadOptions options) {
		File file = new File(filePath);
		byte[] data;
		try {
			data = readAll(file);
		} catch (IOException e) {
			finish(completionHandler, key, new ResponseInfo(-1, "file can't be read: " + e.getMessage()), null);
			return;
		}

		String hash = sha1Hex(data);
		String bucket = "";
		String returnBody = null;
		JSONObject policy = readPolicy(token);
		if (policy != null) {
			String scope = policy.optString("scope", "");
			int colon = scope.indexOf(':');
			bucket = colon < 0 ? scope : scope.substring(0, colon);
			if (key == null && colon >= 0) {
				key = scope.substring(colon + 1);
			}
			returnBody = policy.optString("returnBody", null);
		}
		if (key == null) {
			key = hash;
		}

		JSONObject response;
		try {
			if (returnBody == null) {
				response = new JSONObject();
				response.put("key", key);
				response.put("hash", hash);
			} else {
				response = new JSONObject(returnBody
						.replace("$(key)", JSONObject.quote(key))
						.replace("$(etag)", JSONObject.quote(hash))
						.replace("$(fsize)", String.valueOf(data.length))
						.replace("$(bucket)", JSONObject.quote(bucket))
						.replace("$(fname)", JSONObject.quote(file.getName())));
			}
		} catch (JSONException e) {
			finish(completionHandler, key, new ResponseInfo(400, "bad returnBody: " + e.getMessage()), null);
			return;
		}

		File stored = new File(new File(storeRoot(), "qiniu"), key);
		try {
			write(stored, data);
		} catch (IOException e) {
			finish(completionHandler, key, new ResponseInfo(-1, "can't store: " + e.getMessage()), null);
			return;
		}
		finish(completionHandler, key, new ResponseInfo(200, null), response);
	}

	private static void finish(final UpCompletionHandler handler, final String key,
			final ResponseInfo info, final JSONObject response) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				handler.complete(key, info, response);
			}
		});
	}

	/** The put policy inside an upload token, or null when the token carries none. */
	private static JSONObject readPolicy(String token) {
		if (token == null) {
			return null;
		}
		String[] parts = token.split(":");
		if (parts.length != 3) {
			return null;
		}
		try {
			byte[] json = Base64.decode(parts[2], Base64.URL_SAFE | Base64.NO_WRAP);
			return new JSONObject(new String(json, "UTF-8"));
		} catch (IllegalArgumentException e) {
			return null;
		} catch (JSONException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/** The application's files dir when an application runs, else the JVM's temp dir. */
	private static File storeRoot() {
		try {
			Object app = Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			if (app != null) {
				File dir = ((Context) app).getFilesDir();
				if (dir != null) {
					return dir;
				}
			}
		} catch (Exception e) {
			// no running application: fall through
		}
		return new File(System.getProperty("java.io.tmpdir"));
	}

	private static byte[] readAll(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void write(File file, byte[] data) throws IOException {
		File parent = file.getParentFile();
		if (!parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("can't create " + parent);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private static String sha1Hex(byte[] data) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(data);
			StringBuilder sb = new StringBuilder(d.length * 2);
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
