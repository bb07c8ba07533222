/*
 * Keeps one shared instance that starts an update download into FileUtil.updateFile. It turns the
 * HTTP engine's callbacks into Messages for the caller's Handler, using codes 1 to 4 (start,
 * progress, success, failure), the values of UpdateDialog's constants. The queue from the latest
 * download is kept so remove and clearAll can cancel it.
 */
package com.dalvotor.sys.update;

import android.os.Handler;
import android.os.Message;

import com.dalvotor.sys.api.HttpEngine;
import com.dalvotor.sys.api.http.DownloadTaskQueue;
import com.dalvotor.sys.api.http.HttpCallBack;

public class UpdateNetWork {
	private static UpdateNetWork mUpdateNetWork;
	/**
	 * Holds the queue from the most recent startDownLoad. It is null before the first call, so
	 * remove and clearAll then do nothing.
	 */
	private DownloadTaskQueue download;
	public static UpdateNetWork getInstance(){
		if(mUpdateNetWork==null){
			mUpdateNetWork=new UpdateNetWork();
		}
		return mUpdateNetWork;
	}
	@SuppressWarnings("deprecation")
	public void startDownLoad(String app_name,String url,final Handler handler) {
		FileUtil.createFile(app_name);
		// This reads the flag left by the createFile call just above. If the file could not be
		// made, code 4 is sent at once.
		if(FileUtil.isCreateFileSucess){
			download = HttpEngine.getInstance().download(FileUtil.updateFile.getPath(), url, new HttpCallBack() {
				// oldProgress holds the last percent reported, and isStart records whether the
				// total size has been sent yet.
				private int oldProgress=0;
				private boolean isStart=false;
				@Override
				public void onFailure(int errorNo, String strMsg) {
					System.out.println("下载失败:"+strMsg);
					handler.sendEmptyMessage(4);
				}
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					//下载进度操作
					if(!isStart){
						isStart=true;
						// Integer division truncates; 5,767,168 bytes gives 5.
						int totalsize=(int)(count/1024/1024);
						Message message=Message.obtain();
						message.obj=totalsize;
						message.what=1;
						handler.sendMessage(message);
					}
					int progress=(int)((float)current/(float)count*100);//下载进度
					// A percent is reported only after it rises by at least three points, or when
					// it reaches 100. For example, 0 to 3 is sent, but 3 to 5 is not.
					if(progress-oldProgress>2||progress==100){
						oldProgress=progress;
						Message message=Message.obtain();
						message.obj=progress;
						message.what=2;
						handler.sendMessage(message);
					}
					// When current equals count every byte has arrived, so success (code 3) is
					// posted.
					if(count==current){
						//下载成功
						System.out.println("下载完成");
						handler.sendEmptyMessage(3);
					}
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}else{
			handler.sendEmptyMessage(4);
		}
	}
	public void remove(String url){
		if(download!=null){
			download.remove(url);
		}
	}
	public void clearAll(){
		if(download!=null){
			download.clearAll();
		}
	}
}
