/* Stand-in for the Easemob IM SDK's EMValueCallBack (not served): the result of an IM operation
 * that yields a value, e.g. the groups of the current user. */
package com.easemob;

public interface EMValueCallBack<T> {

	void onSuccess(T value);

	void onError(int error, String errorMsg);
}
