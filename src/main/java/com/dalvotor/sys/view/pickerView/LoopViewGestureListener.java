/*
 * Feeds a GestureDetector's vertical fling speed into the picker's scrollBy.
 */
package com.dalvotor.sys.view.pickerView;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    final PickerView pickerView;

    LoopViewGestureListener(PickerView loopview) {
        super();
        pickerView = loopview;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
        // Horizontal speed is ignored; returning true consumes the fling.
        pickerView.scrollBy(velocityY);
        return true;
    }
}
