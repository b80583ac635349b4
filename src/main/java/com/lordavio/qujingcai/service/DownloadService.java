/*
 * Bound service that downloads a file into the app's external Downloads directory on a worker
 * thread. Binding starts the download from the "url" extra and returns a Binder whose getService
 * lets the client call setProgressListener. Progress and completion are posted through a
 * main-thread Handler, so the listener runs on the main thread. Completion also shows a
 * notification whose tap broadcasts the file Uri to NotifyClickReceiver. A failure deletes the
 * partial file and shows a toast.
 */
package com.lordavio.qujingcai.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lordavio.qujingcai.R;
import com.lordavio.qujingcai.receiver.NotifyClickReceiver;
import com.lordavio.qujingcai.utils.LogUtil;
import com.lordavio.qujingcai.utils.UtilsTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载安装包: 绑定时从 Intent 的 "url" 取下载地址并开始下载, 在主线程回报进度,
 * 下载完成后回调 updateComplete 并发出通知, 点击通知由 NotifyClickReceiver 安装.
 */
public class DownloadService extends Service {

    /** 绑定 Intent 中下载地址的 extra 名 */
    public static final String EXTRA_URL = "url";
    private static final String TAG = "DownloadService";
    private static final String CHANNEL_ID = "download";
    private static final int NOTIFY_ID = 1001;

    /**
     * The same binder is returned to every client from onBind.
     */
    private final Binder mBinder = new Binder();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read only inside runnables on the main thread; because of the null checks there, progress
     * posted before a listener is set is dropped.
     */
    private ProgressListener mProgressListener;

    public class Binder extends android.os.Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    public interface ProgressListener {
        /** 下载进度, 0..100 */
        void onProgress(int progress);

        /** 下载完成, apk 为安装包地址 */
        void updateComplete(Uri apk);
    }

    public void setProgressListener(ProgressListener listener) {
        this.mProgressListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each onBind call starts a new download thread; the system calls onBind only the first
        // time a given Intent binds and gives later clients the cached binder.
        startDownload(intent.getStringExtra(EXTRA_URL));
        return mBinder;
    }

    private void startDownload(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The name comes from fileNameOf, so a later download with the same name
                // overwrites an earlier one.
                File apk = new File(getDownloadDir(), fileNameOf(url));
                try {
                    download(url, apk);
                    final Uri uri = Uri.fromFile(apk);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressListener != null) {
                                mProgressListener.updateComplete(uri);
                            }
                            showCompleteNotification(uri);
                        }
                    });
                } catch (IOException e) {
                    LogUtil.debug(TAG, "download failed: " + e);
                    // Removes the partial file so an incomplete package is not left for
                    // installation.
                    apk.delete();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UtilsTools.getInstance().show("下载失败");
                        }
                    });
                }
            }
        }, TAG).start();
    }

    /**
     * 把 url 的内容写入 file, 每当百分比变化时在主线程回报
     */
    private void download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connect waits up to 15 s and each read up to 30 s; a timeout throws an IOException,
        // which startDownload handles.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        InputStream in = null;
        OutputStream out = null;
        try {
            // Returns -1 when the server sends no Content-Length; the total > 0 check below then
            // skips every progress report.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            if (file.exists()) {
                file.delete();
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // Example: with total 1,000,000, the first 8192-byte read gives 819200/1000000
                    // = 0, which is posted because lastProgress starts at -1; 1 is reached only
                    // after 10,000 bytes. The long arithmetic keeps done * 100 from overflowing on
                    // large files.
                    int progress = (int) (done * 100 / total);
                    // Posting only when the value changes limits main-thread messages to about 101
                    // per download.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        postProgress(progress);
                    }
                }
            }
            // Flushes before the finally block closes the streams; that block runs on failure too
            // and releases the connection.
            out.flush();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            conn.disconnect();
        }
    }

    private void postProgress(final int progress) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgressListener != null) {
                    mProgressListener.onProgress(progress);
                }
            }
        });
    }

    private File getDownloadDir() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 取地址最后一段作文件名, 不是 .apk 结尾的加上后缀
     */
    private static String fileNameOf(String url) {
        // Examples: a path ending in "app-release" gives "app-release.apk", one ending in "v2.apk"
        // is kept as it is, and a URL with no last path segment gives "update.apk"; query strings
        // are not part of the segment.
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "update";
        }
        if (!name.endsWith(".apk")) {
            name = name + ".apk";
        }
        return name;
    }

    /**
     * 下载完成通知, 点击后广播给 NotifyClickReceiver 安装
     */
    private void showCompleteNotification(Uri uri) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are required from Android 8.0; creating a channel id that already exists does
        // not reset the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, NotifyClickReceiver.class);
        intent.putExtra("uri", uri);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later notification reuses this
        // PendingIntent with its uri extra replaced.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.small_logo)
                .setContentTitle("下载完成")
                .setContentText("点击安装")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The fixed NOTIFY_ID means a new completion replaces the previous notification instead of
        // adding another.
        manager.notify(NOTIFY_ID, builder.build());
    }
}
