/*
 * Receives recommendation rows grouped in pairs, the serialized JSON and the total page count.
 */
package com.dalvotor.gaga.find.action;

import com.dalvotor.sys.pojo.Contact;

import java.util.ArrayList;
import java.util.HashMap;

public interface RetrunMeetData {

	 public void ReturnMeet(ArrayList<HashMap<Integer, Contact>>listData,String jsonObject,int pageCount); 
	
}
