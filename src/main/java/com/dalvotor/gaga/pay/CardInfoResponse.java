/*
 * Holds the list of saved cards from a server reply; the getter creates an empty list on first
 * use, so callers never get null.
 */
package com.dalvotor.gaga.pay;

import com.dalvotor.sys.pojo.CardInfo;

import java.util.ArrayList;
import java.util.List;

public class CardInfoResponse {

	private List<CardInfo> masList;
	
	public List<CardInfo> getMasList() {
		if (masList == null) {
			masList = new ArrayList<CardInfo>();
		}
		return masList;
	}

	public void setMasList(List<CardInfo> masList) {
		this.masList = masList;
	}
}
