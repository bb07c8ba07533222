/* Stand-in for the Easemob IM SDK's ImageMessageBody (not served): the picture of an IMAGE
 * message (see FileMessageBody for its urls). */
package com.easemob.chat;

import android.os.Parcel;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

	public ImageMessageBody(File imageFile) {
		super(imageFile);
	}

	ImageMessageBody(ImageMessageBody other) {
		super(other);
	}

	ImageMessageBody(Parcel in) {
		super(in);
	}

	@Override
	MessageBody copy() {
		return new ImageMessageBody(this);
	}
}
