/*
 * LinearLayout that reports each touch event it is asked to intercept to an optional listener,
 * then intercepts exactly as a plain LinearLayout would.
 */
package com.dalvotor.sys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterruptLayout extends LinearLayout {

  public InterruptLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {

    if (listener != null) {
      // The listener's return value is ignored.
      listener.OnInterrupt(ev);
    }

    return super.onInterceptTouchEvent(ev);
  }

  OnInterruptListener listener;

  public void setOnInterruptListener(OnInterruptListener listener) {
    this.listener = listener;
  }
}
