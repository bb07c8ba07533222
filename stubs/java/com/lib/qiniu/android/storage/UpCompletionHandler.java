/*
 * Stand-in for the qiniu Android SDK's UpCompletionHandler (not served): told the stored key, the
 * outcome and the response body of one UploadManager.put, on the main thread.
 */
package com.lib.qiniu.android.storage;

import com.lib.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
	void complete(String key, ResponseInfo info, JSONObject response);
}
