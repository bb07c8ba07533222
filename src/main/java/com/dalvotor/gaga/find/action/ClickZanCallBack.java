/*
 * Receives a like result: the user id, like count, message and liked flag.
 */
package com.dalvotor.gaga.find.action;

public interface ClickZanCallBack {
	
	public  void ZanSucessCallBack(String gagaId,int likeNum,String msg,String isLiked);
	
}
