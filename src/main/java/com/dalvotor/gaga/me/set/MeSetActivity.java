/*
 * Backs the settings screen: switches for message push, sound and vibration, password change,
 * cache size and clearing, about, and logout. Switch states come from the current user held by the
 * application object. Each change is written back to that user and sent to the server; sound and
 * vibration changes also go to the chat model. Cache size is measured on a background thread at
 * startup and again after clearing, and both paths pass the formatted text through the shared size
 * field to set_clean_size on the UI thread. Password change and logout first check whether the
 * account has a password and an email, and route users lacking either to the email binding screen.
 */
package com.dalvotor.gaga.me.set;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.dalvotor.gaga.R;
import com.dalvotor.gaga.chat.GaGaHXSDKHelper;
import com.dalvotor.gaga.launch.LoginActivity;
import com.dalvotor.gaga.me.binding.BindEmailActivity;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseAction;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.User;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;
import com.dalvotor.sys.view.ConfirmDialog;
import com.dalvotor.sys.view.SwitchView;

import java.io.File;
import java.math.BigDecimal;

public class MeSetActivity extends BaseActivity implements View.OnClickListener,
		SwitchView.OnStateChangedListener {
	private View setPasswordLay;
	private View setAboutLay;

	private SwitchView btn_push;
	private SwitchView btn_sound;
	private SwitchView btn_vibrate;
	private Button set_exit;

	private View setView;

	private ImageView back;
	private View clean_app_cache;
	private TextView set_clean_size;
	/**
	 * Formatted cache size, written by background work and read on the UI thread afterwards.
	 */
	private String size;// 缓存大小
	private long sizeCount;
	/**
	 * Holds the entered password, which is replaced by its encrypted, trimmed form before the
	 * check request.
	 */
	private String password;
	boolean isPassword;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.antivity_me_set);
		ShareSDK.initSDK(this);
		initView();
		initListener();

	}

	private void initListener() {
		setPasswordLay.setOnClickListener(this);
		setAboutLay.setOnClickListener(this);

		btn_push.setOnStateChangedListener(this);
		btn_sound.setOnStateChangedListener(this);
		btn_vibrate.setOnStateChangedListener(this);
		set_exit.setOnClickListener(this);

	}

	protected void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.setting));
		setPasswordLay = findViewById(R.id.set_password_lin);

		setAboutLay = findViewById(R.id.set_aboutme_lay);

		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		btn_push = (SwitchView) findViewById(R.id.btn_set_push);
		btn_sound = (SwitchView) findViewById(R.id.btn_set_sound);
		btn_vibrate = (SwitchView) findViewById(R.id.btn_set_vibrate);
		// The switches start from the stored user, so the screen shows the saved preferences;
		// listeners are attached later in initListener.
		btn_push.setState(GaGaApplication.getInstance().getUser_2().isMsg());
		btn_sound
				.setState(GaGaApplication.getInstance().getUser_2().isVoice());
		btn_vibrate.setState(GaGaApplication.getInstance().getUser_2()
				.isVibrate());

		set_exit = (Button) findViewById(R.id.set_exit);

		set_clean_size = (TextView) findViewById(R.id.set_clean_size);
		// Walking directories can be slow, so the size is measured off the main thread and the
		// result is handed to runOnUiThread, because views may only be changed on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					size = getTotalCacheSize(MeSetActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						set_clean_size.setText(size);
					}
				});
			}
		}).start();

		clean_app_cache = findViewById(R.id.clean_app_cache);
		clean_app_cache.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: // 返回
			finish();
			break;
		case R.id.set_password_lin: // 修改密码
		    // Users with a password must confirm it first; users without one go to email binding
		    // in set-password mode.
		    isPassword = GaGaApplication.getInstance().getUser_2().isPassword();
			if (isPassword) {
				showDialogs();
			} else {
				showCompleDialog(1);
			}
			break;
		case R.id.clean_app_cache:
			cleanCacheTask cleantask = new cleanCacheTask();
			cleantask.execute();
			break;
		case R.id.set_aboutme_lay:
			startActivity(new Intent(this, AboutGagaActivity.class));
			break;
		case R.id.set_exit: // 退出登录

			String passWord = GaGaApplication.getInstance().getUser_2().getPassword();
			String emailString =GaGaApplication.getInstance().getUser_2().getEmail();
			String userName =  GaGaApplication.getInstance().getUser_2().getMobileNumber();
			Boolean isPasswords = GaGaApplication.getInstance().getUser_2().isPassword();
			// Logout is offered directly only when both a password and an email exist. A password
			// without an email opens binding with num 0, and no password opens it with num 1.
			if (isPasswords) {
				if (StringUtil.isNotEmpty(emailString)) {
					showExitDailog();
				} else {
					showCompleDialog(0);
				}
			} else {
				showCompleDialog(1);
			}
			break;
		}
	}

	private void showExitDailog() {
		final ConfirmDialog dialog = new ConfirmDialog(this,R.style.dialogstyle);
		dialog.show();
		String notice_text = String.format(getResources().getString(
				R.string.sure_exit));
		dialog.setConfirmText(notice_text, 
				getResources().getString(R.string.ok), getResources().getString(
						R.string.cancel));

		dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {

			@Override
			public void cancel() {
				// Closes the shared wait dialog as well as this one.
				waitdialog.cancel();
				dialog.dismiss();
			}

			@Override
			public void ok() {
				// Clears the session through the application object, then opens the login screen.
				GaGaApplication.getInstance().logout(null);
				Intent intent = new Intent(MeSetActivity.this,
						LoginActivity.class);
				startActivity(intent);
				dialog.cancel();
				waitdialog.cancel();
			}
		});

	}
	/**
	 * num 1 adds isSetPassword=true to the binding intent; any other value opens it without the
	 * extra. Example: logout by a user who has a password but no email passes 0.
	 */
	private void showCompleDialog(final int num) {

		final ConfirmDialog dialog = new ConfirmDialog(this,R.style.dialogstyle);
		dialog.show();
		String notice_text = String.format(getResources().getString(
				R.string.sure_exit_tofinish));
		dialog.setConfirmText(notice_text,
				getResources().getString(R.string.to_finish), getResources().getString(
						R.string.cancel));

		dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {

			@Override
			public void cancel() {
				waitdialog.cancel();
				dialog.dismiss();
			}

			@Override
			public void ok() {
				Intent intent = new Intent(MeSetActivity.this,BindEmailActivity.class);
				if (num == 1) {
					intent.putExtra("isSetPassword", true);
				}
				startActivity(intent);
				dialog.cancel();
				waitdialog.cancel();
			}
		});

	}

	private void showDialogs() {
		final ConfirmDialog dialog = new ConfirmDialog(this,R.style.dialogstyle);
		// Not cancelable, so it closes only through its own buttons or a successful check.
		dialog.setCancelable(false);
		dialog.show();
		String notice_text = String.format(getResources().getString(
				R.string.set_password_info));
		dialog.setConfirmText(notice_text,
				getResources().getString(R.string.ok),
				getResources().getString(R.string.cancel), 1);
		final EditText passWordEt = (EditText) dialog
				.findViewById(R.id.dialog_et);
		dialog.setOnButtonListener(new ConfirmDialog.DialogClickListener() {
			@Override
			public void cancel() {
				dialog.dismiss();
				waitdialog.cancel();
			}

			@Override
			public void ok() {

				password = String.valueOf(passWordEt.getText());

				// Returning here leaves the dialog open so the user can type again.
				if (StringUtil.isEmpty(password)) {
					Util.showAlert(MeSetActivity.this, MeSetActivity.this
							.getResources().getString(R.string.password_must));
					return;
				}
				// Only the encrypted, trimmed value is sent to the server.
				password = new BaseAction(MeSetActivity.this)
						.encryptPsw(password).trim();
				new ApiImpl(MeSetActivity.this).UserPasswordCheck(GaGaApplication.getInstance().getUser_2()
								.getGagaId(), password,
						new ApiCallback<String>() {
							public void onSucess(int status, String response) {
								// On status 0 the dialog closes and SetPasswordActivitys opens
								// with TYPE 1; any other status keeps the dialog open and shows an
								// alert.
								if (status == 0) {
									dialog.cancel();
									Intent intents = new Intent(MeSetActivity.this,SetPasswordActivitys.class);
									intents.putExtra("TYPE", 1);
									startActivity(intents);
								} else {
									Util.showAlert(MeSetActivity.this,
											getResources().getString(
													R.string.set_password_wrong));
								}
							}

							public void onFailure(int errorType) {
								Util.showAlert(MeSetActivity.this, getResources().getString(R.string.network_timeout));

							}
						});
			}
		});
	}

	public void onChange(View view, boolean state) {
		// The same user object is changed and saved with setUser, so the local preference follows
		// the switch at once, whatever the server call returns.
		User user = GaGaApplication.getInstance().getUser_2();
		switch (view.getId()) {

		case R.id.btn_set_push:
			// setState keeps the view in step with the reported state. The number passed to
			// updateNetState selects the server call: 1 for message, 2 for sound, 3 for vibrate.
			btn_push.setState(state);
			user.setMsg(state);
			GaGaApplication.getInstance().setUser(user);
			updateNetState(1, state);
			break;
		case R.id.btn_set_sound:
			btn_sound.setState(state);
			user.setVoice(state);
			GaGaApplication.getInstance().setUser(user);
			updateNetState(2, state);
			GaGaHXSDKHelper.getInstance().getModel().setSettingMsgSound(state);
			break;
		case R.id.btn_set_vibrate:
			btn_vibrate.setState(state);
			user.setVibrate(state);
			GaGaApplication.getInstance().setUser(user);
			updateNetState(3, state);
			GaGaHXSDKHelper.getInstance().getModel().setSettingMsgVibrate(state);
			break;
		}
	}

	/**
	 * 更新网络状态
	 * 
	 * @param type
	 *            1:消息 2:声音 3:震动
	 * @param state
	 */
	private void updateNetState(int type, boolean state) {
		// Maps true to 1 and false to 0 for the request.
		int ifOnOff = 0;
		if (state) {
			ifOnOff = 1;// 打开
		} else {
			ifOnOff = 0;// 关闭
		}
		String gagaId = GaGaApplication.getInstance().getUser_2().getGagaId();
		switch (type) {
		case 1:

			// The callback is null, so nothing here reacts to the server's reply.
			new ApiImpl(this).UserSettingsMessage(gagaId, ifOnOff, null);
			break;
		case 2:
			new ApiImpl(this).UserSettingsVoice(gagaId, ifOnOff, null);
			break;
		case 3:
			new ApiImpl(this).UserSettingsVibrate(gagaId, ifOnOff, null);
			break;
		}
	}

	/**
	 * 清除缓存任务类
	 */
	private class cleanCacheTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			// onPreExecute and onPostExecute run on the UI thread, so the wait dialog and the text
			// view are changed there while deletion runs in doInBackground.
			waitdialog.show();
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// Clears the three places that getTotalCacheSize measures, then measures again so the
			// label shows what remains.
			deleteDir(GaGaApplication.getInstance().getCacheDir());
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				deleteDir(GaGaApplication.getInstance().getExternalCacheDir());
			}
			File file = new File(Environment.getExternalStorageDirectory()
					+ GaGaApplication.baseDir + "/");
			deleteDir(file);
			size = getTotalCacheSize(MeSetActivity.this);

			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			waitdialog.cancel();
			set_clean_size.setText(size);
		}

	}

	/**
	 * 递归删除目录下的所有文件及子目录下所有文件
	 * 
	 * @param dir
	 *            将要删除的文件目录
	 */
	private static void deleteDir(File dir) {
		// A null or missing path ends the recursion without error. Directories are walked and each
		// plain file below them is deleted; the directories themselves are left in place.
		if (dir == null || !dir.exists())
			return;
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				deleteDir(new File(dir, children[i]));
			}
		} else {
			dir.delete();
		}
	}

	/**
	 * 获取缓存总大小
	 * 
	 * @param context
	 *            上下文
	 * @return 格式化后的大小
	 */
	private String getTotalCacheSize(Context context) {
		// Returned unchanged if measuring throws.
		String cacheSize = "0";
		try {
			long cachesize;
			cachesize = getFolderSize(context.getCacheDir());
			// The external cache and the app folder under external storage count only while
			// external storage is mounted.
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				cachesize += getFolderSize(context.getExternalCacheDir());
				File file = new File(
						Environment.getExternalStorageDirectory()
								+ GaGaApplication.baseDir + "/");
				cachesize += getFolderSize(file);
			}
			cacheSize = getFormatSize(cachesize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cacheSize;
	}

	/**
	 * Sums file lengths recursively. An exception is printed and the sum so far is returned, so a
	 * partial total can come back.
	 */
	private long getFolderSize(File file) throws Exception {
		long size = 0;
		try {
			if (file.exists()) {
				if (file.isDirectory()) {
					File[] fileList = file.listFiles();
					for (int i = 0; i < fileList.length; i++) {
						if (fileList[i].isDirectory()) {
							size = size + getFolderSize(fileList[i]);

						} else {
							size = size + fileList[i].length();

						}
					}
				} else {
					size = size + file.length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 格式化单位
	 * 
	 * @param size
	 * @return
	 */
	private String getFormatSize(double size) {

		// Example: 1536 bytes gives 1.5 kilobytes and about 0.0015 megabytes, so the result is
		// "1.50KB"; anything under 1024 bytes yields "0K".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			// Double.toString before BigDecimal keeps the decimal form of the double; the value is
			// then rounded half up to two places.
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		}
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ "TB";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
