/*
 * Stand-in for the qiniu Android SDK's UploadOptions (not served): the type of UploadManager.put's
 * last argument. The app always passes null, so it has no members.
 */
package com.lib.qiniu.android.storage;

public final class UploadOptions {

	private UploadOptions() {
	}
}
