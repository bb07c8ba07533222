/* Stand-in for the Easemob IM SDK's VoiceMessageBody (not served): the recording of a VOICE
 * message and its length in seconds (see FileMessageBody for its urls). */
package com.easemob.chat;

import android.os.Parcel;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {

	private final int length;

	public VoiceMessageBody(File voiceFile, int length) {
		super(voiceFile);
		this.length = length;
	}

	VoiceMessageBody(VoiceMessageBody other) {
		super(other);
		this.length = other.length;
	}

	VoiceMessageBody(Parcel in) {
		super(in);
		this.length = in.readInt();
	}

	public int getLength() {
		return length;
	}

	@Override
	MessageBody copy() {
		return new VoiceMessageBody(this);
	}

	@Override
	void writeFields(Parcel out) {
		super.writeFields(out);
		out.writeInt(length);
	}
}
