/*
 * Attaches a long-press popup menu with optional translate and delete entries to a LinearLayout.
 * The static addLongClickListener builds an instance whose constructor inflates the popup, sets
 * the entries from isTrans and isDelete, and installs itself as the view's touch listener; that
 * listener reference is what keeps the instance alive. Touches go to a GestureDetector, a long
 * press shows the popup above the finger, and tapping an entry closes the popup before calling
 * translate or delete on the OnPopClickListener.
 */
package com.dalvotor.sys.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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
import com.dalvotor.gaga.news.action.OnPopClickListener;

public class LongClickUtil implements View.OnClickListener, View.OnTouchListener{
    private Context mContext;
    private PopupWindow popupWindow;
    private View windowView;
    private TextView tv_trans;
    private TextView tv_delete;
    private int windowWidth;
    private int windowHeight;
    private OnPopClickListener listener;
    private GestureDetector gestureDetector;
    private LinearLayout clickView;
    private int isTrans; /* 0 don`t show  1 translate  2 retranslate */
    private boolean isDelete;
    private String copyText;
    private LongClickUtil(Context context , View clickView, String copyText ,int isTrans ,boolean isDelete , OnPopClickListener onPopClickListener){
    	mContext = context;
        this.copyText = copyText;
        this.listener = onPopClickListener;
        // clickView must be a LinearLayout, otherwise this cast throws.
        this.clickView = (LinearLayout) clickView;
        this.isTrans = isTrans;
        this.isDelete = isDelete;
        windowView = LayoutInflater.from(context).inflate(R.layout.popupwindow_long_click, null);
        // Initial popup size from dimension resources; the first long press replaces it with the
        // measured size.
        windowWidth = mContext.getResources().getDimensionPixelSize(R.dimen.longclick_window_width);
        windowHeight = mContext.getResources().getDimensionPixelSize(R.dimen.longclick_window_height);
        gestureDetector = new GestureDetector(mContext, new MyGesturer());
        clickView.setOnTouchListener(this);    
        initView();
        initListener();
    }

    /**
     * 对控件添加长按监听事件
     * */
    public static void addLongClickListener(Context context , View clickView, String copyText ,int isTrans ,boolean isDelete , OnPopClickListener onPopClickListener){
        new LongClickUtil(context, clickView, copyText , isTrans , isDelete , onPopClickListener);    
    }
    
    private void initView(){
        tv_trans = (TextView) windowView.findViewById(R.id.tv_trans);
        tv_delete = (TextView) windowView.findViewById(R.id.tv_delete);
        // isTrans 1 and 2 differ only in the label; any other value leaves the layout's own
        // visibility and text.
        if(isTrans == 0){
            tv_trans.setVisibility(View.GONE);
        }else if(isTrans == 1) {
            tv_trans.setVisibility(View.VISIBLE);
            tv_trans.setText(R.string.translate);
        }else if(isTrans == 2) {
            tv_trans.setVisibility(View.VISIBLE);
            tv_trans.setText(R.string.re_translate);
        }
        if(isDelete){
            tv_delete.setVisibility(View.VISIBLE);
        }else{
            tv_delete.setVisibility(View.GONE);
        }
    }
    private void initListener(){
        tv_trans.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

    }
    
    @Override
    public void onClick(View v) {
        // Both entries dismiss the popup before notifying, so the listener runs with the menu
        // already closed.
        switch (v.getId()) {
        case R.id.tv_trans:
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if(listener != null){
                listener.translate();
            }
            break;
        case R.id.tv_delete:
            if(popupWindow != null){
                popupWindow.dismiss();
            }
            if(listener != null){
                listener.delete();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result is returned, so events it does not handle reach the view's own
        // handling.
        return gestureDetector.onTouchEvent(event);
    }

    
    public void showPopupWindow(int... location){
        // Nothing is shown when both entries are hidden, since the popup would be empty.
        if(isDelete || isTrans != 0){
            popupWindow = new PopupWindow(windowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAtLocation(clickView, Gravity.NO_GRAVITY, location[0], location[1]);
        }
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
            // The popup is centered on the finger and raised by its height plus 30 px; e.g. x=540,
            // y=1000 with a 300x120 px window gives left 390, top 850.
            showPopupWindow(x - windowWidth / 2, y - windowHeight - 30);
            ViewTreeObserver vto2=windowView.getViewTreeObserver();
            // Each long press registers a one-shot listener that records the laid-out size and
            // removes itself, so later presses use measured dimensions.
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
              @Override
              public void onGlobalLayout() {
                windowView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                windowWidth= windowView.getWidth();
                windowHeight=windowView.getHeight();

              }
            });
        }
        }

    /**
     * 判断是否是长按
     * @param distanceX：x轴偏移值，单位px
     * @param distanceY：y轴偏移值，单位px
     * @param intervalTime：按下的时长
     * @param longPressTime：长按的最短时长
     * */
    static boolean isLongPressed(float distanceX, float distanceY, long intervalTime, long longPressTime) {
        // Both offsets must be at most 10 px and the press must last at least longPressTime; e.g.
        // (4, 7, 600, 500) is true, (12, 0, 600, 500) is false.
        return distanceX <= 10 && distanceY <= 10 && intervalTime >= longPressTime;
    }

}
