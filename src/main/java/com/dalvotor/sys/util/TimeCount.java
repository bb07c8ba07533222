/*
 * Runs a countdown on a TextView. Each tick shows the whole seconds left in the start color and
 * makes the view unclickable; finishing shows the finish message in the end color and makes the
 * view clickable and enabled again.
 */
package com.dalvotor.sys.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/** 
 * 时间计数器 
 */  
public class TimeCount extends CountDownTimer {       
    private TextView timeView;     
    private String finishMsg;
    private int startcolor;
    private int endcolor;
    
    /** 
     * 创建一个计数器 
     * @param millisInFuture 时间总数(注意不是间隔) 
     * @param countDownInterval 时间间隔 
     * @param timeView 显示时间的视图 
     */  
    public TimeCount(long millisInFuture, long countDownInterval, TextView timeView,String finishMsg,int startcolor,int endcolor) {     
        super(millisInFuture, countDownInterval);   
        
        this.timeView = timeView;     
        this.finishMsg = finishMsg;
        this.startcolor = startcolor;
        this.endcolor = endcolor;
        
    }     
  
    @Override     
    public void onFinish() {
        timeView.setText(finishMsg);
        timeView.setTextColor(endcolor);
        timeView.setClickable(true);  
        timeView.setEnabled(true);
          
    }     
  
    @Override     
    public void onTick(long millisUntilFinished) {       
        timeView.setClickable(false);     
        timeView.setTextColor(startcolor);
        // Integer division truncates, so 59999 ms left shows "59s".
        timeView.setText(millisUntilFinished / 1000 + "s");      
    }     
}
