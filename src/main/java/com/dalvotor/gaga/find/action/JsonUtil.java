/*
 * Turns a JSON array of objects into a list of string maps, one map per object with each key
 * mapped to its value as a string.
 */
package com.dalvotor.gaga.find.action;

import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * 将json类型数据，转化成json list存储在arraylist(listItem)中，
	 * 在adapter中查找相应字段，放到对应的数据集数组中，提给ListAdapter里使用
	 * 如果解析出错，会返回一个空的arrayList
	 * @param jsonData
	 * @return List<HashMap<String, String>>
	 */
	public static List<HashMap<String, String>> getArrayList(String jsonData) {
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		// The literal "[]" skips parsing and yields an empty list.
		if(!StringUtil.equals("[]", jsonData)){
			try {
				JSONArray jArry = new JSONArray(jsonData);
				for (int i = 0, jdLength = jArry.length(); i < jdLength; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					JSONObject jObj = jArry.getJSONObject(i);
					Iterator<String> it = jObj.keys();
					while (it.hasNext()) {
						String key = it.next();
						map.put(key, jObj.getString(key));
					}
					listItem.add(map);
				}
			} catch (Exception e) {
				L.e("JsonUtil", e);
			}
		}
		return listItem;
	}

}
