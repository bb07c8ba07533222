/*
 * Thin facade over the shared GaGaDBManager singleton for stored ZoneMessage news items: the
 * constructor runs onInit with the given Context, and every method forwards its arguments and
 * result unchanged.
 */
package com.dalvotor.sys.db;

import android.content.Context;

import com.dalvotor.sys.pojo.ZoneMessage;

import java.util.List;

public class NewsMessageDao {
	public NewsMessageDao(Context context){
		GaGaDBManager.getInstance().onInit(context);;
	}
	
	public void saveNewsMessage(ZoneMessage zmessage){
		GaGaDBManager.getInstance().saveNewsMessage(zmessage);
	}
	
	/**
	 * start and size pass straight through as the paging window; GaGaDBManager decides how they
	 * map to rows.
	 */
	public List<ZoneMessage> getNewsMessage(int start, int size){
		return GaGaDBManager.getInstance().getNewsMessages(start, size);
	}
	
	public boolean deleteNewsMessage(String mid){
		return GaGaDBManager.getInstance().deleteNewsMessage(mid);
	}
	
	public boolean deleteAllNewsMessage(){
		return GaGaDBManager.getInstance().deleteAllNewsMessage();
	}
	
	public int getUnreadNewsCount(){
		return GaGaDBManager.getInstance().getUnreadNewsCount();
	}
	
	public boolean setNewsMessageRead(){
		 return GaGaDBManager.getInstance().setNewsMessageRead();
	}
}
