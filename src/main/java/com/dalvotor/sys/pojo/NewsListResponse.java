/*
 * Carries a list of NewsObj entries and a query time string. When unset, getZones gives a new
 * empty list and getQueryTime gives "", so neither returns null.
 */
package com.dalvotor.sys.pojo;

import java.util.ArrayList;
import java.util.List;

public class NewsListResponse {
	List<NewsObj> zones;
	String queryTime;

	public List<NewsObj> getZones() {
		return zones==null? new ArrayList<NewsObj>(): zones;
	}

	public void setZones(List<NewsObj> zones) {
		this.zones = zones;
	}

	public String getQueryTime() {
		return queryTime==null?"":queryTime;
	}

	public void setQueryTime(String queryTime) {
		this.queryTime = queryTime;
	}
	
}
