/*
 * Receives one loaded list of items together with a page index.
 */
package com.lib.cards.listener;

import java.util.ArrayList;

public interface ReturnDataList<T> {

	void ReturnListData(ArrayList<T> data,int pageIndex);
	
}
