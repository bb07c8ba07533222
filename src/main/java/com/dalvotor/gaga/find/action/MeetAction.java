/*
 * Loads recommended users for the meet screen and regroups them two per row for a list adapter.
 * getMeetData sends a paged request; returnOk parses the reply, remembers pageCount in a field and
 * hands the grouped rows, the re-serialized JSON and the page count to a RetrunMeetData callback.
 * The entry value picks which cached page getMeetDataCatch reads. It also sends like and unlike
 * requests and updates the like flag on existing rows.
 */
package com.dalvotor.gaga.find.action;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.cache.CacheManager;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.Contact;
import com.dalvotor.sys.pojo.MeetResponse;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MeetAction extends BaseAction {
	
	private int column = 2; // 将返回的json数据，2列显示
	
	/**
	 * Cache slot key used by getMeetDataCatch; -1 unless given to the second constructor.
	 */
	int entry = -1;			//对应于左边栏
	
	int pageindex = 1;		//分页
	
	/**
	 * Last page count read from a reply; it keeps its value between calls and is reported even
	 * when a request fails.
	 */
	int pageCount = 0;		//数据总页数
		
	List<Contact>catchDataList = new ArrayList<Contact>();
	
	Fragment mfragment;

	public MeetAction(Context context) {
		super(context);
	}
	
	public MeetAction(Context context,int aentry) {
		super(context);
		entry = aentry;
	}

	/**
	 * 清除缓存数据
	 */
	public void clearMeetCache() {
		if(catchDataList!=null && !catchDataList.isEmpty()){
			catchDataList.clear();
		}
	}
	
	public List<Contact> getCatchDataList() {
		return catchDataList;
	}

	public void setCatchDataList(List<Contact> catchDataList) {
		this.catchDataList = catchDataList;
	}

	/**
	 * 获取得到缓存信息
	 * @return
	 */
	public List<Contact> getMeetDataCatch(){
		// Clearing first also empties the list object returned by earlier calls; when the cache
		// string is empty the cleared list is returned.
		catchDataList.clear();
		String catchData = CacheManager.getInstance(context).getCatchMeetData(entry);
		if(!StringUtil.isEmpty(catchData)){
			MeetResponse meet = new Gson().fromJson(catchData, MeetResponse.class);	
			catchDataList = meet.getUsers();
		}
		return catchDataList;
	}
		
	/**
	 * 获取列表数据
	 */
	public void getMeetData(final RetrunMeetData retrunMeetData,int currentPageIndex,int entry){
		ApiCallback<String> callBack = new ApiCallback<String>() {
			@Override
			public void onSucess(int status, String t) {
				returnOk(status, t, retrunMeetData);
			}

			@Override
			public void onFailure(int errorType) {
				super.onFailure(errorType);
				retrunMeetData.ReturnMeet(null, null,pageCount);
			}
		};
		// An entry of 1 requests the UserRecommendNew list; any other value requests
		// UserRecommend.
		if (entry==1) {
			api.UserRecommendNew(String.valueOf(currentPageIndex), callBack);
		}else 
			api.UserRecommend(String.valueOf(currentPageIndex), callBack);
	}
	
	public void returnOk(int status, String t, RetrunMeetData retrunMeetData) {
		if (status == 0) {
			try {
				JSONObject json = new JSONObject(t);
				// pageCount is updated only when the reply text contains that key; otherwise the
				// previous value is passed on.
				if(t.contains("pageCount"))
					pageCount = json.getInt("pageCount");
				MeetResponse meet = new Gson().fromJson(t,MeetResponse.class);
				// The parsed response is serialized again, so the caller gets Gson's form of the
				// JSON rather than the raw reply.
				String jsonOK = new Gson().toJson(meet, MeetResponse.class);
				List<Contact> users = meet.getUsers();
				retrunMeetData.ReturnMeet(loadData(users), jsonOK,pageCount);
			} catch (Exception e) {
				L.e("meetAction error", e.getLocalizedMessage());
				// Any parse failure reports null rows and null JSON with the last known pageCount.
				retrunMeetData.ReturnMeet(null, null,pageCount);
			}
		} else {
			//还需要处理一下pageCount
			try {
				JSONObject json = new JSONObject(t);
				if(t.contains("pageCount"))
					pageCount = json.getInt("pageCount");
			} catch (Exception e) {
				retrunMeetData.ReturnMeet(null, null,pageCount);
				return;
			}
			retrunMeetData.ReturnMeet(null, null,pageCount);
		}
	}
	
	/**
	 * 点赞和取消点赞
	 * @param isLiked
	 * @param parentImg
	 * @param img
	 * @param contact
	 */
	public void clickZanAndCancle(final int isLiked,final ImageView parentImg,final ImageView img,final Contact contact){
		// The heart is disabled until the request's callback re-enables it, which blocks repeated
		// taps.
		parentImg.setEnabled(false);//控制了中间的不能重复点
		if(isLiked==1) {//取消点赞
			api.LikeUserCancel(GaGaApplication.getInstance().getUser_2().getGagaId(), contact.getGagaId(), new ApiCallback<String>() {
				@Override
				public void onSucess(int status, String t) {
					// A successful unlike shows the uncare image and clears the flag; any other
					// outcome restores the liked state.
					if(status==0){//取消成功，因为刷新了就会显示没有点过赞的效果
						parentImg.setImageResource(R.drawable.find_uncare);
						contact.setIsLiked(0);
						Util.showAlert(context, context.getResources().getString(R.string.cancle_click_zan_hint));
						parentImg.setEnabled(true);
					} else {
						parentImg.setImageResource(R.drawable.find_care);
						contact.setIsLiked(1);
						parentImg.setEnabled(true);
					}
				}
				@Override
				public void onFailure(int errorType) {
					parentImg.setImageResource(R.drawable.find_care);
					contact.setIsLiked(1);
					parentImg.setEnabled(true);
				}
				@Override
				public void onFinish() {
				}
			});
		}
		else {
			api.LikeUser(GaGaApplication.getInstance().getUser_2().getGagaId(), contact.getGagaId(), new ApiCallback<String>() {
				@Override
				public void onSucess(int status, String t) {
					if(status==0) {
						contact.setIsLiked(1);
						parentImg.setImageResource(R.drawable.find_care);
						Util.showAlert(context, context.getResources().getString(R.string.click_zan_hint));
						parentImg.setEnabled(true);
					}else {
						contact.setIsLiked(0);
						parentImg.setImageResource(R.drawable.find_uncare);
						parentImg.setEnabled(true);
					}
				}
				@Override
				public void onFailure(int errorType) {
					contact.setIsLiked(0);
					parentImg.setImageResource(R.drawable.find_uncare);
					parentImg.setEnabled(true);
				}
				@Override
				public void onFinish() {
				}
			});
			// With a network available the care image and a floating heart animation are shown
			// without waiting for the reply; the animated image is hidden when the animation ends,
			// and a failed request switches back to uncare.
			if(Util.isNetworkAvailable(context)){
				parentImg.setImageResource(R.drawable.find_care);
				img.setImageResource(R.drawable.find_care);
				if(!img.isShown()){
					img.setVisibility(View.VISIBLE);
				}
				Animation	mAnimation = AnimationUtils.loadAnimation(context, R.animator.anim_find_care_img);
				mAnimation.setFillAfter(true);
				img.startAnimation(mAnimation);
				
				mAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						img.setVisibility(View.GONE);
					}
				});
			}
			
		}
	}

	/**
	 * 接着某用户返回来的数据来改变后面的数据(点赞,取消点赞)
	 * @param listData
	 * @param peopleindex
	 * @param direction
	 * @param isLiked
	 * @param id
	 * @return
	 */
	public ArrayList<HashMap<Integer, Contact>> chagPraise(ArrayList<HashMap<Integer, Contact>>listData,int peopleindex,String direction,boolean isLiked,String id){
		Contact contact = null;
		boolean isLeft = false;
		
		// With a valid index only the side named by direction is checked; "left" is key 0 and
		// "right" is key 1, and any other direction changes nothing.
		if(listData.size()>peopleindex && peopleindex>=0){
			if(StringUtil.equals(direction, "left")){
				contact = listData.get(peopleindex).get(0);
				isLeft = true;
			}else if(StringUtil.equals(direction, "right")){
				contact = listData.get(peopleindex).get(1);
				isLeft =false;
			}
			// The flag is changed only when the contact at that slot has the given id.
			if(contact!=null && StringUtil.equals(contact.getGagaId(), id)){
				if(isLeft){
					if(isLiked){
						listData.get(peopleindex).get(0).setIsLiked(1);
					}else {
						listData.get(peopleindex).get(0).setIsLiked(0);
					}
				}else{
					if(isLiked){
						listData.get(peopleindex).get(1).setIsLiked(1);
					}else {
						listData.get(peopleindex).get(1).setIsLiked(0);
					}
				}
			}
		}else{//下标无效时按id查找
			// Without a valid index, every row is scanned by id. After the first left-side match,
			// right-side entries are no longer checked in that row or in later ones.
			boolean isChanged=false;
			if(listData!=null && listData.size()>0){
				for(int i=0;i<listData.size();i++){
					if(listData.get(i).containsKey(0)){//判断是否有左边的联系人的
						contact = listData.get(i).get(0);
						if(contact!=null && StringUtil.equals(contact.getGagaId(), id)){
							if(isLiked){
								listData.get(i).get(0).setIsLiked(1);
							}else {
								listData.get(i).get(0).setIsLiked(0);
							}
							isChanged=true;
						}
					}
					if(!isChanged&&listData.get(i).containsKey(1)){//判断是否有右边的联系人的
						contact = listData.get(i).get(1);
						if(contact!=null && StringUtil.equals(contact.getGagaId(), id)){
							if(isLiked){
								listData.get(i).get(1).setIsLiked(1);
							}else {
								listData.get(i).get(1).setIsLiked(0);
							}
						}
					}
				}
			}
		}
		
		return listData;
	}

	/**
	 * 将用户列表按两列分组
	 * @param users
	 * @return
	 */
	public  ArrayList<HashMap<Integer, Contact>> loadData(List<Contact> users) {
		ArrayList<HashMap<Integer, Contact>> listData = new ArrayList<HashMap<Integer, Contact>>();
		HashMap<Integer, Contact> temp;
		listData.clear();
		if (users != null && users.size() > 0) {
			int count;
			// Rounds up to whole rows: 5 users give 3 rows, (0,1), (2,3) and (4).
			if (users.size() % column == 0) {
				count = users.size() / column;
			} else {
				count = users.size() / column + 1;
			}
			for (int i = 0; i < count; i++) {
				temp = new HashMap<Integer, Contact>();				
				temp.put(0, users.get(column * i + 0));
				// The last row of an odd-sized list holds only key 0.
				if (column * i + 1< users.size())
					temp.put(1, users.get(column * i + 1));

				listData.add(temp);
			}
		}
		return listData;
	}
	
	/**
	 * 停止刷新动画，加载更多完成
	 * @param listview
	 */
	public void onStopLoad(XListView listview) {
		// Stamps the current time as the refresh time, then stops both animations of the given
		// list.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		listview.setRefreshTime(str);
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	/**
	 * 若数据为空，返回空字符串。
	 * 
	 * @param value
	 *            视图要显示文字的数据值
	 */
	public  String dataValid(String value) {
		// Whatever StringUtil.isEmpty treats as empty becomes "", so views never get null text.
		return StringUtil.isEmpty(value) ? "" : value;
	}

	public void showToastHint(int pageCount,int pageIndex,int pageindex){
		// Nothing is shown when the pageindex argument is 1.
		if(pageindex==1) return;//刷新的时候返回了pageCount
		// Shows the no-more-data hint once pageIndex reaches pageCount, e.g. page 3 of 3; a
		// pageCount of -1 suppresses it.
		if( pageIndex>=pageCount&&pageCount!=-1){
			Util.showAlert(context,context.getString(R.string.no_more_data));
			return;
		}
	}
	
}
