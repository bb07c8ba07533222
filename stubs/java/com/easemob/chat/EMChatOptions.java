/* Stand-in for the Easemob IM SDK's EMChatOptions (not served): the options of the in-process IM.
 * Its only option is whether a chat room's owner may leave the room; no room here has an owner,
 * so leaving is never refused. */
package com.easemob.chat;

public class EMChatOptions {

	private boolean chatroomOwnerLeaveAllowed = true;

	EMChatOptions() {
	}

	public void allowChatroomOwnerLeave(boolean allowed) {
		this.chatroomOwnerLeaveAllowed = allowed;
	}
}
