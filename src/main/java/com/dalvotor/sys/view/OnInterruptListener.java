/*
 * Callback for touch events that InterruptLayout intercepts; that layout ignores the return value.
 */
package com.dalvotor.sys.view;

import android.view.MotionEvent;

public interface OnInterruptListener {

	abstract boolean OnInterrupt(MotionEvent ev);

}
