/*
 * TextView that shows a one-item popup menu above the finger on long press; tapping the item calls
 * the registered LongClickListener and closes the popup. Every constructor does the same wiring:
 * the popup view, its click handler, a 70x30 dp size estimate and a touch listener that feeds a
 * GestureDetector. setPopupViewText either relabels the item or, with -1, turns the popup off.
 */
package com.dalvotor.sys.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.util.Util;

public class LongClickTextView extends TextView {

  private PopupWindow popupWindow;
  private View           popupView;
  private int            windowWidth;
  private int            windowHeight;
  private int MOVE_TAG ;
  private LongClickListener listener;
  private GestureDetector gestureDetector;

  private Context context;

  public LongClickTextView(Context context) {
    super(context);
    this.context = context;
    initPopupView();
  }

  public LongClickTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initPopupView();
  }

  public LongClickTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    initPopupView();
  }

  /**
   * 初始化弹出框视图
   */
  private void initPopupView() {
    // Gap in pixels kept between the popup's bottom edge and the touch point.
    MOVE_TAG=Util.dip2px(context,10);
    popupView = LayoutInflater.from(context).inflate(R.layout.copy_popup_window_menu, null);
    LinearLayout popClick = (LinearLayout) popupView.findViewById(R.id.popup_window_menu);
     tv_popup_show= (TextView) popupView.findViewById(R.id.tv_popup_show);
    popClick.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onLongCLick();
        }
        popupWindow.dismiss();
      }
    });
    windowWidth = Util.dip2px(context,70);
    windowHeight =  Util.dip2px(context,30);
    gestureDetector = new GestureDetector(context, new MyGesturer());
    this.setOnTouchListener(new OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning the detector's result lets events it does not handle fall through to the
        // TextView's own touch handling.
        return gestureDetector.onTouchEvent(event);
      }
    });
  }


  TextView tv_popup_show;
  public void showPopupWindow(int... location) {
    // Any popup still open from this view is closed first, so at most one is visible at a time.
    if (popupWindow != null) {
      popupWindow.dismiss();
    }
    popupWindow = null;
    popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setFocusable(true);
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    // location holds raw screen x then y; at least two values are required.
    popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, location[0], location[1]);
  }


 boolean isShow=true;

  public void setLongClickListener(LongClickListener listener) {
    this.listener = listener;
  }

  public interface LongClickListener {
    public void onLongCLick();
  }

  private class MyGesturer extends GestureDetector.SimpleOnGestureListener {
    long downTime = 0;

    @Override
    public boolean onDown(MotionEvent e) {

      downTime = System.currentTimeMillis();
      return super.onDown(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {

      int x = (int) e.getRawX();
      int y = (int) e.getRawY();

      if(isShow){
      // E.g. at density 2 with x=400, y=800: a 140x60 px window and a 20 px gap give left 330, top
      // 720.
      showPopupWindow(x - windowWidth / 2, y - windowHeight - MOVE_TAG);
    }
    }
  }

  /**
   * 设置菜单文字
   * */

  public void  setPopupViewText(int stringID){

    // -1 is a sentinel that hides the menu instead of naming a string resource; any other value
    // becomes the item label.
    if(stringID == -1){
      isShow=false;
    }else{
      isShow=true;
      if(tv_popup_show!=null){
        tv_popup_show.setText(stringID);
      }
    }

  }


}
