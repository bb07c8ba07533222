/*
 * Delegates VideoEntity storage, lookup and deletion to the GaGaDBManager singleton, initialised
 * with the Context on construction.
 */
package com.dalvotor.sys.db;

import android.content.Context;

import com.dalvotor.sys.pojo.VideoEntity;

public class VideoDao {
	public VideoDao(Context context){
		GaGaDBManager.getInstance().onInit(context);;
	}
	
	public void saveVideoMessage(VideoEntity entty){
		GaGaDBManager.getInstance().saveVideoMessage(entty);
	}
	
	public boolean isVideoSaved(String vid){
		return GaGaDBManager.getInstance().isVideoSaved(vid);
	}
	
	public void deleteAllVideoMessage(){
		GaGaDBManager.getInstance().deleteAllVideoMessage();
	}
	
	/**
	 * This overload forwards vid to deleteVideoMessage, removing one entry rather than all.
	 */
	public void deleteAllVideoMessage(String vid){
		GaGaDBManager.getInstance().deleteVideoMessage(vid);
	}
}
