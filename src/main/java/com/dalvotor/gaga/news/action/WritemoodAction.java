/*
 * Drives the post-writing screen: choosing and previewing local images, publishing the post text,
 * then uploading the images in the background. sendMood first asks the server to create the post.
 * On success it shares to the chosen third-party platforms and hands a placeholder NewsObj back to
 * the calling activity, which it then finishes. It also updates the cached user, and only then
 * starts uploadPic with the tokens from the same response. The platform list built by setThirdPlat
 * and removeThirdPlat is read by sendToThirdPlat, while obj and uploadCount carry state between
 * these steps.
 */
package com.dalvotor.gaga.news.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.lib.onekeyshare.OnekeyShare;
import com.lib.qiniu.android.http.ResponseInfo;
import com.lib.qiniu.android.storage.UpCompletionHandler;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.find.peoplepage.ImagePagerActivity;
import com.dalvotor.gaga.news.PicPopuWindow;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.NewsObj;
import com.dalvotor.sys.pojo.Photo;
import com.dalvotor.sys.pojo.TokenResponse;
import com.dalvotor.sys.pojo.UploadPicToken;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.uploadpic.UploadPic;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WritemoodAction extends BaseAction{

	/**
	 * Created again on each choosePic call that is under the image limit.
	 */
	private PicPopuWindow picWindow;
	/**
	 * Names of the platforms to share to; setThirdPlat keeps each name in it once.
	 */
	private ArrayList<String> platformList = new ArrayList<String>();
	private NewsObj obj;
	
	public WritemoodAction(Context context) {
		super(context);
	}
	
	/**
	 * 选择图片
	 * @param selectList
	 */
	public void choosePic(ArrayList<String> selectList){
		// Nine is the cap: with nine or more already selected, only the alert is shown and no
		// picker opens.
		if(selectList.size() >= 9){
			Util.showAlert(context, context.getResources().getString(R.string.pic_select_max));
		} else {
			picWindow = new PicPopuWindow((Activity)context,selectList); 
			picWindow.show(); 
		}
	}
	
	/**
	 * 向服务器发送信息（发送说说）
	 * @param content 说说内容
	 * @param selectList 图片列表
	 * @param location 定位地址
	 * @param zonePublishCallback 发表说说结果的回调
	 */
	public void sendMood(final String content, final ArrayList<String> selectList, final String location,final ZonePublishCallback zonePublishCallback){
		// Flag sent with the post: 0 when images will follow, 1 when the post is text only.
		int isPublish;
		if(selectList.size() > 0){
			isPublish = 0;
		} else {
			isPublish = 1;
		}
		ApiCallback<TokenResponse> modeCallback = new ApiCallback<TokenResponse>() {
			@Override
			public void onSucess(int status, TokenResponse response) {
				if(status == 0){
					// The caller hears of success before sharing and uploading begin, so its
					// callback cannot rely on the images being stored.
					zonePublishCallback.sucess("");
					sendToThirdPlat(content,selectList);	
					//上传
					obj = new NewsObj();
					obj.setGagaId(GaGaApplication.getInstance().getUser_2().getGagaId());
					obj.setNickname(GaGaApplication.getInstance().getUser_2().getNickname());
					obj.setAvatarUrl(GaGaApplication.getInstance().getUser_2().getAvatarUrl());
					ArrayList<String> tmpSelectList = new ArrayList<String>();
					for(String selectPath : selectList){
						tmpSelectList.add("file://"+ selectPath);
					}
					obj.setImages(tmpSelectList);
					obj.setTime(Util.getUTCTime());
					obj.setZoneId(response.getZoneId());
					obj.setContent(content);
					obj.setUploading(true);
					if(location!=null){
						obj.setLocation(location);
					}
					// return the uploading zone to the calling activity
					Intent data = new Intent();           
					Bundle bundle = new Bundle();
					bundle.putParcelable("uploadingZone", obj);
					data.putExtras(bundle);
					((Activity)context).setResult(Activity.RESULT_OK, data);
					((Activity)context).finish();
					
					//更新最新的一条说说信息
					User user = GaGaApplication.getInstance().getUser_2();
					user.setLastZoneContent(content);
					// The thumbnail stays empty until the upload callback for the last image fills
					// it in.
					user.setLastZoneThumbnailUrl("");
					// The user is stored back so the new last post is kept; the image upload
					// starts right after this.
					GaGaApplication.getInstance().setUser(user);
			
					//上传图片
					uploadPic(response,selectList,response.getZoneId());
				} else {
					// On a non-zero status nothing is shared or uploaded, and the caller is told
					// of the failure.
					zonePublishCallback.fail("");
					Util.showAlert(context, context.getResources().getString(R.string.operate_fail));
				}
			}
		};
		// An absent location is sent as an empty string.
		String tmplocation = location==null?"":location;
		api.ZonePublish(GaGaApplication.getInstance().getUser_2().getGagaId(), content,tmplocation, selectList.size(), isPublish ,modeCallback);
	}
	
	/**
	 * Counts finished uploads of the current batch; uploadPic resets it to zero before each batch.
	 */
	private int uploadCount;
	
	public interface ZonePublishCallback{
		public void sucess(String msg);
		
		public void fail(String msg);
		
	}
	
	/**
	 * 向第三方平台发送信息(facebook,twitter,sina)
	 * @param content 说说内容
	 * @param selectList 图片列表
	 */
	private void sendToThirdPlat(String content,ArrayList<String> selectList){
		HashMap<Platform, HashMap<String, Object>> shareData = new HashMap<Platform, HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Text is clipped to 140 characters: a 150-character post becomes its first 137 characters
		// plus three dots, and a post of exactly 140 is clipped too.
		if(content.length() >=140){
			map.put("text", content.substring(0, 137)+"...");
		} else {
			map.put("text", content);
		}

		if (selectList.size()>0) {
			// Only the first selected image is shared.
			map.put("imagePath", selectList.get(0));
		}
		map.put("title", "GaGa");
		map.put("site", "GaGa");
		map.put("siteUrl", "https://share.example/");
		for(String platform_temp : platformList){
			if(selectList.size() > 0){
				// For Sina Weibo, an image post with blank text gets a caption from resources; the
				// same map object backs every platform entry.
				if(StringUtil.isBlank(content)){
					if(platform_temp.equals(SinaWeibo.NAME)){
						map.put("text", context.getResources().getString(R.string.share_image));
					}
				}
				
			}
			shareData.put(ShareSDK.getPlatform(platform_temp), map);
		}
		OnekeyShare oks = new OnekeyShare();
		oks.setIsLog(false);
		oks.setSilent(true);
		oks.share(shareData);
	}
	
	public void setThirdPlat(String platName){
		// The contains check stops the same platform from being added twice.
		if(platformList!=null && !platformList.contains(platName)){
			platformList.add(platName);
		}
	}
	
	public void removeThirdPlat(String platName){
		if(platformList!=null){
			platformList.remove(platName);
		}
	}
	
	private void uploadPic(final TokenResponse response,final ArrayList<String> selectList, final String zoneId){
		//启动上传
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<UploadPicToken> tokens = response.getTokens();
					// Uploads start only when the server returned exactly one token per selected
					// image; otherwise nothing is uploaded and no broadcast is sent.
					if(tokens.size() == selectList.size()){
						uploadCount = 0;
						for(final UploadPicToken uploadPicToken : tokens){
							// getNo is 1-based, so token number 1 uploads selectList element 0.
							UploadPic.getInstance().startUpload(selectList.get(uploadPicToken.getNo()-1),uploadPicToken.getToken(), new UpCompletionHandler() {
								@Override
								public void complete(String key, ResponseInfo info, JSONObject response) {
                                    uploadCount++;
									try {
                                        // When the count reaches the number of images, the
                                        // UploadComplete broadcast is sent, carrying the zone id.
                                        if(uploadCount == selectList.size()){

                                            Intent intent = new Intent();
                                            intent.putExtra("zoneId",zoneId);
                                            intent.setAction("android.intent.action.UploadComplete");
                                            context.sendBroadcast(intent);
                                        }

										L.d("Upload", "response:"+response);
										int no = response.getInt("no");
										// The reply whose number equals the image count supplies
										// the new thumbnail name.
										if(no==selectList.size()){
											String name = response.getString("name");
											User user = GaGaApplication.getInstance().getUser_2();
											user.setLastZoneThumbnailUrl(name);
											ArrayList<String> images = user.getImages();
											ArrayList<String> newimages = new ArrayList<String>();
											// Builds the new preview list: the new name first,
											// then at most three earlier images. With five old
											// images the loop runs i from 0 to 5 and adds the name
											// plus old entries 0 to 2, four in all; with none it
											// holds only the name.
											for(int i=0;i<images.size()+1;i++){
												if(i==0){
													newimages.add(i, name);
												} else {
													if (i < 4) {
														newimages.add(i, images.get(i-1));
													}
												}
											}
											user.setImages(newimages);
											GaGaApplication.getInstance().setUser(user);
										}
									} catch (Exception e) {
										// An error in one completion is only logged and does not
										// stop the other uploads.
										L.e("Upload", e);
										
									}
									
								}
							});
						}
					}
				} catch (Exception e) {
					L.e("", e);
					
				}
			}
		}).start();
	}
	
	/**
	 * show pic
	 */
	public void showPic(ArrayList<String> selectList, int currentIndex){
		// Each local path becomes a Photo whose id and original URL are both that path; the result
		// comes back under request code 222.
		Intent intent = new Intent(context,ImagePagerActivity.class);
		intent.putExtra("current_index", currentIndex);
		intent.putExtra("isDelete", true);
		intent.putExtra("isLocal", true);
		ArrayList<Photo> picList = new ArrayList<Photo>();
		for(String selectPath : selectList){
			Photo photo = new Photo();
			photo.setImageId(selectPath);
			photo.setOriginalUrl(selectPath);
			picList.add(photo);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("picList", picList);
		intent.putExtras(bundle);
		((Activity)context).startActivityForResult(intent,222);
	}
}
