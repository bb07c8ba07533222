/*
 * Runs the screen for composing a post from text, up to nine images and an optional location, with
 * optional sharing to Sina Weibo or Facebook. onCreate sets up ShareSDK, the WritemoodAction and
 * the LocationManager, then runs initView, InitListener and InitBottomFace in that order, because
 * the listeners attach to views that initView looks up. Typed text updates a remaining-character
 * counter. selectList is filled by onActivityResult, shown by MoodAdapter and handed to
 * action.sendMood together with the location string. A global layout listener works out whether
 * the soft keyboard is open, and the face strip and face panel are switched to match.
 */
package com.dalvotor.gaga.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.bumptech.glide.Glide;
import com.tencent.tauth.Tencent;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.news.action.WritemoodAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.Common;
import com.dalvotor.sys.face.FaceView;
import com.dalvotor.sys.face.FaceViewOnItemClickListener;
import com.dalvotor.sys.location.LocationCallBack;
import com.dalvotor.sys.location.LocationManager;
import com.dalvotor.sys.pojo.Photo;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.ConfirmDialog;
import com.dalvotor.sys.view.InterruptLayout;
import com.dalvotor.sys.view.OnInterruptListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发表广场
 * 
 */
public class WriteMoodActivity extends BaseActivity implements View.OnClickListener, FaceViewOnItemClickListener, TextWatcher, LocationCallBack,
		PlatformActionListener {

	ImageView face_imagebutton;
	ImageView back;
	FaceView face_view;
	LinearLayout bottom_face;
	EditText et_content;
	GridView gridView;
	TextView title;
	private RelativeLayout mRootLayout;
	/******** 选择图片 ***********/
	private ArrayList<String> selectList = new ArrayList<String>();
	/**
	 * Grid adapter that reads selectList directly, so it must be told to refresh after the list
	 * changes; onResume does this.
	 */
	private MoodAdapter adapter;
	/***************网络处理*******************/
	private WritemoodAction action;
	/********初始化控件*******/
	private ImageView iv_send = null;
	private RelativeLayout rl_face_line;
	// 设置可以录取的文字个数
	TextView tv_count;
	/**
	 * Character limit used only for the counter shown in tv_count; the remaining count goes
	 * negative rather than blocking input.
	 */
	int MAX_TEXT = 240;
	CharSequence temp;
	private InterruptLayout interrupt;
	
    //获取位置的类
    private LocationManager locationManager; 
    /**
     * An empty string means no location. getLocationSucess sets it, the location delete button
     * clears it, and sendMood receives it as is.
     */
    private String location = "";
    private ImageView mImageViewInfo;
    private ProgressBar mProgressBar;
    private TextView mTextViewLocation;
    private ImageView mTextViewDelete;
    private View deleteView;
    
    /*** 第三方账号登陆 **/
    private ImageView btn_sina;
    private ImageView btn_facebook;
    
    Tencent mTencent;
    Handler mHandler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_mood);
        ShareSDK.initSDK(this);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
		mHandler = new Handler();
        action = new WritemoodAction(this);
        locationManager = new LocationManager(this);
		// Must run before InitListener, which calls setOnClickListener on fields assigned here.
		initView();
		InitListener();
		InitBottomFace();
    }
	
	@Override
	protected void initView() {
		mRootLayout = (RelativeLayout) findViewById(R.id.root);
		interrupt = (InterruptLayout) findViewById(R.id.interrupt);

		TextView title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.send_trends));
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		
		tv_count = (TextView) findViewById(R.id.tv_writemood_count);
		tv_count.setText(String.valueOf(MAX_TEXT));

		iv_send = (ImageView)findViewById(R.id.iv_title_ok);
		iv_send.setVisibility(View.VISIBLE);
		
		bottom_face = (LinearLayout) findViewById(R.id.bottom_face);
		rl_face_line = (RelativeLayout) findViewById(R.id.rl_face_line);
		rl_face_line.setVisibility(View.GONE);
		face_imagebutton = (ImageView) findViewById(R.id.iv_writemood_face_image);
		face_view = (FaceView) findViewById(R.id.face_view);
		back = (ImageView) findViewById(R.id.back);
		
		gridView = (GridView) findViewById(R.id.grid_view);
		adapter = new MoodAdapter();
		gridView.setAdapter(adapter);
		
		et_content = (EditText) findViewById(R.id.et_writemood_content);
		// 设置EditText内容可滚动
		et_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		//位置控件
		deleteView = findViewById(R.id.delete_view);
		mImageViewInfo = (ImageView) findViewById(R.id.location_icon);
		mTextViewLocation = (TextView) findViewById(R.id.location_get_Accuracy);
		mTextViewDelete = (ImageView) findViewById(R.id.location_delete);
		mProgressBar = (ProgressBar) findViewById(R.id.mprogressbar);
		// Common.isLocation is static state shared beyond this screen. When the previous location
		// lookup succeeded and was not deleted, this screen starts a new lookup at once and shows
		// the progress bar.
		if (Common.isLocation == true) {
			mTextViewLocation.setText(getResources().getString(R.string.location_running));
			mProgressBar.setVisibility(View.VISIBLE);
			mImageViewInfo.setVisibility(View.GONE);
			locationManager.startLocation(this);
		}
		
		/**** 第三方分享 **/
		LinearLayout ll_share = (LinearLayout) findViewById(R.id.ll_share);
		btn_sina = (ImageView) findViewById(R.id.btn_sina);
		btn_facebook = (ImageView) findViewById(R.id.btn_facebook);
		// Each share button is shown only when ShareSDK reports its platform client as valid, and
		// the whole share row is hidden when neither is.
		boolean sinaClientValid = ShareSDK.getPlatform(SinaWeibo.NAME).isClientValid();
		boolean fbClientValid = ShareSDK.getPlatform(Facebook.NAME).isClientValid();
		
		if (sinaClientValid) {
			btn_sina.setVisibility(View.VISIBLE);
		} else {
			btn_sina.setVisibility(View.GONE);
		}
		
		if (fbClientValid) {
			btn_facebook.setVisibility(View.VISIBLE);
		} else {
			btn_facebook.setVisibility(View.GONE);;
		}
		
		if (!sinaClientValid && !fbClientValid) {
			ll_share.setVisibility(View.GONE);
		}
	}

	private void InitListener() {
		back.setOnClickListener(this);
		iv_send.setOnClickListener(this);
		face_view.addOnItemClickListener(this);
		face_imagebutton.setOnClickListener(this);
		btn_sina.setOnClickListener(this);
		btn_facebook.setOnClickListener(this);
		et_content.addTextChangedListener(this);
		// 删除键优先删除末尾的表情
		et_content.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The key is consumed only when Util.RemoveEndFace reports it removed something.
				// Otherwise it returns false and the EditText deletes one character as usual.
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && Util.RemoveEndFace(et_content)) {
					return true;
				} else
					return false;
			}
		});
		interrupt.setOnInterruptListener(new OnInterruptListener() {

			@Override
			public boolean OnInterrupt(MotionEvent ev) {
				// Any touch caught by the InterruptLayout closes both the keyboard and the face
				// panel. It returns false so the touch still reaches the views below.
				HideKeyboard();
				face_view.setVisibility(View.GONE);
				rl_face_line.setVisibility(View.GONE);
				face_imagebutton.setImageResource(R.drawable.mood_send_express);
				return false;
			}
		});
        // Detects the soft keyboard by comparing the visible window frame with the root layout
        // height after each layout pass.
        mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            /**
             * 侦听软件盘出现和隐藏的全局变量   lastVisiable过度变量表示上一个状态
             */
            boolean lastVisiable;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                /**
                 * mRootLayout相对的是Activity的顶级父容器
                 */
                mRootLayout.getWindowVisibleDisplayFrame(rect);
                /**
                 * disheight是去除软件盘高度后, 实际显示的高度
                 */
                int disheight = rect.bottom - rect.top;
                /**
                 * height是界面的整体高度
                 */
                int height = mRootLayout.getHeight();
                /**
                 * 计算disheight占整个界面的比例大小
                 */
                boolean visiable = (double) disheight / height < 0.8 ? true : false;
                // Reacts only to a change of state, so repeated layout passes with the keyboard
                // still open do not call softKeyboardOnShow again. Example: with a height of 1920
                // and a visible frame of 1000, the ratio is 0.52, below 0.8, so the keyboard
                // counts as shown; with a frame of 1800 the ratio is 0.94, so it counts as hidden.
                if (visiable != lastVisiable) {
                    if (visiable) {
                        // 显示软件盘的时候操作;
                    	softKeyboardOnShow();
                    } else {
                        // 隐藏软件盘的时候操作;
                    	softKeyboardOnHide();
                    }
                }
                lastVisiable = visiable;
            }
        });
        
		this.mTextViewLocation.setOnClickListener(this);
		this.mTextViewDelete.setOnClickListener(this);
	}
	
	/**
	 * Set to false just before the keyboard is hidden to open the face panel. That hide then keeps
	 * the face strip visible, and the flag returns to true afterwards, so later hides remove the
	 * strip.
	 */
	private boolean isHide = true;
    protected void softKeyboardOnHide() {
		if (isHide && rl_face_line.getVisibility() == View.VISIBLE) {
			rl_face_line.setVisibility(View.GONE);
		}
		isHide = true;
	}
    
	/**
	 * Keyboard and face panel are never shown together: showing the keyboard hides the panel and
	 * resets the face button icon.
	 */
	protected void softKeyboardOnShow() {
		if (rl_face_line.getVisibility() == View.GONE) {
			rl_face_line.setVisibility(View.VISIBLE);
		}
		face_view.setVisibility(View.GONE);
		face_imagebutton.setImageResource(R.drawable.mood_send_express);
	}
    
    @Override
    public void onBackPressed() {
		// Leaves at once when there is no text and no image. Otherwise it asks for confirmation,
		// where ok finishes the activity and cancel leaves everything unchanged.
		if (StringUtil.isEmpty(et_content.getText().toString()) && selectList.size() <= 0) {
			finish();
		} else {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.show();
			dialog.setConfirmText(R.string.exit_edit, R.string.ok, R.string.cancel);
			dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
				@Override
				public void ok() {
					finish();
				}
				@Override
				public void cancel() {
				}
			});
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		// Tapping the location text starts a new lookup; the result comes back through
		// getLocationSucess or getLocationFail.
		case R.id.location_get_Accuracy:
			mTextViewLocation.setText(getResources().getString(R.string.location_running));
			mImageViewInfo.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			locationManager.startLocation(this);
			break;
		// Clears the chosen location and also resets the shared Common.isLocation, so later
		// screens will not start a lookup on their own.
		case R.id.location_delete:
			location = "";
			locationManager.stopLocation();
			mTextViewLocation.setText(getResources().getString(R.string.get_location));
			mImageViewInfo.setVisibility(View.VISIBLE);
			mImageViewInfo.setImageResource(R.drawable.auto_getlocation);
			deleteView.setVisibility(View.GONE);
			Common.isLocation = false;
			mTextViewLocation.setEnabled(true);
			mProgressBar.setVisibility(View.GONE);
			break;
		case R.id.btn_sina:
			// The selected state marks whether this platform is included. Deselecting removes it
			// from the action at once. Selecting only starts ShareSDK's showUser, and the button
			// becomes selected later, in onComplete, if that succeeds.
			if (btn_sina.isSelected()) {
				btn_sina.setSelected(false);
				action.removeThirdPlat(SinaWeibo.NAME);
			} else {
				Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
				platform.setPlatformActionListener(this);
				platform.showUser(null);
			}
			break;
		case R.id.btn_facebook:
			if (btn_facebook.isSelected()) {
				btn_facebook.setSelected(false);
				action.removeThirdPlat(Facebook.NAME);
			} else {
				Platform platform = ShareSDK.getPlatform(Facebook.NAME);
				platform.setPlatformActionListener(this);
				platform.showUser(null);
			}
			break;
		case R.id.iv_writemood_face_image:// 点击表情时，选择表情键盘
			// Toggles between the face panel and the keyboard. When the panel opens, the keyboard
			// is hidden first and the panel appears 200 ms later, after the keyboard has had time
			// to close.
			if (face_view.getVisibility() == View.VISIBLE) {
				face_view.setVisibility(View.GONE);
				face_imagebutton.setImageResource(R.drawable.mood_send_express);
				ShowKeyboard();
			} else {
				isHide = false;
				HideKeyboard();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						face_imagebutton.setImageResource(R.drawable.mood_keyboard);
						face_view.setVisibility(View.VISIBLE);
					}
				}, 200);
			}

			break;
		case R.id.iv_title_ok:
			// A post needs either non-blank text or at least one image. Text longer than 1000 by
			// Util.getLength is rejected, so the 240 counter can go negative without blocking
			// sending. Text that fails Util.isWordMatch is also rejected with an alert.
			if (StringUtil.isBlank(et_content.getText().toString().trim()) && selectList.size() <= 0) {
				Util.showAlert(this, getResources().getString(R.string.content_notnull));
			} else if (Util.getLength(et_content.getText().toString().trim()) > 1000) {
				Util.showAlert(this, R.string.content_not_more);
			} else if (Util.isWordMatch(this, et_content.getText().toString())) {
				waitdialog.show();
				// The send button stays unclickable until either callback fires, so a second tap
				// cannot start a duplicate send.
				iv_send.setClickable(false);
				action.sendMood(et_content.getText().toString().trim(), selectList, location, new WritemoodAction.ZonePublishCallback() {
					@Override
					public void sucess(String sucess) {
						waitdialog.cancel();
						iv_send.setClickable(true);
					}
					@Override
					public void fail(String fail) {
						waitdialog.cancel();
						iv_send.setClickable(true);
					}
				});
			} else {
				Util.showAlert(this, R.string.content_not_match);
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// onActivityResult runs before onResume, so refreshing here shows any images added by the
		// picker.
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	
	public void ShowKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
	}

	public void HideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
	}

	@Override
	public void OnItemClicked(String value) {
		// The face view passes the literal "Delete" for its delete key; every other value is
		// appended as face text.
		if (value.equals("Delete")) {
			Util.RemoveEndFace(et_content);
		} else {
			et_content.append(value);
		}
	}

	private void InitBottomFace() {
		face_view.setIndex(0);
	}

	/**
	 * 编辑框字数变化监听
	 * 
	 */
	private int result;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		temp = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable eidtable) {
		// Example: a length of 250 gives 240 - 250 = -10, which is shown as "-10".
		int length = Util.getLength(eidtable.toString());
		result = MAX_TEXT - length;
		if (result < 0) {
			tv_count.setText("" + result);
			tv_count.setTextColor(getResources().getColor(R.color.blue));
		} else {
			tv_count.setText(String.valueOf(result));
			tv_count.setTextColor(getResources().getColor(R.color.blue));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 101 reads tmp.png from the external cache directory, decodes it, rotates it by
		// the angle Util.readPictureDegree returns, saves it under a new UUID .jpg name and
		// appends that path.
		if (requestCode == 101 && resultCode == RESULT_OK)// 拍照
		{
			// 图片存储路径
			String tmpPath = getExternalCacheDir().getPath() + "/tmp.png";
			String picPath = getExternalCacheDir().getPath() + "/" + Util.getUUID() + ".jpg";
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample size of 2 decodes at half width and half height, which is a quarter of the
			// pixels.
			opts.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(tmpPath, opts);
			//读取图片旋转角度
			int degree = Util.readPictureDegree(tmpPath);
			//处理图片
			bitmap = Util.rotaingImageView(degree, bitmap);

			Util.bitmapSaveSdcard(picPath, bitmap);
			selectList.add(picPath);
		}
		else if (requestCode == 102 && resultCode==RESULT_OK) {//选择图片
			if(data!=null){
				// Request 102 appends the picker's "select" list to the images already chosen.
				selectList.addAll(data.getStringArrayListExtra("select"));
			}
		}
		else if (requestCode == 222 && data != null) {
			ArrayList<Photo> list = (ArrayList<Photo>) data.getSerializableExtra("picList");
			selectList.clear();
			for (Photo photo : list) {
				selectList.add(photo.getOriginalUrl());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	
	
	/**
	 * 适配器
	 * 
	 */
	private class MoodAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The last cell is an add tile while fewer than nine images are chosen. Examples: 0
			// images give 1 cell, only the add tile; 3 images give 4 cells; 9 or more give exactly
			// 9, with no add tile.
			int count = 9;
			if (selectList.size() == 0) {
				count = 1;
			} else if (selectList.size() < 9) {
				count = selectList.size() + 1;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return selectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is not reused.
			View view = View.inflate(WriteMoodActivity.this, R.layout.grid_mood_item, null);
			ImageView mImageView = (ImageView) view.findViewById(R.id.child_image);
			mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
			// Positions inside selectList show that image and open the preview from it. The
			// position after the last image is the add tile, which hides the face panel and opens
			// the picker.
			if (position < selectList.size()) {
				Glide.with(WriteMoodActivity.this).load(new File(selectList.get(position))).into(mImageView);
				mImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						action.showPic(selectList,position);
					}
				});
			} else {
				mImageView.setImageResource(R.drawable.mood_add);
				mImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						face_view.setVisibility(View.GONE);
						action.choosePic(selectList);
					}
				});
			}
			return view;
		}
	}

	@Override
	public void getLocationSucess(String location, double Latitude, double longitude) {
	}
	
	@Override
	public void getLocationSucess(String locationStr) {
		// Success also sets Common.isLocation, so later screens start a lookup automatically, and
		// it shows the delete button.
		Common.isLocation = true;
		mTextViewLocation.setText(locationStr);
		location = locationStr;
		mProgressBar.setVisibility(View.GONE);
		deleteView.setVisibility(View.VISIBLE);
		mImageViewInfo.setImageResource(R.drawable.auto_getlocation);
		mImageViewInfo.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void getLocationFail() {
		// Failure clears the shared flag and hides the delete button. The location field keeps
		// whatever it held before.
		Common.isLocation = false;
		mTextViewLocation.setText(getString(R.string.location_fail));
		mProgressBar.setVisibility(View.GONE);
		deleteView.setVisibility(View.GONE);
		mImageViewInfo.setImageResource(R.drawable.getlocation_fail);
		mImageViewInfo.setVisibility(View.VISIBLE);
	}

	@Override
	public void onComplete(Platform platform, int actionCode, HashMap<String, Object> hashMap) {
		L.d("授权回调", "onComplete");
		String name = platform.getName();
		if (StringUtil.equals(SinaWeibo.NAME, name)) {
			action.setThirdPlat(SinaWeibo.NAME);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					btn_sina.setSelected(true);
				}
			});
		} else if (StringUtil.equals(Facebook.NAME, name)) {
			action.setThirdPlat(Facebook.NAME);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					btn_facebook.setSelected(true);
				}
			});
			
		}
	}

	@Override
	public void onError(Platform platform, int actionCode, Throwable throwable) {
		L.d("授权回调", "onError");
	}

	@Override
	public void onCancel(Platform platform, int actionCode) {
		L.d("授权回调", "onCancel");
	}
}
