/* Stand-in for the Easemob IM SDK's EMChatRoomChangeListener (not served): hears changes of the
 * chat rooms the current user is in. */
package com.easemob;

public interface EMChatRoomChangeListener {

	void onChatRoomDestroyed(String roomId, String roomName);

	void onMemberJoined(String roomId, String participant);

	void onMemberExited(String roomId, String roomName, String participant);

	void onMemberKicked(String roomId, String roomName, String participant);
}
