/*
 * Forwards storage of an integer flag keyed by gagaid to the GaGaDBManager singleton, running its
 * onInit with the Context on construction before any other call.
 */
package com.dalvotor.sys.db;

import android.content.Context;

public class TransDao {
	public TransDao(Context context){
		GaGaDBManager.getInstance().onInit(context);;
	}
	
	public void saveTransInfo(String gagaid, int istrans){
		GaGaDBManager.getInstance().saveTransInfo(gagaid, istrans);
	}
	
	public int getTransInfo(String gagaid){
		return GaGaDBManager.getInstance().getTransInfo(gagaid);
	}
	
	public void deleteTransInfo(String gagaid){
		GaGaDBManager.getInstance().deleteTransInfo(gagaid);
	}
}
