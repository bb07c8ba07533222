/*
 * Shows an update prompt built from a VersionInfo and, when the update button is tapped, starts
 * the download through UpdateNetWork. It then tracks progress from messages posted to its handler.
 * Download codes 1 to 4 arrive as start (total size), progress (percent), success and failure. On
 * success it opens the package installer on FileUtil.updateFile unless the user cancelled. The
 * force flag (1 forced, 0 optional) decides whether the dialog can be closed, whether a cancel
 * stops the download, and whether closing exits the app.
 */
package com.dalvotor.sys.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.http.HttpCallBack;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.VersionInfo;
import com.dalvotor.sys.util.StringUtil;

/**
 * 设置版本更新dialog
 */
public class UpdateDialog extends Dialog {
	/**
	 * Message codes for handler. UpdateNetWork posts these same values as the literals 1 to 4, so
	 * changing one here breaks the match.
	 */
	public static final int START_DOWNLOAD = 0x01;
	public static final int UPDATE_PROGRESS = 0x02; 
	public static final int DOWN_SUCESS = 0x03;
	public static final int DOWN_FAIL = 0x04;
	
	private LinearLayout ll_update_main;
	private Button btn_update;
	private ImageView iv_update_delete;
	private TextView tv_version_name;
	private TextView tv_version_describe;
	private TextView tv_totalsize;
	private TextView tv_currentsize;
	private ProgressBar progressBar;
	private RelativeLayout rl_update_progress;
	private FrameLayout fl_update_bottom;
	private VersionInfo versionInfo;
	/**
	 * Set on the first tap of btn_update, so a later tap closes or cancels instead of starting a
	 * second download.
	 */
	private boolean isDownloading;
	private HttpCallBack callBack;
	private Context mContext;
	/**
	 * Set only when an optional download is cancelled. DOWN_SUCESS checks it to skip launching the
	 * installer.
	 */
	private boolean isCancle=false;

	/**
	 * response must be non-null, because initView and both listeners dereference it.
	 */
	public UpdateDialog(Context context,VersionInfo response) {
		super(context, R.style.age_dialog_style);
		versionInfo=response;
		mContext=context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatedialog);
		// params is the same object getAttributes() returns, so the width and gravity writes also
		// land in it. setAttributes then applies full width, centering and the 50% dim together.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().getAttributes().gravity = Gravity.CENTER;
		params.dimAmount = 0.5f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(params);
		initView();
		initListener();
	}
	private void initView() {
		ll_update_main=(LinearLayout) findViewById(R.id.ll_update_main);
		btn_update=(Button) findViewById(R.id.btn_update);
		iv_update_delete=(ImageView) findViewById(R.id.iv_update_delete);
		tv_version_name=(TextView) findViewById(R.id.tv_version_name);
		tv_version_describe=(TextView) findViewById(R.id.tv_version_describe);
		tv_version_name.setText(versionInfo.getVersionname());
		// getDesciption() must return a non-null string here. Each "<br/>" becomes a newline
		// because the TextView shows plain text.
		String describe=versionInfo.getDesciption().replace("<br/>", "\n");
		tv_version_describe.setText(describe);
		tv_totalsize=(TextView) findViewById(R.id.tv_totalsize);
		tv_currentsize=(TextView) findViewById(R.id.tv_currentsize);
		progressBar=(ProgressBar) findViewById(R.id.pb_download);
		progressBar.setMax(100);
		rl_update_progress=(RelativeLayout) findViewById(R.id.rl_update_progress);
		// The progress area stays hidden until a download starts.
		rl_update_progress.setVisibility(View.GONE);
		fl_update_bottom=(FrameLayout) findViewById(R.id.fl_update_bottom);
	}
	private void initListener() {
		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a blank URL there is nothing to fetch, so the button only closes the
				// dialog.
				if(StringUtil.isNotBlank(versionInfo.getUrl())){
					if(!isDownloading){
						isDownloading=true;
						// For a forced update the bottom frame is hidden, so the progress view
						// stays up until the download ends.
						if(versionInfo.getForce()==1){
							fl_update_bottom.setVisibility(View.GONE);
							ll_update_main.setBackgroundResource(R.drawable.white_bottom_radius_bg);
						}
						rl_update_progress.setVisibility(View.VISIBLE);
						btn_update.setText(R.string.cancel);
						// The handler is created on the thread that constructs the dialog, so the
						// download messages are handled there.
						UpdateNetWork.getInstance().startDownLoad("GaGa", versionInfo.getUrl(), handler);
					}else{
						dismiss();
						// A forced update only closes the dialog; the download continues and the
						// installer still opens on success. An optional one sets isCancle and
						// clears the download queue.
						if(versionInfo.getForce()==0){
							isCancle=true;
							UpdateNetWork.getInstance().clearAll();
						}
					}
				}else{
					dismiss();
				}
			}
		});
		iv_update_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Closing a forced update cancels its download task and exits the whole
				// application.
				if(versionInfo.getForce()==1){
					UpdateNetWork.getInstance().remove(versionInfo.getUrl());
					GaGaApplication.getInstance().exit();
				}
			}
		});
	}
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_DOWNLOAD:
				// obj is the size in whole MB, truncated, so a 5.5 MB file shows 5.
				int totalSize=(Integer)msg.obj;
				tv_totalsize.setText("共"+totalSize+"MB");
				break;
			case UPDATE_PROGRESS:
				// obj is a 0–100 percent, matching the progress bar max set in initView.
				int progress=(Integer)msg.obj;
				progressBar.setProgress(progress);
				tv_currentsize.setText("已下载："+progress+"%");
				break;
			case DOWN_SUCESS://下载成功
				if(versionInfo.getForce()==0){//强制更新则不能取消弹出框，非强制更新则可以
					dismiss();
				}
				if(!isCancle){//下载被取消就不安装了
					// FileUtil.updateFile is the file startDownLoad wrote to. NEW_TASK is set
					// because mContext need not be an Activity.
					Uri uri = Uri.fromFile(FileUtil.updateFile);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
				break;
			case DOWN_FAIL://下载失败
				// A failure is only logged, and the dialog stays in its downloading state.
				System.out.println("下载失败");
				break;
			default:
				break;
			}
			
		};
	};
}
