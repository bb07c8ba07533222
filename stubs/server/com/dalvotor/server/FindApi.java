package com.dalvotor.server;

/**
 * The web API stand-in's paths for the people: recommendations, search, likes, visitors, home pages, reports and the friend removal and remark (see {@link WebApi}).
 */
final class FindApi {

	private FindApi() {
	}

	static void register(final WebApi api) {
	}
}
