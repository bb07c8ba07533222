package com.dalvotor.server;

/**
 * The web API stand-in's paths for the one-to-one chat: translation of messages, blocking, customer service, face packs (see {@link WebApi}).
 */
final class ChatApi {

	private ChatApi() {
	}

	static void register(final WebApi api) {
	}
}
