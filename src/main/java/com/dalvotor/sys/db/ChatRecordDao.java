/*
 * Exposes the chat-record store for voice-to-text transcriptions as thin calls onto the shared
 * GaGaDBManager singleton. The constructor passes its Context to onInit on that singleton, and
 * every other method forwards its arguments unchanged and returns whatever the manager returns, so
 * this class holds no state of its own.
 */
package com.dalvotor.sys.db;

import android.content.Context;

import java.util.Map;

public class ChatRecordDao {
	
	public ChatRecordDao(Context ctx) {
		GaGaDBManager.getInstance().onInit(ctx);
	}

	public void saveSubTrMessage(String ownerid, String senderid,String msgid,String trcontent,int state){
		GaGaDBManager.getInstance().saveSubTrMessage(ownerid, senderid, msgid, trcontent, state);
	}
	
	/**
	 * 存储语音转换内容
	 * @param msgID
	 * @param trContent
	 */
	public void saveTrContent(String msgID,String trContent){
		GaGaDBManager.getInstance().saveTrContent(msgID, trContent);
	}

	/**
	 * 更新语音转换状态
	 * @param msgID
	 * @param state
	 */
	public void updateTrState(String msgID,String state){
		GaGaDBManager.getInstance().updateTrState(msgID, state);
	}
	
	/**
	 * 获取转换内容
	 * @param msgID
	 * @return
	 */
	public Map<String, Object> getTrContent(String msgID){
		return GaGaDBManager.getInstance().getTrContent(msgID);
	}
	
	/**
	 * 删除全部聊天记录里的转换内容(不包含单个消息)
	 */
	public int deleteChatMessages(){
	   return GaGaDBManager.getInstance().deleteTrMessages();
	}
	

	/**
	 * Deletes the transcription row for a single message id, returning the manager's int result
	 * unchanged.
	 */
	public int deleteChatMessage(String msgId){
	   return GaGaDBManager.getInstance().deleteTrMessage(msgId);
	}
	
}
