/* Stand-in for the Easemob IM SDK's TextMessageBody (not served): the text of a TXT message. */
package com.easemob.chat;

import android.os.Parcel;

public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	TextMessageBody(Parcel in) {
		this.message = in.readString();
	}

	public String getMessage() {
		return message;
	}

	@Override
	MessageBody copy() {
		return new TextMessageBody(message);
	}

	@Override
	void writeFields(Parcel out) {
		out.writeString(message);
	}
}
