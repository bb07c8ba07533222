/* Stand-in for the Easemob IM SDK's EMConnectionListener (not served): hears when the in-process
 * IM connects (a user logs in) or drops the connection with an error code (-1014: the account
 * logged in on another device; -1023: the account was removed). */
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
