/*
 * Single-method callback interface: callers invoke notifyUI with no arguments and receive no
 * result.
 */
package com.dalvotor.sys.common;

public interface NotifyUIListener {
	void notifyUI();
}
