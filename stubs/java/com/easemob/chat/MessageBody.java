/* Stand-in for the Easemob IM SDK's MessageBody (not served): the base of the message bodies of
 * the in-process IM (text, cmd, image, voice, video). EMMessage.getBody() returns it; callers cast
 * it to the body of the message's type. */
package com.easemob.chat;

import android.os.Parcel;

public abstract class MessageBody {

	private static final int KIND_TEXT = 1;
	private static final int KIND_CMD = 2;
	private static final int KIND_IMAGE = 3;
	private static final int KIND_VOICE = 4;
	private static final int KIND_VIDEO = 5;

	/** The copy that the receiver of a message gets. */
	abstract MessageBody copy();

	/** Writes the fields of the body (without its kind). */
	abstract void writeFields(Parcel out);

	static void write(MessageBody body, Parcel out) {
		if (body instanceof TextMessageBody) {
			out.writeInt(KIND_TEXT);
		} else if (body instanceof CmdMessageBody) {
			out.writeInt(KIND_CMD);
		} else if (body instanceof ImageMessageBody) {
			out.writeInt(KIND_IMAGE);
		} else if (body instanceof VoiceMessageBody) {
			out.writeInt(KIND_VOICE);
		} else if (body instanceof VideoMessageBody) {
			out.writeInt(KIND_VIDEO);
		} else {
			out.writeInt(0);
			return;
		}
		body.writeFields(out);
	}

	static MessageBody read(Parcel in) {
		switch (in.readInt()) {
		case KIND_TEXT:
			return new TextMessageBody(in);
		case KIND_CMD:
			return new CmdMessageBody(in);
		case KIND_IMAGE:
			return new ImageMessageBody(in);
		case KIND_VOICE:
			return new VoiceMessageBody(in);
		case KIND_VIDEO:
			return new VideoMessageBody(in);
		default:
			return null;
		}
	}
}
