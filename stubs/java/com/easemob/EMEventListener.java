/* Stand-in for the Easemob IM SDK's EMEventListener (not served): hears the in-process IM's
 * events (new messages, offline messages, acks) for the logged-in user. */
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
