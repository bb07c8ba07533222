/*
 * Builds the login screen where a user signs in with an email or phone number, a username, or a
 * third-party account, handing the actual requests to a LoginAction created in onCreate. Two tabs
 * and a horizontal swipe area both lead to changeToEmail or changeToUser, which move a
 * half-screen-wide bar, swap the hint and refill the name field from the last user or the saved
 * lists. A dropdown arrow opens a PopupWindow of saved accounts for the current mode, backed by
 * LoginUserAdapter, which reports an emptied list through MyHandler message 1. onCreate must read
 * the last user and the isBack extra before initView, because initView uses both.
 */
package com.dalvotor.gaga.launch;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.nineoldandroids.animation.ObjectAnimator;
import com.dalvotor.gaga.R;
import com.dalvotor.gaga.launch.action.LoginAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.UserLoginInfo;
import com.dalvotor.sys.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面，包括使用用户名、邮箱、手机号登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created in onCreate with this activity's handler; it holds the email/username mode flag and
	 * the saved account lists, and receives the login, registration and third-party login
	 * requests.
	 */
	LoginAction action;

	private TextView title, forgetpwd;
	private Button btnEmail, btnUserName, login_btn;
	private ImageView blueScrollIv, back, user_xiala,password_see_normal,password_see_pressed;
	private EditText user_name, user_passwd;
	private LinearLayout ll_third_btn_cn,ll_third_btn_en;
	private RelativeLayout username_rlayout, passwd_rlayout, interruptChild;
	private ImageButton facebook_btn, qq_btn, sinaweibo_btn;
	private TextView message;
	private TextView tv_regist;

	private PopupWindow pop;

	private boolean isBack; // 控制返回事件：为true时返回启动界面，否则退出应用

	/**
	 * Created as a field initializer, so it exists before onCreate passes it to LoginAction; it is
	 * also passed to every LoginUserAdapter.
	 */
	MyHandler handler = new MyHandler(this);

	/**
	 * Holds the activity only through a WeakReference, so a queued message does not keep a
	 * finished activity reachable; if the referent is gone, the message does nothing.
	 */
	public class MyHandler extends Handler {
		WeakReference<LoginActivity> mActivity;

		public MyHandler(LoginActivity activity) {
			mActivity = new WeakReference<LoginActivity>(activity);
		}

		public void handleMessage(Message msg) {
			final LoginActivity activity = mActivity.get();

			switch (msg.what) {
			// Message 1 is sent by LoginUserAdapter after the last saved account is deleted: the
			// popup closes, the arrow returns to its unfocused image and both fields are emptied.
			case 1:
				if (activity != null) {
					hidePop();
					activity.user_xiala
							.setImageResource(R.drawable.login_xiala_unfouces);
					activity.user_name.setText(null);
					activity.user_passwd.setText(null);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Most recent saved login, or null; its loginmethod code decides which value prefills the name
	 * box: 4 gives the mobile number, 6 the username, any other code the email.
	 */
	private UserLoginInfo lastUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_login);
		// The action must exist before lastUser is read and before any mode switch, since both ask
		// it for state.
		action = new LoginAction(this, handler);
		lastUser = action.getLastUser();
		isBack = getIntent().getBooleanExtra("isBack", false);
		// Runs after lastUser and isBack are set, because it reads both to prefill the name and to
		// show or hide the back arrow.
		initView();
		initeListener();

		// changeToUser acts only while the action is in email mode, and when it acts it overwrites
		// the name that initView prefilled by calling setUsername.
		if (lastUser != null && lastUser.getLoginmethod() == 6) // 上次使用用户名登录时切换到用户名登录
			changeToUser();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.login));
		
		back = (ImageView) findViewById(R.id.back);
		if (isBack) {
			back.setVisibility(View.VISIBLE);
		} else {
			back.setVisibility(View.GONE);
		}
		
		interruptChild = (RelativeLayout) findViewById(R.id.interrupt_child);

		username_rlayout = (RelativeLayout) findViewById(R.id.rl_login_username_layout);
		passwd_rlayout = (RelativeLayout) findViewById(R.id.rl_login_passwd_layout);
		// Both rows are kept in currentLayout so that setFocusLayout can clear every row's
		// selected state before highlighting one.
		currentLayout.add(username_rlayout);
		currentLayout.add(passwd_rlayout);
		btnEmail = (Button) findViewById(R.id.btn_email);
		btnUserName = (Button) findViewById(R.id.btn_username);
		btnEmail.setOnClickListener(this);
		btnUserName.setOnClickListener(this);

		message = (TextView) findViewById(R.id.tv_login_message);
		login_btn = (Button) findViewById(R.id.btn_login);
		login_btn.setOnClickListener(this);
		user_name = (EditText) findViewById(R.id.et_login_name);
		blueScrollIv = (ImageView) findViewById(R.id.iv_scroll_bar);
		if (lastUser != null) {
			int loginmethod = lastUser.getLoginmethod();
			if (loginmethod == 4) {
				user_name.setText(lastUser.getMobilenumber());
			} else if (loginmethod == 6) {
				user_name.setText(lastUser.getUsername());
			} else {
				user_name.setText(lastUser.getEmail());
			}
		}
		user_passwd = (EditText) findViewById(R.id.et_login_passwd);
		user_xiala = (ImageView) findViewById(R.id.iv_login_xiala);
		
		password_see_normal	= (ImageView) findViewById(R.id.password_see_normal);	 
		password_see_pressed = (ImageView) findViewById(R.id.password_see_pressed);
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		forgetpwd = (TextView) findViewById(R.id.forgetpwd);

		ll_third_btn_cn = (LinearLayout) findViewById(R.id.ll_third_btn_cn);
		ll_third_btn_en = (LinearLayout) findViewById(R.id.ll_third_btn_en);

		// The blue bar is half the screen wide, so it covers one of the two tabs; on a 1080 px
		// screen xOffset is 540, the bar is 540 px wide and changeToUser slides it from 0 to 540.
		mScreenWidth = Util.getScreenWidth(this);
		xOffset = mScreenWidth / 2;
		android.view.ViewGroup.LayoutParams lp = blueScrollIv.getLayoutParams();
		lp.width = xOffset;
		blueScrollIv.setLayoutParams(lp);

		// For the Chinese locale the cn group of third-party buttons is placed first with the en
		// group to its right; for any other locale the order is reversed.
		if (Util.getLanguage(this).equals("zh")) {
			RelativeLayout.LayoutParams leftparams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams rightparams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rightparams.addRule(RelativeLayout.RIGHT_OF, R.id.ll_third_btn_cn);
			ll_third_btn_cn.setLayoutParams(leftparams);
			ll_third_btn_en.setLayoutParams(rightparams);
		} else {
			RelativeLayout.LayoutParams leftparams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams rightparams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rightparams.addRule(RelativeLayout.RIGHT_OF, R.id.ll_third_btn_en);
			ll_third_btn_en.setLayoutParams(leftparams);
			ll_third_btn_cn.setLayoutParams(rightparams);
		}
		facebook_btn = (ImageButton) findViewById(R.id.bt_login_facebook_launch);
		qq_btn = (ImageButton) findViewById(R.id.bt_login_qq_launch);
		sinaweibo_btn = (ImageButton) findViewById(R.id.bt_login_weibo_launch);
	}

	/**
	 * Declared after initView, but field initializers run at construction, so currentLayout is
	 * already non-null when initView adds to it.
	 */
	private ArrayList<RelativeLayout> currentLayout = new ArrayList<RelativeLayout>();
	/**
	 * x1 is the x position of the last ACTION_DOWN on the swipe area; tap is the pixel distance a
	 * move must exceed to switch modes.
	 */
	private int x1;
	private int xOffset = 0;
	private int mScreenWidth = 0;
	private int tap = 20;
	private String TAG = "LoginActivity";

	private void initeListener() {
		// Focus on either field highlights its row; losing focus is ignored because the row that
		// gains focus clears the others.
		user_passwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					setFocusLayout(R.id.rl_login_passwd_layout);
				}
			}
		});

		user_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					setFocusLayout(R.id.rl_login_username_layout);
				}
			}
		});

		back.setOnClickListener(this);
		user_xiala.setOnClickListener(this);
		
		password_see_normal.setOnClickListener(this);
		password_see_pressed.setOnClickListener(this);

		tv_regist.setOnClickListener(this);

		forgetpwd.setOnClickListener(this);

		facebook_btn.setOnClickListener(this);
		qq_btn.setOnClickListener(this);
		sinaweibo_btn.setOnClickListener(this);

		// 左右滑动切换邮箱/用户名登录
		interruptChild.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent ev) {
				try {
					final int action = ev.getActionMasked();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						x1 = (int) ev.getX();
						break;
					case MotionEvent.ACTION_MOVE:
						// Each move is compared with the down point. A down at x=100 and a move to
						// 125 gives 25 > 20, so email mode; a move to 75 gives 25 the other way,
						// so username mode. Moves within 20 px change nothing, and repeated moves
						// are harmless because each switch does nothing when already in that mode.
						if ((ev.getX() - x1) > tap) {
							changeToEmail();
						} else if ((x1 - ev.getX()) > tap) {
							changeToUser();
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}

				// Returning true consumes every touch, so the area keeps receiving MOVE events
				// after DOWN; any exception is swallowed and true is still returned.
				return true;
			}

		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.btn_email:
			changeToEmail();
			break;
		case R.id.btn_username:
			changeToUser();
			break;
		case R.id.iv_login_xiala:
			hideKeyboard();
			ShowPopupWindow(user_xiala, username_rlayout, user_name);
			break;
		// Only one of the two eye icons is visible at a time. Tapping the pressed one masks the
		// password again, and setSelection moves the cursor back to the end after the
		// transformation changes.
		case R.id.password_see_pressed:
			user_passwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			user_passwd.setSelection(user_passwd.getText().toString().length());
			password_see_normal.setVisibility(View.VISIBLE);
			password_see_pressed.setVisibility(View.GONE);
			break;
		case R.id.password_see_normal:
			user_passwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			user_passwd.setSelection(user_passwd.getText().toString().length());
			password_see_normal.setVisibility(View.GONE);
			password_see_pressed.setVisibility(View.VISIBLE);
			
			break;
		case R.id.btn_login:
			waitdialog.show();
			// Name and password are trimmed and have every inner space removed before submission;
			// the message view goes to the action, and the wait dialog is cancelled in both the
			// success and failure callbacks.
			action.login(user_name.getText().toString().trim().replace(" ", ""),user_passwd.getText().toString().trim().replace(" ", ""), message, new LoginAction.LoginCallBack() {
				@Override
				public void onSucess() {
					waitdialog.cancel();
				}
				
				@Override
				public void onFail() {
					waitdialog.cancel();
				}
			});
			break;
		case R.id.tv_regist:
			action.regist();
			break;

		case R.id.forgetpwd:
			Intent intent = new Intent(LoginActivity.this,
					ForgetPasswdActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_login_weibo_launch:
			// Each third-party button passes the ShareSDK platform name together with a short code
			// for that platform.
			action.tp_login(SinaWeibo.NAME, "MB");
			break;
		case R.id.bt_login_qq_launch:
			action.tp_login( QQ.NAME, "QQ");
			break;
		case R.id.bt_login_facebook_launch:
			action.tp_login(Facebook.NAME, "FB");
			break;
		}
	}

	@Override
	public void onBackPressed() { // 根据返回按钮事件进行区别处理
		// With isBack set, the launch screen is started with fromlogin=true and this activity
		// finishes; otherwise the whole application exits through GaGaApplication.
		if (isBack) {
			Intent intent = new Intent(LoginActivity.this, LaunchActivity.class);
			intent.putExtra("fromlogin", true);
			startActivity(intent);
			this.finish();
		} else
			GaGaApplication.getInstance().exit();

	}

	/**
	 * Deselects every row in currentLayout, then selects the view with layoutId, so at most one of
	 * the two rows stays selected.
	 */
	private void setFocusLayout(int layoutId) {
		for (RelativeLayout layout : currentLayout) {
			layout.setSelected(false);
		}
		findViewById(layoutId).setSelected(true);
	}

	/**
	 * Does nothing when already in email mode. Otherwise it recolors the tabs, sets the
	 * email-or-phone hint, animates the bar from its current position back to 0, flips the
	 * action's flag and refills the name field.
	 */
	void changeToEmail() {
		hidePop();
		if (!action.getIsLoginByEmail()) {
			btnUserName.setTextColor(getResources().getColor(R.color.normal_font));
			btnEmail.setTextColor(getResources().getColor(R.color.blue));
			user_name.setHint(getResources().getString(R.string.email_or_phone));

			ObjectAnimator posterSlider = ObjectAnimator.ofFloat(blueScrollIv,
					"translationX", 0);
			posterSlider.start();

			action.setIsLoginByEmail(true);
			setEmailOrPhone();
		}
	}

	/**
	 * Clears the name, then prefers the last user's mobile number (method 4) or email (any method
	 * other than 6). Only when there is no last user, or that login used a username, does it fall
	 * back to the first saved email or phone entry; an empty list leaves the field blank.
	 */
	private void setEmailOrPhone() {
		user_name.setText("");
		if (lastUser != null) {
			if (lastUser.getLoginmethod() == 4) {
				user_name.setText(lastUser.getMobilenumber());
				return;
			} else if (lastUser.getLoginmethod() != 6) {
				user_name.setText(lastUser.getEmail());
				return;
			}
		}
		List<String> emailOrPhoneList = action.getEmailOrPhoneList();
		if(emailOrPhoneList.size()>0){
			user_name.setText(emailOrPhoneList.get(0));
		}
	}

	/**
	 * Mirror of changeToEmail that acts only while in email mode; here the bar animates explicitly
	 * from 0 to xOffset.
	 */
	void changeToUser() {
		hidePop();
		if (action.getIsLoginByEmail()) {
			btnUserName.setTextColor(getResources().getColor(R.color.blue));
			btnEmail.setTextColor(getResources().getColor(R.color.normal_font));
			user_name.setHint(getResources().getString(R.string.user_name));
			
			ObjectAnimator oa = ObjectAnimator.ofFloat(blueScrollIv,"translationX", 0, xOffset);
			oa.start();

			action.setIsLoginByEmail(false);
			setUsername();
		}
	}

	/**
	 * Uses the last user's username only when that login used method 6; otherwise it takes the
	 * first saved username, or leaves the field empty if there is none.
	 */
	private void setUsername(){
		user_name.setText("");
		if (lastUser != null && lastUser.getLoginmethod() == 6){
			user_name.setText(lastUser.getUsername());
		}else{
			List<String> usernameList = action.getUsernameList();
			if(usernameList.size()>0){
				user_name.setText(usernameList.get(0));
			}
		}

	}
	/**
	 * Picks the list through LoginAction's static mode flag, so the rows are the same list objects
	 * the action keeps; each call creates a new PopupWindow and stores it in pop so hidePop can
	 * dismiss it.
	 */
	private void ShowPopupWindow(final ImageView user_xiala,
			RelativeLayout username_rlayout, final EditText user_name) {
		
		View view = LayoutInflater.from(this).inflate(R.layout.login_user_list,null);
		ListView list = (ListView) view.findViewById(R.id.login_user_list);
		
		final List<String> user_list = LoginAction.isLoginByEmail ? LoginAction.emailOrPhoneList
				: LoginAction.usernameList;
		LoginUserAdapter adapter = new LoginUserAdapter(this, user_list, handler, pop, user_xiala);
		list.setAdapter(adapter);
		list.setItemsCanFocus(false);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(null);
		pop.setBackgroundDrawable(new PaintDrawable(Color.CYAN));
		pop.showAsDropDown(username_rlayout,0,0);
		
		// Choosing a row closes the popup, resets the arrow and copies the account into the name
		// field by position from user_list, because the adapter's getItem always returns null.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
					user_xiala
							.setImageResource(R.drawable.login_xiala_unfouces);
				}
				user_name.setText(user_list.get(arg2));
			}
		});
	}
	
	/**
	 * Does nothing when no popup has been created yet; it is called on every mode switch and by
	 * MyHandler.
	 */
	public void hidePop(){
		if(pop != null){
			pop.dismiss();
		}
	}
	
}
