package com.dalvotor.server;

/**
 * The web API stand-in's paths for the wallet: balances, recharge, withdraw, records, red packets, pay passwords, cards, orders, gifts and translation packages (see {@link WebApi}).
 */
final class WalletApi {

	private WalletApi() {
	}

	static void register(final WebApi api) {
	}
}
