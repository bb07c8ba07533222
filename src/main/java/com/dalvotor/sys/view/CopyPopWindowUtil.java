/*
 * A TextView that, on a long press, shows a small popup above the touch point and copies the
 * view's text to the clipboard when the popup is tapped. Every touch goes through a
 * GestureDetector whose listener, MyGesturer, calls showPopupMenu. The popup's width and height
 * start as dp defaults that init converts to pixels, and they are replaced by the popup's measured
 * size after its first layout, so later popups are placed using the real size.
 */
package com.dalvotor.sys.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.util.Util;

public class CopyPopWindowUtil extends TextView {
    /**
     * Size in dp until init converts it to pixels; measured pixels replace it later.
     */
    private int copyWidth=60;
    private int copyHeight=30;
    View CopyView;
    PopupWindow popupWindow;
    private TextView tv_popup_show;
    GestureDetector gestureDetector ;
    public CopyPopWindowUtil(Context context) {
        super(context);
        init(context);
    }

    public CopyPopWindowUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CopyPopWindowUtil(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public void init(Context context){
        CopyView =LayoutInflater.from(context).inflate(R.layout.copy_popup_window_menu, null);
        tv_popup_show=(TextView)CopyView.findViewById(R.id.tv_popup_show);
        tv_popup_show.setText(context.getResources().getString(R.string.copy));
        // The copy label passed here is replaced at long-press time by the view's own text,
        // because the listener's view is this TextView.
        gestureDetector = new GestureDetector(context ,new MyGesturer( context,this,context.getString(R.string.copy)));
        copyWidth= Util.dip2px(context,copyWidth);
        copyHeight= Util.dip2px(context,copyHeight);
        setOnTouchListener(listener);
        setBackgroundResource(R.drawable.application_bg_selector);
    }

    /**
     * temp must hold at least the x and y screen position for the popup; each call builds a new
     * PopupWindow around the same inflated view.
     */
    public void showPopupMenu(final Context context , final String text, View v,int ... temp){
        popupWindow = new PopupWindow(CopyView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable lets the focusable popup close on an outside touch, which older
        // platform versions do only when a background is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, temp[0], temp[1]);
        LinearLayout popClick = (LinearLayout) CopyView.findViewById(R.id.popup_window_menu);
        //复制文本并关闭弹出框
        popClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Returns true for every event, so the view's own touch handling, including ordinary click
     * listeners, is bypassed and only the gesture detector reacts.
     */
    View.OnTouchListener listener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
        }
    };

    /**
     * True when the pointer moved at most 10 on each axis and was held for at least longPressTime:
     * a move of 4 and 7 after 600 ms, with a 500 ms threshold, gives true.
     */
    private boolean isLongPressed(float lastX, float lastY, float thisX,
                                  float thisY, long lastDownTime, long thisEventTime,
                                  long longPressTime) {
        float offsetX = Math.abs(thisX - lastX);
        float offsetY = Math.abs(thisY - lastY);
        long intervalTime = thisEventTime - lastDownTime;
        if (offsetX <= 10 && offsetY <= 10 && intervalTime >= longPressTime) {
            return true;
        }
        return false;

    }


    private class MyGesturer extends GestureDetector.SimpleOnGestureListener
    {
        private long downTime=0;
        private float downX;
        private float downY;
        private Context context;
        private View v;
        private String s;

        MyGesturer(Context c,View v,String s) {
            this.context=c;
            this.v=v;
            this.s=s;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Records the time and this view's own position, not the touch coordinates.
            downTime=System.currentTimeMillis();
            downX = getX();
            downY= getY();
            return super.onDown(e);
        }
        public void onLongPress(MotionEvent e) {
            int x = (int) e.getRawX();
            int y = (int) e.getRawY();
            if(v instanceof TextView){
                s =((TextView)v).getText().toString().trim();
            }
            // Placement uses raw screen coordinates: a touch at (500, 800) with a 120 by 60 popup
            // puts it at (440, 710), centered horizontally and 30 pixels above its height.
            showPopupMenu(context,s,v,x-copyWidth/2,y-copyHeight-30);
            ViewTreeObserver vto2 = CopyView.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs once: the listener removes itself, then stores the measured size for
                    // the next placement.
                    CopyView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    copyWidth=CopyView.getWidth();
                    copyHeight=CopyView.getHeight();
                }
            });
        }
    }
}
