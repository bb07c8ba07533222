/* Stand-in for the Easemob IM SDK's CmdMessageBody (not served): the action of a CMD message, a
 * command that the in-process IM hands to the receiver's event listeners (EventNewCMDMessage)
 * without keeping it in any conversation. */
package com.easemob.chat;

import android.os.Parcel;

public class CmdMessageBody extends MessageBody {

	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}

	CmdMessageBody(Parcel in) {
		this.action = in.readString();
	}

	@Override
	MessageBody copy() {
		return new CmdMessageBody(action);
	}

	@Override
	void writeFields(Parcel out) {
		out.writeString(action);
	}
}
