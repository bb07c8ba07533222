/* Stand-in for the Easemob IM SDK's EMNotifierEvent (not served): one event of the in-process IM.
 * getData() is the EMMessage for EventNewMessage, EventNewCMDMessage, EventDeliveryAck and
 * EventReadAck, and a List<EMMessage> for EventOfflineMessage. */
package com.easemob;

public class EMNotifierEvent {

	public enum Event {
		EventNewMessage, EventNewCMDMessage, EventOfflineMessage, EventDeliveryAck, EventReadAck
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public Event getEvent() {
		return event;
	}
}
