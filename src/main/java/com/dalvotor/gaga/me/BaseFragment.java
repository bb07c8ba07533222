/*
 * Base fragment that builds a modal wait dialog as soon as it is created, so subclasses can show
 * and cancel waitdialog around their work, and that can report whether the app's own process is in
 * the foreground.
 */
package com.dalvotor.gaga.me;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalvotor.gaga.R;

import java.util.List;

/**
 * This is the fragment class which is father of another fragment.
 */

public class BaseFragment extends Fragment {

    /**
     * Created in onCreate, so it is null until then; Back cancels it, but a touch outside does
     * not.
     */
    protected Dialog waitdialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWaitDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Scans the running processes for one whose name equals the package name and whose importance
     * is foreground; a null process list gives false. Needs an attached activity.
     */
    public boolean isAppOnForeground() {
        boolean isOnForegroundApp = false;
        ActivityManager activityManager = (ActivityManager) getActivity()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getActivity().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return isOnForegroundApp;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isOnForegroundApp = true;
                break;
            }
        }
        return isOnForegroundApp;
    }

    protected void initWaitDialog() {
        waitdialog = new Dialog(getActivity(), R.style.dialogstyle);
        waitdialog.setContentView(R.layout.alert_dialog);
        waitdialog.setCanceledOnTouchOutside(false);
        waitdialog.setCancelable(true);
    }

}
