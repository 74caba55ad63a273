/*
 * Turns a tap on a push notification into the matching in-app screen. The broadcast carries three
 * extras (package name, push id, push type) that ThroughMessagePushReceiverHelper.showNotification
 * puts in. isAppAlive picks one of two paths. When a process with that package name is running, a
 * fresh intent is built and the values go in as top-level extras. Otherwise the package's launch
 * intent is used, with RESET_TASK_IF_NEEDED added, and for news the values are nested in a
 * "launchBundle" Bundle. Both paths set the "GetuiReceiver" extra to true before starting the
 * activity.
 */
package com.evvenix.corelib.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.guess.ui.activity.MyGuessActivity;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.task.ui.activity.TaskDetailActivity;
import com.evvenix.task.ui.activity.UserTaskActivity;
import com.evvenix.wallet.ui.activity.MyExploreActivity;

import java.util.List;

public class GeTuiNotificationReceiver extends BroadcastReceiver {
    /**
     * Extra keys shared with ThroughMessagePushReceiverHelper.showNotification, which writes them
     * into the broadcast intent that this receiver gets.
     */
    public static final String GETUI_PKG_NAME = "getui_pkg_name";
    public static final String GETUI_ID = "getui_id";
    public static final String GETUI_TYPE = "getui_type";

    @Override
    public void onReceive(Context context, Intent intent) {
        String mPackageName = intent.getStringExtra(GETUI_PKG_NAME);
        String mPushID = intent.getStringExtra(GETUI_ID);
        String mPushType = intent.getStringExtra(GETUI_TYPE);
        // The package name checked here is the one showNotification stored, which is the app's own
        // package from the posting context.
        if (isAppAlive(context, mPackageName)) {
            Intent mIntent = new Intent();
            // A receiver's context has no activity task, so an activity started from it needs
            // NEW_TASK.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("GetuiReceiver", true);
            if (ThroughMessagePushReceiverHelper.PUSH_TYPE_NEWS.equals(mPushType)) {
                mIntent.setClass(context, NewsDetailActivity.class);
                mIntent.putExtra("topic_id", mPushID);
                mIntent.putExtra("pos", 0);
                mIntent.putExtra("from", "from_getui");
            } else if (ThroughMessagePushReceiverHelper.PUSH_TYPE_GET_REWARD.equals(mPushType)
                    || ThroughMessagePushReceiverHelper.PUSH_TYPE_SEND_REWARD.equals(mPushType)) {
                mIntent.setClass(context, MyExploreActivity.class);
            } else if (ThroughMessagePushReceiverHelper.PUSH_TYPE_VIDEO_LIVE.equals(mPushType)) {
                mIntent.setClass(context, VideoLiveCommentsActivity.class);
                mIntent.putExtra("room_id", mPushID);
                mIntent.putExtra("start_from", "GetuiReceiver");
            } else if (ThroughMessagePushReceiverHelper.PUSH_TYPE_TASK.equals(mPushType)) {
                // An empty or "0" id opens the task list. Any other id, such as "42", opens
                // TaskDetailActivity with game_id "42".
                if (TextUtils.isEmpty(mPushID) || "0".equals(mPushID)) {
                    mIntent.setClass(context, UserTaskActivity.class);
                } else {
                    mIntent.setClass(context, TaskDetailActivity.class);
                    mIntent.putExtra("game_id", mPushID);
                }
            } else if (ThroughMessagePushReceiverHelper.PUSH_TYPE_GUESS.equals(mPushType)) {
                mIntent.putExtra("includ_last", "1");
                // The string concatenation turns a null id into the text "null", so "sort" always
                // holds a String.
                mIntent.putExtra("sort", "" + mPushID);
                mIntent.setClass(context, MyGuessActivity.class);
            } else if (ThroughMessagePushReceiverHelper.PUSH_TYPE_EXCHANGE.equals(mPushType)) {
                mIntent.putExtra("type", "exchange");
                mIntent.setClass(context, MyExploreActivity.class);
            } else if (ThroughMessagePushReceiverHelper.PUSH_TYPE_START_APP.equals(mPushType)) {
                mIntent.setClass(context, MainActivity.class);
            }
            context.startActivity(mIntent);
        } else {
            // In this path the intent starts as the launcher intent. Matched types replace its
            // component with setClass. An unmatched type leaves it aimed at the app's launcher
            // activity.
            Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(mPackageName);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mIntent.putExtra("GetuiReceiver", true);
            if (ThroughMessagePushReceiverHelper.PUSH_TYPE_NEWS.equals(mPushType)) {
                mIntent.setClass(context, NewsDetailActivity.class);
                // For news, unlike the running path, topic_id, pos and from travel inside a Bundle
                // under "launchBundle" rather than as top-level extras.
                Bundle mBundle = new Bundle();
                mBundle.putString("topic_id", mPushID);
                mBundle.putInt("pos", 0);
                mBundle.putString("from", "from_getui");
                mIntent.putExtra("launchBundle", mBundle);
            } else if (ThroughMessagePushReceiverHelper.PUSH_TYPE_GET_REWARD.equals(mPushType)
                    || ThroughMessagePushReceiverHelper.PUSH_TYPE_SEND_REWARD.equals(mPushType)) {
                mIntent.setClass(context, MyExploreActivity.class);
                mIntent.putExtra("GetuiReceiver", true);
            } else if (ThroughMessagePushReceiverHelper.PUSH_TYPE_VIDEO_LIVE.equals(mPushType)) {
                mIntent.setClass(context, VideoLiveCommentsActivity.class);
                mIntent.putExtra("room_id", mPushID);
                mIntent.putExtra("start_from", "GetuiReceiver");
            } else if (ThroughMessagePushReceiverHelper.PUSH_TYPE_TASK.equals(mPushType)) {
                if (TextUtils.isEmpty(mPushID) || "0".equals(mPushID)) {
                    mIntent.setClass(context, UserTaskActivity.class);
                } else {
                    mIntent.setClass(context, TaskDetailActivity.class);
                    mIntent.putExtra("game_id", mPushID);
                }
            } else if (ThroughMessagePushReceiverHelper.PUSH_TYPE_GUESS.equals(mPushType)) {
                mIntent.putExtra("includ_last", "1");
                mIntent.putExtra("sort", "" + mPushID);
                mIntent.setClass(context, MyGuessActivity.class);
            } else if (ThroughMessagePushReceiverHelper.PUSH_TYPE_EXCHANGE.equals(mPushType)) {
                mIntent.putExtra("type", "exchange");
                mIntent.setClass(context, MyExploreActivity.class);
            } else if (ThroughMessagePushReceiverHelper.PUSH_TYPE_START_APP.equals(mPushType)) {
                mIntent.setClass(context, MainActivity.class);
            }
            context.startActivity(mIntent);
        }
    }

    /**
     * Walks the running processes and returns true at the first one whose processName equals
     * packageName exactly. A secondary process named like "pkg:push" does not count, and no match
     * returns false.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (int i = 0; i < processInfos.size(); i++) {
            if (processInfos.get(i).processName.equals(packageName)) {
                Log.i("NotificationLaunch",
                    String.format("the %s is running, isAppAlive return true", packageName));
                return true;
            }
        }
        Log.i("NotificationLaunch", String.format("the %s is not running, isAppAlive return false", packageName));
        return false;
    }
}
