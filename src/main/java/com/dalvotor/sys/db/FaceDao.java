/*
 * Stores and reads cached sticker packages and sticker names by forwarding each call to the shared
 * GaGaDBManager singleton. The constructor passes its Context to onInit on that singleton, and no
 * method adds logic or state of its own.
 */
package com.dalvotor.sys.db;

import android.content.Context;

import com.dalvotor.sys.pojo.Face;
import com.dalvotor.sys.pojo.FaceShop;

import java.util.List;

public class FaceDao {
	
	public FaceDao(Context ctx) {
		GaGaDBManager.getInstance().onInit(ctx);
	}
	/**
	 * 保存表情包缓存
	 */
	public void saveFacePackage(FaceShop facepackage){
		GaGaDBManager.getInstance().saveFacePackage(facepackage);
	}
	
	
	/**
	 * 获取已经下载的表情包
	 * @param who:自己的账号
	 * @return
	 */
	public List<FaceShop> getBuyFacePackage(String who){
		return GaGaDBManager.getInstance().getBuyFacePackage(who);
	}
	
	/**
	 * 更新下载的表情包
	 * @param facepackage
	 * @param isbuy
	 */
	public void updateFacePackageState(String facepackage,String isbuy){
		GaGaDBManager.getInstance().updateFacePackageState(facepackage,isbuy);
	}
	
	/**
	 * 保存表情信息
	 */
	public void saveFace(List<Face> faceList){
		GaGaDBManager.getInstance().saveFace(faceList);
	}
	
	/**
	 * 获取表情名字
	 * @param key
	 * @return
	 */
	public String getFaceNames(String key){
		return GaGaDBManager.getInstance().getFaceName(key);
	}
}
