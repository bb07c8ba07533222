package com.dalvotor.server;

/**
 * The web API stand-in's paths for the contacts: friends, friend requests, service accounts, people one may know and phone contact matching (see {@link WebApi}).
 */
final class ContactApi {

	private ContactApi() {
	}

	static void register(final WebApi api) {
	}
}
