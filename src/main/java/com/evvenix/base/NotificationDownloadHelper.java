/*
 * Downloads an APK through the system DownloadManager with a notification, and opens the package
 * installer when it finishes. download enqueues the request, records its id in mDownloads and
 * lazily registers one completion receiver on the application context. The receiver reacts only to
 * ids it recorded and hands them to install. The set and the receiver live as long as the helper,
 * until onDestroy unregisters the receiver and forgets pending ids.
 */
package com.evvenix.base;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.URLUtil;

import com.evvenix.R;
import com.evvenix.support.component.util.ToastUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 通知栏下载安装包（系统 DownloadManager），下载完成后打开安装。
 */
public class NotificationDownloadHelper {

    private static final String APK_MIME = "application/vnd.android.package-archive";

    private final Context mContext;

    /** 下载中的 id */
    private final Set<Long> mDownloads = new HashSet<Long>();

    private BroadcastReceiver mReceiver;

    public NotificationDownloadHelper(Context context) {
        // The application context keeps the receiver and the installer launch from holding on to
        // the calling activity.
        mContext = context.getApplicationContext();
    }

    /**
     * @param topicId     来源帖子（网页里下载时为空）
     * @param isEmptyPage 网页只是一个下载链接：开始下载后关闭网页
     */
    public void download(Activity activity, String url, String topicId, boolean isEmptyPage) {
        // The name comes from the URL; a URL whose last path segment is game.apk gives game.apk.
        // It is used both as the notification title and as the file name.
        String name = URLUtil.guessFileName(url, null, APK_MIME);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        request.setMimeType(APK_MIME);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved under the app's own external files directory, in its Downloads
        // subfolder.
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, name);
        DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the new download's id; keeping it lets the receiver tell this helper's
        // downloads apart from any others.
        mDownloads.add(dm.enqueue(request));
        registerReceiver();
        ToastUtil.showToast(activity, activity.getString(R.string.download_start) + " " + name);
        if (isEmptyPage) {
            activity.finish();
        }
    }

    private void registerReceiver() {
        // One receiver serves all downloads; later calls only add ids.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // remove returns true only for an id still in the set, so each recorded download
                // installs once, and unknown ids, or -1 when the extra is missing, are ignored.
                if (mDownloads.remove(id)) {
                    install(id);
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From Android 13 (TIRAMISU) registration takes an export flag; EXPORTED lets the
        // completion broadcast, which the system sends, reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    private void install(long id) {
        DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = dm.getUriForDownloadedFile(id);
        // null when the download failed or no longer exists; nothing is opened then.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME);
        // NEW_TASK is required to start from the application context, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }

    /**
     * 应用退出：不再等下载完成
     */
    public void onDestroy() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // Clearing the field lets a later download register a fresh receiver.
            mReceiver = null;
        }
        // With the ids gone, a download that finishes later is never installed, even if a receiver
        // is registered again.
        mDownloads.clear();
    }
}
