package com.dalvotor.server;

/**
 * The web API stand-in's paths for the groups: recommended and own groups, search, info, join requests, members, settings and reports (see {@link WebApi}).
 */
final class GroupApi {

	private GroupApi() {
	}

	static void register(final WebApi api) {
	}
}
