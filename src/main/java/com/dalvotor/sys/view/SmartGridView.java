/*
 * Grid view whose autoSetAll flag comes from the first attribute of its styleable, or from the
 * setter. When the flag is 1, the grid measures at the full height of all its rows. Move touches
 * are always dropped, so the grid never scrolls itself.
 */
package com.dalvotor.sys.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.dalvotor.gaga.R;

public class SmartGridView extends GridView {
  
    int autoSetAll = 0;  
      
    public SmartGridView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        
        TypedArray typedArray = context.obtainStyledAttributes(attrs,  
                R.styleable.SmartGridView);
          
        // Reads index 0 of the SmartGridView styleable; when that attribute is absent, it keeps
        // the default of 0.
        autoSetAll = typedArray.getInteger(0, autoSetAll);  
          
        typedArray.recycle();  
    }  
  
    public int getAutoSetAll() {  
        return autoSetAll;  
    }  
  
    public void setAutoSetAll(int autoSetAll) {  
        this.autoSetAll = autoSetAll;  
    }  
  
    // autoSetAll为1时按全部内容展开高度
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        if(autoSetAll == 1) {  
            // A measure spec packs the mode into its top two bits, so the size is limited to 30
            // bits. Integer.MAX_VALUE >> 2 is 536870911, the largest such size, which lets AT_MOST
            // give the grid all the height its rows need.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
                MeasureSpec.AT_MOST);  
            super.onMeasure(widthMeasureSpec, expandSpec);  
        } else {  
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
        }  
    }  
      
    // 消费滑动事件，禁止自身滚动
    @Override  
    public boolean  dispatchTouchEvent(MotionEvent ev) {  
        // Returning true for ACTION_MOVE without calling super keeps move events from both the
        // grid and its children. Down, up and other actions still dispatch normally.
        return (ev.getAction() == MotionEvent.ACTION_MOVE) ? true : super.dispatchTouchEvent(ev);  
    }  

}
