/*
 * Stand-in for the qiniu Android SDK's ResponseInfo (not served; the qiniu cloud can't be had): the
 * outcome of one UploadManager.put on the local photo store, 200 when the bytes were kept.
 */
package com.lib.qiniu.android.http;

public final class ResponseInfo {

	private final int statusCode;
	private final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}

	@Override
	public String toString() {
		return "{statusCode:" + statusCode + ", error:" + error + "}";
	}
}
