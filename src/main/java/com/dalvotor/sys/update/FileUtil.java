package com.dalvotor.sys.update;

import android.os.Environment;

import com.dalvotor.sys.common.GaGaApplication;

import java.io.File;
import java.io.IOException;

/**
 * Holds the file that an app update is downloaded into: external storage + GaGaApplication.apkDir
 * + "/" + app name + ".apk".
 */
public class FileUtil {

	/** Set by createFile: true when updateFile exists and can be written. */
	public static boolean isCreateFileSucess;

	/** The apk file chosen by the last createFile call. */
	public static File updateFile;

	/**
	 * Creates the apk folder and an empty apk file for appName (an existing file is kept and
	 * overwritten by the download). Without mounted external storage, or when the file cannot be
	 * created, isCreateFileSucess is false.
	 */
	public static void createFile(String appName) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File updateDir = new File(Environment.getExternalStorageDirectory(), GaGaApplication.apkDir);
			updateFile = new File(updateDir, appName + ".apk");
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				isCreateFileSucess = true;
			} catch (IOException e) {
				isCreateFileSucess = false;
				e.printStackTrace();
			}
		} else {
			isCreateFileSucess = false;
		}
	}
}
