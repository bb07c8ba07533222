/* Stand-in for the Easemob IM SDK's FileMessageBody (not served): the base of the bodies that
 * carry a file (image, voice, video). The local url is the file's path on this device. The
 * in-process IM has no file server: on sending it "uploads" the file by giving it the remote url
 * file://<local path> and a secret; the receiver's copy has the same urls, so it points at that
 * same file. */
package com.easemob.chat;

import android.os.Parcel;

import com.easemob.EMCallBack;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {

	String localUrl;
	String remoteUrl;
	String secret;
	/** Told when a download of the attachment finishes; attachments here arrive in place. */
	EMCallBack downloadCallback;

	FileMessageBody(File file) {
		this.localUrl = file.getAbsolutePath();
	}

	FileMessageBody(FileMessageBody other) {
		this.localUrl = other.localUrl;
		this.remoteUrl = other.remoteUrl;
		this.secret = other.secret;
	}

	FileMessageBody(Parcel in) {
		this.localUrl = in.readString();
		this.remoteUrl = in.readString();
		this.secret = in.readString();
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getSecret() {
		return secret;
	}

	public void setDownloadCallback(EMCallBack callback) {
		this.downloadCallback = callback;
	}

	@Override
	void writeFields(Parcel out) {
		out.writeString(localUrl);
		out.writeString(remoteUrl);
		out.writeString(secret);
	}
}
