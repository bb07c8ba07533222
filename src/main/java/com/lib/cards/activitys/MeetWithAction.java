/*
 * Fetches one page of meet contacts from the server and hands the result to a ReturnDataList. The
 * entry argument picks the endpoint: 1 calls UserRecommendNew and any other value calls
 * UserRecommend, with the page number sent as a string. Each callback outcome ends in a
 * ReturnListData call, carrying the user list on status 0 and null otherwise, always with page
 * index -1.
 */
package com.lib.cards.activitys;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lib.cards.listener.ReturnDataList;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.pojo.MeetResponse;

import java.util.ArrayList;
import java.util.List;

public class MeetWithAction extends BaseAction {

	private ApiImpl apiImpl;
	int entry = -1;
	int pageindex =1;
	Fragment mfragment;
	/**
	 * This constructor leaves apiImpl unset, so getMeetData needs the two-argument constructor.
	 */
	public MeetWithAction(Context context) {
		super(context);
	}
	
	public MeetWithAction(Context context, int index){
		super(context);
		apiImpl = new ApiImpl(context);
		entry = index;
	}

	
	
	public void getMeetData(final ReturnDataList<Contact> returnDataList,int currentPageIndex,int entry) {
		ApiCallback<MeetResponse> apiCallback = new ApiCallback<MeetResponse>() {
			@Override
			public void onSucess(int ret, MeetResponse response) {
				if (ret == 0) {
					List<Contact> users = response.getUsers();
					// The cast needs getUsers to return an ArrayList.
					returnDataList.ReturnListData(((ArrayList<Contact>) users),-1);
				} else {
					returnDataList.ReturnListData(null,-1);
				}
			}

			@Override
			public void onFailure(int errorType) {
				returnDataList.ReturnListData(null,-1);
			}
		};

		if (entry == 1){
			apiImpl.UserRecommendNew(String.valueOf(currentPageIndex), apiCallback);
			}
		else{
			apiImpl.UserRecommend(String.valueOf(currentPageIndex),apiCallback);
			}
	}

}
