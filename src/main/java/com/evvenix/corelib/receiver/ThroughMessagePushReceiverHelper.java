/*
 * Turns a push payload (JSON text) into an app action chosen by its "type" field. handleGetuiMsg
 * parses the payload once and stores the context in the static mContext. showNotification reads
 * mContext, so it works only after handleGetuiMsg has set it. Types "0" and "1" broadcast unread
 * counts, and "2" shows a toast. Most other handled types post a notification whose tap goes to
 * GeTuiNotificationReceiver with the type and an id.
 */
package com.evvenix.corelib.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.corelib.R;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.wallet.ui.activity.MyExploreActivity;
import com.evvenix.wallet.utils.RedDotHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ThroughMessagePushReceiverHelper {

    /**
     * Values of the payload's "type" field. GeTuiNotificationReceiver compares its type extra
     * against these same constants to choose a screen.
     */
    public static final String PUSH_TYPE_TOPIC = "0";
    public static final String PUSH_TYPE_ANNOUNCEMENT = "1";
    public static final String PUSH_TYPE_TASK_MSG = "2";
    public static final String PUSH_TYPE_VIDEO_LIVE = "3";
    public static final String PUSH_TYPE_NEWS = "4";
    public static final String PUSH_TYPE_TASK = "5";
    public static final String PUSH_TYPE_START_APP = "7";
    public static final String PUSH_TYPE_SATART_HOTFIXE = "100";
    public static final String PUSH_TYPE_GET_REWARD = "151";
    public static final String PUSH_TYPE_SEND_REWARD = "152";
    public static final String PUSH_TYPE_EXCHANGE = "157";
    public static final String PUSH_TYPE_GUESS = "160";
    /**
     * Overwritten on every handleGetuiMsg call and read by showNotification, so it always holds
     * the most recent context passed in.
     */
    private static Context mContext;

    private static final String VIDEO_LIVE_ANCHOR = "anchor_name";

    public static void handleGetuiMsg(Context context, String data) {
        String payload = new String(data);
        JSONObject obj = null;
        // key starts empty. A payload that fails to parse or has no "type" field leaves it empty,
        // so it matches no branch and nothing happens.
        String key = "";
        try {
            obj = new JSONObject(payload);
            key = obj.getString("type");
            Log.e("GetuiReceiveService", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mContext = context;
        // Topic and announcement both send a count broadcast instead of a notification.
        if (PUSH_TYPE_TOPIC.equals(key) || PUSH_TYPE_ANNOUNCEMENT.equals(key)) {
            Intent intent = new Intent();
            // The action is the app's package name, so receivers registered for that action string
            // get the counts.
            intent.setAction(AndroidApiUtils.getPackageName(mContext));
            intent.putExtra("isUpData",true);
            intent.putExtra("getui",true);
            if(obj != null){
                // One try wraps all four counts. If "imNum" is missing, totalNum is already set
                // but imNum, notificationNum and announcementNum are not.
                try{
                    intent.putExtra("totalNum",obj.getString("totalNum"));
                    intent.putExtra("imNum",obj.getString("imNum"));
                    intent.putExtra("notificationNum",obj.getString("notificationNum"));
                    intent.putExtra("announcementNum",obj.getString("announcementNum"));
                }catch (JSONException e1){
                    e1.printStackTrace();
                }
            }
            mContext.sendBroadcast(intent);
        } else if (PUSH_TYPE_TASK_MSG.equals(key)) {
            showTaskMessage(context, payload);
        } else if (PUSH_TYPE_VIDEO_LIVE.equals(key)) {
            try {
                // The anchor name fills the placeholder in video_live_notify. room_id becomes the
                // id that the notification tap later sends to VideoLiveCommentsActivity.
                String mesage = String.format(mContext.getResources().getString(R.string.video_live_notify),
                    obj.getString(VIDEO_LIVE_ANCHOR));
                String mesageTitle = mContext.getResources().getString(R.string.video_play_remind);
                showNotification(key, mesageTitle, mesage, obj.getString("room_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (PUSH_TYPE_NEWS.equals(key)) {
            try {
                showNotification(key, obj.getString("title"), obj.getString("content"), obj.getString("id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (PUSH_TYPE_TASK.equals(key)) {
            try {
                // Only payloads with platform "1" notify. When "content" is empty, "tips" is used
                // as the text.
                if ("1".equals(obj.getString("platform"))) {
                    String message = obj.getString("content");
                    if (TextUtils.isEmpty(message)) {
                        message = obj.getString("tips");
                    }
                    showNotification(key, obj.getString("title"), message, obj.getString("id"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (PUSH_TYPE_START_APP.equals(key)) {
            try {
                String message = obj.getString("content");
                showNotification(key, obj.getString("title"), message, obj.getString("id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (PUSH_TYPE_GUESS.equals(key)) {
            try {
                // The guess type reads its id and msg from the nested custom_content object. The
                // title comes from optString, which gives "" when it is absent, and
                // showNotification then turns that into a space.
                JSONObject custom_content = (JSONObject)obj.get("custom_content");
                String id = custom_content.getString("id");
                if(!TextUtils.isEmpty(id)){
                    String message = custom_content.getString("msg");
                    showNotification(key, obj.optString("title"), message, id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (PUSH_TYPE_GET_REWARD.equals(key) || PUSH_TYPE_SEND_REWARD.equals(key)) {
            try {
                JSONObject custom_content = obj.getJSONObject("custom_content");
                if (custom_content != null) {
                    // The user id from custom_content is the notification's id, and nothing is
                    // shown when it is empty.
                    String id = custom_content.getString("user_id");
                    if (!TextUtils.isEmpty(id)) {
                        String message = custom_content.getString("msg");
                        // Before notifying, the reward type passes the user id and push type to
                        // RedDotHelper. The title is the app name rather than a payload field.
                        RedDotHelper.saveRewardMessage(mContext, id, key);
                        Intent intent = new Intent(mContext, MyExploreActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("GetuiReceiver", true);
                        showNotification(key, mContext.getResources().getString(R.string.app_name), message, id);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (PUSH_TYPE_EXCHANGE.equals(key)) {
            try {
                JSONObject custom_content = obj.getJSONObject("custom_content");
                if (custom_content != null) {
                    // The exchange type repeats the reward flow without the RedDotHelper call.
                    String id = custom_content.getString("user_id");
                    if (!TextUtils.isEmpty(id)) {
                        String message = custom_content.getString("msg");
                        Intent intent = new Intent(mContext, MyExploreActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("GetuiReceiver", true);
                        showNotification(key, mContext.getResources().getString(R.string.app_name), message, id);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the payload's "msg" text as a toast from the main thread.
     */
    private static void showTaskMessage(final Context context, String data) {
        // "msg" is read before anything is posted, so a payload without it throws and shows no
        // toast.
        JSONObject obj = null;
        try {
            obj = new JSONObject(data);
            final String mesage = obj.getString("msg");
            // A toast needs a Looper on the calling thread: the main thread's, which keeps running.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(context, mesage);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void showNotification(String type, String title, String mesage, String id) {
        // An empty or null title or text becomes a single space.
        if (TextUtils.isEmpty(title)) {
            title = " ";
        }
        if (TextUtils.isEmpty(mesage)) {
            mesage = " ";
        }
        Intent intent = new Intent(mContext, GeTuiNotificationReceiver.class);
        intent.putExtra(GeTuiNotificationReceiver.GETUI_ID, id);
        intent.putExtra(GeTuiNotificationReceiver.GETUI_TYPE, type);
        intent.putExtra(GeTuiNotificationReceiver.GETUI_PKG_NAME, mContext.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every push and
        // overwrites its extras with the latest. Tapping an older notification therefore delivers
        // the newest type and id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setContentTitle(title).setContentText(mesage).setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher)
            .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher))
            .setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 2 makes each new push replace the previous notification, so at most one is
        // shown at a time.
        mNotificationManager.notify(2, mBuilder.build());
    }

}
