/* Stand-in for the Easemob IM SDK's VideoMessageBody (not served): the video of a VIDEO message,
 * its thumbnail, its length in seconds and its file size (see FileMessageBody for its urls). On
 * sending, the thumbnail gets the url file://<its path>, as the file does. */
package com.easemob.chat;

import android.os.Parcel;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {

	private final String localThumb;
	String thumbnailUrl;
	private final int length;
	private final long fileLength;

	public VideoMessageBody(File videoFile, String thumbPath, int length, long fileLength) {
		super(videoFile);
		this.localThumb = thumbPath;
		this.length = length;
		this.fileLength = fileLength;
	}

	VideoMessageBody(VideoMessageBody other) {
		super(other);
		this.localThumb = other.localThumb;
		this.thumbnailUrl = other.thumbnailUrl;
		this.length = other.length;
		this.fileLength = other.fileLength;
	}

	VideoMessageBody(Parcel in) {
		super(in);
		this.localThumb = in.readString();
		this.thumbnailUrl = in.readString();
		this.length = in.readInt();
		this.fileLength = in.readLong();
	}

	public int getLength() {
		return length;
	}

	public String getLocalThumb() {
		return localThumb;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public long getVideoFileLength() {
		return fileLength;
	}

	@Override
	MessageBody copy() {
		return new VideoMessageBody(this);
	}

	@Override
	void writeFields(Parcel out) {
		super.writeFields(out);
		out.writeString(localThumb);
		out.writeString(thumbnailUrl);
		out.writeInt(length);
		out.writeLong(fileLength);
	}
}
