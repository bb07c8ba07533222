package com.dalvotor.server;

/**
 * The web API stand-in's paths for the me and settings: my page, profile fields, bindings, passwords, switches, feedback, events and the upgrade check (see {@link WebApi}).
 */
final class MeApi {

	private MeApi() {
	}

	static void register(final WebApi api) {
	}
}
