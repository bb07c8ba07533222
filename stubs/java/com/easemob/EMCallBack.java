/* Stand-in for the Easemob IM SDK's EMCallBack (not served): the result of an IM operation
 * (log-in, send, download). The in-process IM calls it on the caller's thread. */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
