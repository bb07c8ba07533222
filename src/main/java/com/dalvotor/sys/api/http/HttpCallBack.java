/*
 * Gives no-op hooks for a request's life, from start to finish, and the byte and header overloads
 * funnel down to the String form.
 */
package com.dalvotor.sys.api.http;

import android.graphics.Bitmap;

import java.util.Map;

public abstract class HttpCallBack {

    public void onPreStart(){

    }

    public void onSuccess(String t){

    }

    /**
     * A null body skips onSuccess(String); bytes decode with the platform default charset.
     */
    public void onSuccess(byte[] t){
        if(t != null){
            onSuccess(new String(t));
        }
    }
    
    public void onSuccess(Map<String,String> headers,byte[] t){
    	onSuccess(t);
    }
    
    public void onSuccess(Bitmap t){
    	
    }
    
    public void onFailure(int errorNo, String strMsg){
    	
    }
    
    public void onFinish(){
    	
    }
    
    public void onLoading(long count, long current){
    	
    }
    
}
