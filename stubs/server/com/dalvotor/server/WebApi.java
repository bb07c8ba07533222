package com.dalvotor.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's web API hosts (webapi.chatservice.example, api.service.example, webapi.example and the
 * other *.example hosts the code names). It is not the real backend: one small in-process server on a free
 * loopback port that the app reaches through the JVM's proxy settings, so no URL in the app changes. Plain
 * requests arrive with absolute URIs; https ones arrive as CONNECT and are answered inside TLS with a certificate
 * made at start-up for those hosts (the JVM that uses the stand-in trusts it through {@link #useAsProxy()}).
 *
 * Every answer is the envelope ApiUtil reads (code 200, status, token) with the fields the caller's response
 * class reads, computed from the request and from what earlier requests stored in {@link #store}: the area
 * classes beside this one ({@link AccountApi}, ...) register the paths their jobs call. A path nobody registered
 * answers 404.
 */
public final class WebApi {

	/** One registered path. It returns the answer's fields (a JsonObject, or any object Gson turns into one). */
	public interface Route {
		Object answer(Call call) throws Exception;
	}

	/** Hosts that the app calls over https. */
	private static final String[] TLS_HOSTS = { "webapi.example", "webapi.social.example", "webapi.walletapp.example",
			"share.example", "faces.example", "webapi.chatservice.example", "api.service.example",
			"webapi.service.example", "webapi.app.example", "sources.facepacks.example", "sources.facepack.example",
			"download.example" };

	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	private final ServerSocket serverSocket;
	private final SSLContext tls;
	private volatile boolean running = true;

	/** What earlier requests stored. */
	public final Store store = new Store();
	/** The paths whose requests fail. */
	private final Set<String> failing = ConcurrentHashMap.newKeySet();
	/** The paths asked for in plain http, not inside TLS. */
	public final Set<String> plain = ConcurrentHashMap.newKeySet();
	/** The status a path answers with when a test or the start forces one; path -> status. */
	private final Map<String, Integer> forced = new ConcurrentHashMap<String, Integer>();

	private static WebApi instance;

	/** The one stand-in of this JVM (class loader), started on first use with every area's paths. */
	public static synchronized WebApi get() {
		if (instance == null) {
			try {
				instance = new WebApi();
			} catch (Exception e) {
				throw new IllegalStateException("the web API stand-in could not start", e);
			}
			AccountApi.register(instance);
			FindApi.register(instance);
			NewsApi.register(instance);
			ChatApi.register(instance);
			GroupApi.register(instance);
			ContactApi.register(instance);
			MeApi.register(instance);
			WalletApi.register(instance);
		}
		return instance;
	}

	private WebApi() throws Exception {
		tls = makeTls();
		serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					try {
						final Socket socket = serverSocket.accept();
						Thread worker = new Thread(new Runnable() {
							@Override
							public void run() {
								serve(socket);
							}
						}, "web-api-stand-in");
						worker.setDaemon(true);
						worker.start();
					} catch (IOException e) {
						if (running) {
							e.printStackTrace();
						}
					}
				}
			}
		}, "web-api-stand-in-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	/** Points this JVM's http and https proxies at the stand-in and trusts its certificate. */
	public WebApi useAsProxy() {
		String port = String.valueOf(port());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		return this;
	}

	/** A URL on the stand-in itself, for data it hands out (download links). */
	public String localUrl(String path) {
		return "http://127.0.0.1:" + port() + path;
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** Makes the path answer the given status with no fields (e.g. a server error), until {@link #reset()}. */
	public void force(String path, int status) {
		forced.put(path, status);
	}

	/** Makes requests for the path fail (an HTTP 500), until {@link #reset()}. */
	public void fail(String path) {
		failing.add(path);
	}

	/** Forgets everything stored and forced. */
	public void reset() {
		store.clear();
		forced.clear();
		failing.clear();
		plain.clear();
	}

	// ---------------------------------------------------------------- requests

	/** A request as a route sees it. */
	public static final class Call {
		public final String method;
		public final String path;
		public final String query;
		public final Map<String, String> headers;
		public final String body;
		public final WebApi api;
		private JsonObject json;

		Call(WebApi api, String method, String path, String query, Map<String, String> headers, String body) {
			this.api = api;
			this.method = method;
			this.path = path;
			this.query = query;
			this.headers = headers;
			this.body = body;
		}

		/** The JSON body (an empty object when there is none). */
		public JsonObject json() {
			if (json == null) {
				JsonElement e = body == null || body.trim().isEmpty() ? null : JsonParser.parseString(body);
				json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
			}
			return json;
		}

		/** A field of the JSON body as text, "" when absent. */
		public String str(String name) {
			JsonElement e = json().get(name);
			return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}

		/** The path segment at index (counting from the end when negative). */
		public String segment(int index) {
			String[] parts = path.split("/");
			return parts[index < 0 ? parts.length + index : index];
		}
	}

	/** Server time as the app parses it: UTC "yyyy-MM-dd HH:mm:ss". */
	static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/** An answer with a status other than 0 and no other fields. */
	public static JsonObject status(int status) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		return o;
	}

	private void serve(Socket socket) {
		try {
			socket.setSoTimeout(20000);
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			String[] head = readHead(in);
			if (head == null) {
				return;
			}
			String[] line = head[0].split(" ");
			boolean tlsCall = "CONNECT".equals(line[0]);
			if (tlsCall) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				String host = line[1].split(":")[0];
				SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, host, socket.getPort(), true);
				ssl.setUseClientMode(false);
				in = new BufferedInputStream(ssl.getInputStream());
				out = ssl.getOutputStream();
				head = readHead(in);
				if (head == null) {
					return;
				}
				line = head[0].split(" ");
			}
			Map<String, String> headers = new HashMap<String, String>();
			for (int i = 1; i < head.length; i++) {
				int colon = head[i].indexOf(':');
				if (colon > 0) {
					headers.put(head[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), head[i].substring(colon + 1).trim());
				}
			}
			byte[] body = new byte[0];
			if (headers.containsKey("content-length")) {
				body = readFully(in, Integer.parseInt(headers.get("content-length")));
			}
			URI uri = URI.create(line[1]);
			if (!tlsCall) {
				plain.add(uri.getRawPath());
			}
			Call call = new Call(this, line[0], uri.getRawPath(), uri.getRawQuery(), headers,
					new String(body, StandardCharsets.UTF_8));
			answer(call, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void answer(Call call, OutputStream out) throws IOException {
		// a file kept under the request's own path (any host), or under /files/
		boolean files = call.path.startsWith("/files/");
		File file = store.file(files ? call.path.substring("/files/".length()) : call.path);
		if (files || file != null) {
			if (file != null && file.isFile()) {
				write(out, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
			} else {
				write(out, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		if (failing.contains(call.path)) {
			write(out, 500, "text/plain", "failed".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Route route = routes.get(call.path);
		if (route == null) {
			// paths that end in values (e.g. /User/JobList/{langId}/{token}) register their fixed part
			for (Map.Entry<String, Route> r : routes.entrySet()) {
				if (r.getKey().endsWith("/") && call.path.startsWith(r.getKey())) {
					route = r.getValue();
				}
			}
		}
		if (route == null) {
			write(out, 404, "text/plain", ("no stand-in for " + call.path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		JsonObject answer;
		Integer status = forced.get(call.path);
		if (status != null) {
			answer = status(status);
		} else {
			try {
				Object result = route.answer(call);
				answer = result instanceof JsonObject ? (JsonObject) result
						: result == null ? new JsonObject() : new Gson().toJsonTree(result).getAsJsonObject();
			} catch (Exception e) {
				e.printStackTrace();
				write(out, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		if (!answer.has("code")) {
			answer.addProperty("code", 200);
		}
		if (!answer.has("status")) {
			answer.addProperty("status", 0);
		}
		if (!answer.has("token")) {
			answer.addProperty("token", store.token(call));
		}
		write(out, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void write(OutputStream out, int code, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	private static String[] readHead(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c;
		int matched = 0;
		while ((c = in.read()) != -1) {
			buf.write(c);
			matched = (c == '\r' || c == '\n') ? matched + 1 : 0;
			if (matched == 4) {
				break;
			}
		}
		String text = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1).trim();
		return text.isEmpty() ? null : text.split("\r\n");
	}

	private static byte[] readFully(InputStream in, int length) throws IOException {
		byte[] data = new byte[length];
		int off = 0;
		while (off < length) {
			int n = in.read(data, off, length - off);
			if (n < 0) {
				break;
			}
			off += n;
		}
		return data;
	}

	/** A key and self-signed certificate for the https hosts, made with the JDK's keytool. */
	private static SSLContext makeTls() throws Exception {
		File dir = Files.createTempDirectory("web-api-stand-in").toFile();
		File keystore = new File(dir, "stand-in.p12");
		StringBuilder san = new StringBuilder("SAN=");
		for (int i = 0; i < TLS_HOSTS.length; i++) {
			san.append(i == 0 ? "" : ",").append("dns:").append(TLS_HOSTS[i]);
		}
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname",
				"CN=web api stand-in", "-ext", san.toString(), "-storetype", "PKCS12", "-keystore",
				keystore.getPath(), "-storepass", "stand-in", "-keypass", "stand-in").redirectErrorStream(true).start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keystore);
		try {
			ks.load(in, "stand-in".toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "stand-in".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return context;
	}

}
