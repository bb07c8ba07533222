/*
 * Single-method callback interface: onComplete takes no arguments and returns nothing to the
 * caller.
 */
package com.dalvotor.sys.common;

public interface OnCompleteListener {
	void onComplete();
}
