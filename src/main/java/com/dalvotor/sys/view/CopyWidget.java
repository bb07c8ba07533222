/*
 * Makes a RelativeLayout a long-press copy target: a long press anywhere on it shows a small popup
 * above the finger, and tapping the popup puts the chosen child TextView's trimmed text on the
 * clipboard. onFinishInflate must run before any touch, because it builds the popup view and the
 * GestureDetector that the touch listener uses. Popup placement starts from a 70x30 dp estimate
 * and switches to the measured size once the popup has been laid out.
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
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.util.Util;

public class CopyWidget extends RelativeLayout {

  private Context mContext;
  GestureDetector gestureDetector;
  public CopyWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    initContext(context);
  }


  public CopyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initContext(context);
  }

  /**
   * 布局initView完成监听
   * */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    initViewListener(mContext);
  }

  public void initContext(Context context) {
    mContext = context;
  }


  private View copyTv;
  private int copyWidth=0;
  private int copyHeight=0;
  View CopyView;
  private TextView tv_popup_show;
  void initViewListener(Context context){
    // The text source is child 1, or child 2 when child 1 is not a TextView; child 2 is taken
    // without a type check, and if it is not a TextView, long presses show nothing.
    copyTv=getChildAt(1);
    if(!(copyTv instanceof TextView)){
      copyTv=getChildAt(2);
    }

    // Estimated popup size in pixels, used for the first placement only; onLongPress overwrites
    // both with measured values.
    copyWidth= Util.dip2px(context,70);
    copyHeight=Util.dip2px(context,30);
    CopyView= LayoutInflater.from(context).inflate(R.layout.copy_popup_window_menu, null);
    tv_popup_show= (TextView) CopyView.findViewById(R.id.tv_popup_show);
    tv_popup_show.setText(context.getResources().getString(R.string.copy));
    // The label passed here is only a starting value; onLongPress replaces it with the text view's
    // current trimmed text.
    gestureDetector=new GestureDetector(context,new MyGesturer(context,copyTv,context.getString(R.string.copy)));
    this.setOnTouchListener(listener);
  }

  OnTouchListener listener=new OnTouchListener() {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      gestureDetector.onTouchEvent(event);
      // Returning true consumes every touch on this layout, so the detector sees the whole
      // sequence and can report a long press.
      return true;
    }
  };

  private class MyGesturer extends GestureDetector.SimpleOnGestureListener{
    private String s;
    private View v;
    private Context context;

    MyGesturer(Context c, View v, String s){
      this.context=c;
      this.v=v;
      this.s=s;
    }

    @Override
    public void onLongPress(MotionEvent e) {
      int x = (int)e.getRawX();
      int y = (int)e.getRawY();


      if (v instanceof TextView){
        s=((TextView) v).getText().toString().trim();
      // Centers the popup on the finger and raises it by its height plus 30 px; e.g. x=500, y=900
      // with a 210x90 px popup gives left 395, top 780.
      showPopupMenu(context, s,v,x-copyWidth/2,y-copyHeight-30);
      }
      ViewTreeObserver vto2=CopyView.getViewTreeObserver();
      vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
        @Override
        public void onGlobalLayout() {
          CopyView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          copyWidth= CopyView.getWidth();
          copyHeight=CopyView.getHeight();
        }
      });

    }
  }

  PopupWindow popupWindow;
  /**
   * Expects at least two location values, screen x then y; each call wraps the shared popup view
   * in a new PopupWindow.
   */
  public void showPopupMenu(final Context context, final String text, View v, int... showLocationXY){

    // 一个自定义的布局，作为显示的内容
    popupWindow= new PopupWindow(CopyView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    popupWindow.setFocusable(true);
    popupWindow.setAnimationStyle(R.style.copy_widget_pop_style);
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    popupWindow.showAtLocation(this,Gravity.NO_GRAVITY,showLocationXY[0],showLocationXY[1]);

    final LinearLayout popClick = (LinearLayout) CopyView.findViewById(R.id.popup_window_menu);
    popClick.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses the older text clipboard API; the copied text is the one captured when the popup
        // was shown.
        cmb.setText(text);
        popupWindow.dismiss();
      }
    });
  }
}
