/*
 * Callback pair that receives a request's result as a Message, or a bare failure.
 */
package com.dalvotor.gaga.news.action;

import android.os.Message;

/**
 * 该接口用一个请求网络后的数据返回情况的监听.
 */
public interface GetDataListener {
	public void onSucess(Message msg);
	public void onFail();
}
