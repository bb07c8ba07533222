package com.dalvotor.gaga;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpParams;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;

/**
 * Android's own Apache HttpClient (DefaultHttpClient) routes its requests through the system's proxy; the served
 * httpclient 4.5 that stands in for it here goes direct. This shadow gives it the platform's route planner, so the
 * app's downloads (face packs) reach the web API stand-in through the proxy the tests set, like every other request.
 * Its https scheme gets a socket factory that 4.5 can layer, so https goes through the proxy inside a tunnel
 * (CONNECT) and TLS, as on a device, not to the proxy in the clear.
 */
@Implements(value = AbstractHttpClient.class, isInAndroidSdk = false)
public class ShadowAbstractHttpClient {

	@RealObject
	private AbstractHttpClient client;

	@Implementation
	protected HttpRoutePlanner createHttpRoutePlanner() {
		client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", 443, new SchemeLayeredSocketFactory() {
			@Override
			public Socket createLayeredSocket(Socket socket, String host, int port, HttpParams params) throws java.io.IOException {
				return HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(socket, host, port, true);
			}

			@Override
			public Socket createSocket(HttpParams params) {
				return new Socket();
			}

			@Override
			public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
					throws java.io.IOException {
				socket.connect(remote);
				return socket;
			}

			@Override
			public boolean isSecure(Socket socket) {
				return socket instanceof javax.net.ssl.SSLSocket;
			}
		}));
		return new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault());
	}
}
