package com.dalvotor.server;

/**
 * The web API stand-in's paths for the news feed: posts, pictures, likes, comments, translation of posts and the upload token (see {@link WebApi}).
 */
final class NewsApi {

	private NewsApi() {
	}

	static void register(final WebApi api) {
	}
}
