/*
 * A started service downloads an update file to FileUtil.updateFile with HttpURLConnection on a
 * worker thread, showing progress in a notification. When the intent is flagged as a push, it
 * first asks the user through a system-alert dialog. The worker thread reports only success or
 * failure, as a Message to the main-thread handler. On success the handler opens the installer,
 * posts a completion notification, wipes the "first_pref" preferences and stops the service. On
 * failure it shows a failure notification and stops the service.
 */
package com.dalvotor.sys.update;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.util.L;
import com.dalvotor.sys.util.NotifyManager;
import com.dalvotor.sys.util.Util;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

    private String downloadurl;
    private String version;
    /**
     * One notification id is reused, so the progress, completion and failure notifications replace
     * each other.
     */
    private static final int NOTIFY_ID = 111;
    private NotifyManager notifyManager;
    private PendingIntent pendingIntent;
    private static final int TIMEOUT = 10000;// 超时
    /**
     * DOWN_ERROR and DOWN_OK are the only two codes DownLoadThread sends to handler.
     */
    private static final int DOWN_ERROR = 0;
    private static final int DOWN_OK = 1;
    private AlertDialog dialog;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted the service with no start request, so there is
        // no URL to download.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        version = intent.getStringExtra("version");
        Bundle bundle = intent.getExtras();
        // The intent must carry extras, because the bundle is dereferenced without a check. The
        // download address is read under the key "URL".
        downloadurl = bundle.getString("URL");
        boolean isPush = bundle.getBoolean("isPush", false);
        notifyManager = NotifyManager.getInstance(this);
        // A push start asks the user first; any other start downloads immediately.
        if (isPush) {
            showDialog();
        } else {
            startDownload();
        }
        // The base Service decides the restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    private void showDialog() {
        dialog = new AlertDialog.Builder(this).create();
        // A system-alert window type lets the dialog appear from a Service, which has no Activity
        // window. The app needs the system alert window permission for this.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        // The content is replaced after show(), so the cancel and ok views are looked up on the
        // dialog's window.
        window.setContentView(R.layout.push_downloaddialog);
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        tv_content.setText(getString(R.string.push_version_download_hint));
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining stops the service without downloading anything.
                UpdateService.this.stopSelf();
            }
        });
        TextView ok = (TextView) window.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startDownload();
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void startDownload() {
        String app_name = getResources().getString(R.string.app_name);
        FileUtil.createFile(app_name);
        // This reads the flag left by the createFile call above. Without a file the service just
        // stops.
        if (FileUtil.isCreateFileSucess) {
            createThread();
        } else {
            stopSelf();
        }
    }

    public void createThread() {
        L.d("UpdateService", "down_url:" + downloadurl);
        new DownLoadThread().start();
    }

    public void createNotification() {
        notifyManager.showDownloadNotify(NOTIFY_ID, getString(R.string.downloading), 100, 0);
    }

    /**
     * The handler is built while the service is constructed on the main thread, so download
     * results are handled there.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_OK:// 下载成功
                    Uri uri = Uri.fromFile(FileUtil.updateFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The same installer intent is wrapped so tapping the completion notification
                    // opens it again. FLAG_UPDATE_CURRENT updates an existing matching
                    // PendingIntent instead of keeping the old one.
                    pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notifyManager.showDownloadCompleteNotify(NOTIFY_ID, getString(R.string.down_sucess), pendingIntent);
                    startActivity(intent);
                    // Every entry in "first_pref" is removed, and commit writes the change
                    // synchronously before the service stops.
                    SharedPreferences preferences = getSharedPreferences("first_pref", 0);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.clear();
                    editor.commit();
                    UpdateService.this.stopSelf();
                    break;
                case DOWN_ERROR:
                    // A failure leaves a failure notification under the same id, with zero
                    // progress.
                    NotifyManager.getInstance(UpdateService.this).showDownloadNotify(NOTIFY_ID, getString(R.string.down_fail), 0, 0);
                    UpdateService.this.stopSelf();
                    break;
            }
        }
    };

    private class DownLoadThread extends Thread {
        @Override
        public void run() {
            // One Message per run; its what is set to the result before sending.
            Message message = new Message();
            try {
                createNotification();
                L.d("UpdateService", "down_url:" + downloadurl);
                // A false return and a thrown exception both end as DOWN_ERROR.
                boolean downloadUpdateFile = downloadUpdateFile(downloadurl, FileUtil.updateFile.toString());
                if (downloadUpdateFile) {
                    message.what = DOWN_OK;
                    handler.sendMessage(message);
                } else {
                    message.what = DOWN_ERROR;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                L.d("UpdateService", "down_url:" + downloadurl);
                e.printStackTrace();
                message.what = DOWN_ERROR;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * @param down_url
     *            下载链接
     * @param file
     *            存放路径
     * @return true 下载成功 false 下载失败
     */
    public boolean downloadUpdateFile(String down_url, String file) throws Exception {
        int downloadCount = 0;
        int totalSize;
        URL url;
        int progress = 0;
        HttpURLConnection httpURLConnection = null;
        InputStream is = null;
        OutputStream outputStream = null;
        try {
            url = new URL(down_url);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(TIMEOUT);
            httpURLConnection.setReadTimeout(TIMEOUT);
            // getContentLength returns -1 when the server sends no length.
            totalSize = httpURLConnection.getContentLength();
            System.out.println("totalSize:" + totalSize);
            // A 404 throws, and the catch below turns it into a false return.
            if (httpURLConnection.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            is = httpURLConnection.getInputStream();
            // false means any earlier update file is overwritten, not appended to.
            outputStream = new FileOutputStream(file, false);// 文件不存在会自动创建
            byte buffer[] = new byte[1024];
            int readsize = 0;
            int nowprogress = 0;
            while ((readsize = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readsize);
                downloadCount += readsize;// 时时获取下载到的大小
                // 为了防止频繁的通知导致应用吃紧，百分比增加超过2才通知一次
                nowprogress = (int) (((float) downloadCount / totalSize) * 100);
                System.out.println("nowprogress:" + nowprogress + "---------downloadCount:" + downloadCount);
                // Only a rise of three or more points updates the notification. For example, 0 to
                // 3 is shown, and a final step smaller than three points is not.
                if (nowprogress - progress > 2) {
                    progress = nowprogress;
                    setProgress(progress);
                    System.out.println("progress:" + progress);
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            // On success the streams are closed here. The finally block then closes them again
            // through Util.closeQuietly and disconnects again.
            is.close();
            outputStream.close();
            return true;
        } catch (Exception e) {
            // Any failure, including the 404, is logged, and the method falls through to return
            // false.
            L.e("", e);
        } finally {
            Util.closeQuietly(is);
            Util.closeQuietly(outputStream);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return false;
    }

    /**
     * This runs on the download thread and shows the "downloading" text followed by the percent.
     */
    private void setProgress(int progress) {
        notifyManager.showDownloadNotify(NOTIFY_ID, getResources().getString(R.string.downloading) + progress + "%", 100, 0);
    }

}
