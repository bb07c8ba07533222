/*
 * Shows the about screen: the app name with its version name, links to help, feedback and the
 * agreement page, and a version row. On creation it reads the installed version code, wires the
 * views, then asks the server for upgrade info. The reply is kept in versionInfo and decides
 * whether the version row shows a badge. A later tap on that row reuses the stored reply instead
 * of asking again, so what the tap does depends on whether the check has finished.
 */
package com.dalvotor.gaga.me.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.api.ApiCallback;
import com.dalvotor.sys.api.ApiImpl;
import com.dalvotor.sys.common.BaseActivity;
import com.dalvotor.sys.common.GaGaApplication;
import com.dalvotor.sys.pojo.VersionInfo;
import com.dalvotor.sys.update.UpdateDialog;
import com.dalvotor.sys.util.SystemInfo;
import com.dalvotor.sys.util.Util;

/**
 * 关于
 */
public class AboutGagaActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Installed version code, compared with the server's current version both for the badge and
	 * when the version row is tapped.
	 */
	private int appVersion;
	private String versionname;
	private TextView version_number;
	RelativeLayout help;
	RelativeLayout gagamatch_item;
	ImageView back;
	private ImageView set_version_img;
	/**
	 * Null until a check returns status 0 with a body; the version row treats null the same as no
	 * newer version.
	 */
	private VersionInfo versionInfo;
	private String desciption;
	private View setOpinionLay;
	private View setVersionLay;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_setting_about_gaga);
		appVersion = SystemInfo.getAppVersion();
		versionname = SystemInfo.getAppVersionName();
		initResource();
		// Runs after initResource because the check's callbacks change set_version_img.
		checkVersion();
	}

	private void initResource() {
		back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		version_number = (TextView) findViewById(R.id.version_number);
		version_number.setText(this.getResources().getString(R.string.app_name)
				+ versionname);
		help = (RelativeLayout) findViewById(R.id.help);
		help.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.about_gaga));
		gagamatch_item = (RelativeLayout) findViewById(R.id.gagamatch_item);
		gagamatch_item.setOnClickListener(this);

		setOpinionLay = findViewById(R.id.set_opinion_lay);
		setOpinionLay.setOnClickListener(this);
		setVersionLay = findViewById(R.id.set_version_lay);
		setVersionLay.setOnClickListener(this);
		set_version_img = (ImageView) findViewById(R.id.set_version_img);
	}

	private void showVersionDialog() {
		UpdateDialog dialog = new UpdateDialog(this, versionInfo);
		// Not cancelable, so the user must act through the dialog's own buttons.
		dialog.setCancelable(false);
		dialog.show();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.set_opinion_lay:
			startActivity(new Intent(this, SuggestionActivity.class));
			break;
		case R.id.help:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.set_version_lay:
			if (versionInfo == null) {
				Util.showAlert(this, getResources().getString(
						R.string.version_update_new));
				return;
			}
			// Example: installed code 12 and server code 13 open the update dialog; an equal or
			// lower server code shows the same alert as the null case.
			if (versionInfo.getCurrentVersion() > appVersion) {
				showVersionDialog();
			} else {
				Util.showAlert(this, getResources().getString(
						R.string.version_update_new));
			}
			break;
		case R.id.gagamatch_item:
			startActivity(new Intent(this, ProtoclActivity.class));
			break;
		default:
			break;
		}
	}

	private void checkVersion() {
		// The wait dialog is closed again in onFinish below.
		waitdialog.show();
		String langageId = GaGaApplication.getInstance().getUser_2()
				.getLangId();
		new ApiImpl(this).Upgrade(langageId, appVersion,
				new ApiCallback<VersionInfo>() {
					public void onSucess(int status, VersionInfo response) {
						if (status == 0 && response != null) {
							AboutGagaActivity.this.versionInfo = response;
							// The badge shows only when the server offers a higher code; a
							// non-zero status, an empty body or a failure hides it.
							if (response.getCurrentVersion() > appVersion) {
								set_version_img.setVisibility(View.VISIBLE);
							} else {
								set_version_img.setVisibility(View.GONE);
							}
						} else {
							set_version_img.setVisibility(View.GONE);
						}
					}

					public void onFailure(int errorType) {
						set_version_img.setVisibility(View.GONE);
					}

					public void onFinish() {
						super.onFinish();
						waitdialog.cancel();
					}
				});
	}
}
