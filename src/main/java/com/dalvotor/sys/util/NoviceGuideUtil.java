/*
 * Remembers which first-use guide screens have been shown, as boolean flags in the private
 * SharedPreferences file NoviceGuide. Each flag has a setter that writes and commits at once and a
 * getter that reads false until it is set. The preferences and editor are static, so every
 * instance, including each one made through the public constructor, shares the same pair.
 */
package com.dalvotor.sys.util;

import android.content.Context;
import android.content.SharedPreferences;

public class NoviceGuideUtil {

	// 隐藏文件的名称
	public static final String SP_NAME = "NoviceGuide";
	private String SP_ZAN_KEY = "sp_key_zan";
	private String SP_CHAT_KEY = "sp_key_chat";
	private String SP_MY_KEY = "sp_key_my";
	private String SP_TRANSLATE_KEY = "sp_key_translate";
	private static SharedPreferences mSharedPreferences;
	private static SharedPreferences.Editor editor;

	private static NoviceGuideUtil mPreferenceUtils;

	/**
	 * 单例模式，获取instance对象
	 * 
	 * @param context
	 * @return
	 */
	public static NoviceGuideUtil getInstance(Context context) {

		// The outer null check skips locking once the instance exists, and the inner check under
		// the class lock stops two racing first callers from each constructing one.
		if (mPreferenceUtils == null) {

			synchronized (NoviceGuideUtil.class) {
				if (mPreferenceUtils == null) {
					mPreferenceUtils = new NoviceGuideUtil(
							context.getApplicationContext());
				}

			}
		}

		return mPreferenceUtils;
	}

	public NoviceGuideUtil(Context context) {
		mSharedPreferences = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
	}

	/**
	 * 设置点赞引导画面
	 * 
	 * @param value
	 */
	public void setFindGuide(boolean value){
		// The find guide is stored under the zan key. commit writes synchronously, and its boolean
		// result is ignored.
		editor.putBoolean(SP_ZAN_KEY, value).commit();
	}
	
	/**
	 * 获取点赞引导画面
	 * @return
	 */
	public boolean getFindGuide(){
		// Returns false until a setter has stored a value, so on a fresh install every getter here
		// returns false.
		return mSharedPreferences.getBoolean(SP_ZAN_KEY, false);
	}
	
	
	/**
	 * 设置我的引导画面
	 * 
	 * @param value
	 */
	public void setMyGuide(boolean value){
		editor.putBoolean(SP_MY_KEY, value).commit();
	}
	
	/**
	 * 获取我的引导画面
	 * @return
	 */
	public boolean getMyGuide(){
		return mSharedPreferences.getBoolean(SP_MY_KEY, false);
	}
	
	/**
	 * 设置翻译界面引导画面
	 * 
	 * @param value
	 */
	public void setTranslateGuide(boolean value){
		editor.putBoolean(SP_TRANSLATE_KEY, value).commit();
	}
	
	/**
	 * 获取翻译界面引导画面
	 * @return
	 */
	public boolean getTranslateGuide(){
		return mSharedPreferences.getBoolean(SP_TRANSLATE_KEY, false);
	}
	
	/**
	 * 设置聊天界面引导画面
	 * 
	 * @param value
	 */
	public void setChatGuide(boolean value){
		editor.putBoolean(SP_CHAT_KEY, value).commit();
	}
	
	/**
	 * 获取聊天界面引导画面
	 * @return
	 */
	public boolean getChatGuide(){
		return mSharedPreferences.getBoolean(SP_CHAT_KEY, false);
	}
}
