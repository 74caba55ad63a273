/*
 * Drives pass-through messages through GetuiReceiveService and taps through
 * GeTuiNotificationReceiver. It checks which notification is posted, which broadcast is sent and
 * which screen a tap starts. push() feeds JSON in, shown() reads the single notification slot (id
 * 2), and tap() delivers a receiver intent directly and also checks the extras every routed start
 * carries. appRunning() sets the process list, which decides whether a tap starts the screen
 * directly or through the launch intent with a bundle.
 */
package com.evvenix.corelib.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evvenix.R;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.guess.ui.activity.MyGuessActivity;
import com.evvenix.module.sns.SnsStandIn;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.task.ui.activity.TaskDetailActivity;
import com.evvenix.task.ui.activity.UserTaskActivity;
import com.evvenix.wallet.ui.activity.MyExploreActivity;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GeTuiNotificationReceiverTest {

    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A pass-through message as the Getui SDK hands it to the app's receive service. */
    private void push(String json) {
        // Each message gets its own newly built and created service, destroyed right after
        // delivery. The JSON is handed over as bytes in the platform's default charset.
        ServiceController<GetuiReceiveService> service = Robolectric.buildService(GetuiReceiveService.class).create();
        service.get().onReceiveMessageData(app, new GTTransmitMessage(json.getBytes()));
        service.destroy();
    }

    private Notification shown() {
        // Every posted notification uses id 2, so this returns whichever one was posted last.
        return shadowOf(nm).getNotification(2);
    }

    private Intent tapIntent(Notification notification) {
        // Unwraps the notification's content PendingIntent to the Intent it was made from, so
        // tests can read the extras a tap would deliver.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** The screen a tap on a notification of this type and id opens. */
    private Intent tap(String type, String id) {
        // Builds the same explicit receiver intent a notification carries (type, id and package)
        // and calls onReceive on a new receiver, skipping the PendingIntent step.
        Intent intent = new Intent(app, GeTuiNotificationReceiver.class);
        intent.putExtra(GeTuiNotificationReceiver.GETUI_TYPE, type);
        intent.putExtra(GeTuiNotificationReceiver.GETUI_ID, id);
        intent.putExtra(GeTuiNotificationReceiver.GETUI_PKG_NAME, app.getPackageName());
        new GeTuiNotificationReceiver().onReceive(app, intent);
        // Only the next recorded start is taken, so each call consumes exactly one started
        // activity. Any extra start stays queued and is caught by the final check in
        // routesCommonToBothBranches.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("GetuiReceiver", false));
        // A receiver has no activity task of its own, so every start from it must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    private void appRunning(boolean running) {
        // Replaces the whole running-process list with a single entry; only an entry named exactly
        // as the package counts as the app running.
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // a secondary process of the app does not count as the app running
        String name = running ? app.getPackageName() : app.getPackageName() + ":pushservice";
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(name, 1, null)));
    }

    /**
     * Follows the full path for a type 4 message. It becomes a notification with the given title
     * and text, its tap intent targets the receiver, and sending that PendingIntent starts the
     * news screen with topic_id, from and pos set.
     */
    @Test
    public void passThroughNewsIsNotifiedAndItsTapOpensTheNews() throws Exception {
        appRunning(true);
        push("{\"type\":\"4\",\"title\":\"Patch day\",\"content\":\"New heroes\",\"id\":\"88\"}");
        Notification notification = shown();
        assertEquals("Patch day", shadowOf(notification).getContentTitle());
        assertEquals("New heroes", shadowOf(notification).getContentText());
        Intent tap = tapIntent(notification);
        assertEquals(GeTuiNotificationReceiver.class.getName(), tap.getComponent().getClassName());

        // the tap: the system broadcasts the notification's intent to the receiver the manifest names
        notification.contentIntent.send();
        // The broadcast sent by the PendingIntent is delivered on the main looper, so the looper
        // is idled before reading the started activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertOpens(NewsDetailActivity.class, started);
        assertEquals("88", started.getStringExtra("topic_id"));
        assertEquals("from_getui", started.getStringExtra("from"));
        assertEquals(0, started.getIntExtra("pos", -1));
    }

    /**
     * Walks through the message types in order. Later assertions depend on what earlier pushes
     * left behind: the broadcast count and the single notification slot.
     */
    @Test
    public void messageTypes() throws Exception {
        // topic and announcement counts go out as a broadcast to the app, not as a notification
        push("{\"type\":\"1\",\"totalNum\":\"6\",\"imNum\":\"1\",\"notificationNum\":\"2\",\"announcementNum\":\"3\"}");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // count remembers how many broadcasts exist after this push. The next push's broadcast is
        // then read at index count: with 3 broadcasts this one is at index 2 and the next at 3.
        int count = sent.size();
        Intent counts = sent.get(count - 1);
        assertEquals(app.getPackageName(), counts.getAction());
        assertTrue(counts.getBooleanExtra("isUpData", false));
        assertEquals("2", counts.getStringExtra("notificationNum"));
        assertEquals("3", counts.getStringExtra("announcementNum"));
        // a missing count skips the rest, the broadcast still goes
        push("{\"type\":\"0\",\"totalNum\":\"6\",\"imNum\":\"1\"}");
        counts = shadowOf(app).getBroadcastIntents().get(count);
        assertEquals("1", counts.getStringExtra("imNum"));
        assertNull(counts.getStringExtra("notificationNum"));
        // Count messages never post a notification, so the notification list is still empty after
        // both.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // not JSON, or a task of another platform: nothing
        push("not json");
        push("{\"type\":\"5\",\"platform\":\"2\",\"title\":\"t\",\"content\":\"c\",\"id\":\"3\"}");
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // a task with no content shows its tips
        push("{\"type\":\"5\",\"platform\":\"1\",\"title\":\"Task\",\"content\":\"\",\"tips\":\"Go\",\"id\":\"3\"}");
        // Because content is empty, the tips become the text; the tap intent carries the message
        // id as GETUI_ID.
        assertEquals("Go", shadowOf(shown()).getContentText());
        assertEquals("3", tapIntent(shown()).getStringExtra(GeTuiNotificationReceiver.GETUI_ID));

        push("{\"type\":\"3\",\"anchor_name\":\"Mia\",\"room_id\":\"r9\"}");
        // Live-room messages use fixed string resources: video_play_remind as the title, and
        // video_live_notify formatted with the anchor name as the text. The room id becomes
        // GETUI_ID.
        assertEquals(app.getString(R.string.video_play_remind), shadowOf(shown()).getContentTitle());
        assertEquals(app.getString(R.string.video_live_notify, "Mia"), shadowOf(shown()).getContentText());
        assertEquals("r9", tapIntent(shown()).getStringExtra(GeTuiNotificationReceiver.GETUI_ID));

        // a guess without title gets a blank one; rewards are titled with the app's name
        push("{\"type\":\"160\",\"custom_content\":{\"id\":\"7\",\"msg\":\"You won\"}}");
        // Type 160 reads id and msg from the nested custom_content object. Its tap intent keeps
        // the message type as GETUI_TYPE so the receiver can route it later.
        assertEquals(" ", shadowOf(shown()).getContentTitle());
        assertEquals("160", tapIntent(shown()).getStringExtra(GeTuiNotificationReceiver.GETUI_TYPE));
        push("{\"type\":\"151\",\"custom_content\":{\"user_id\":\"1001\",\"msg\":\"+5 gold\"}}");
        assertEquals(app.getString(R.string.app_name), shadowOf(shown()).getContentTitle());
        assertEquals("+5 gold", shadowOf(shown()).getContentText());
        // one notification id: the latest replaces the one before
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // a task message is a toast; no thread is left running for it
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        push("{\"type\":\"2\",\"msg\":\"Task done\"}");
        long end = System.currentTimeMillis() + 2000;
        while (!before.containsAll(Thread.getAllStackTraces().keySet()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The toast is posted to the main looper and only appears after idling.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Task done", ShadowToast.getTextOfLatestToast());
        assertTrue(before.containsAll(Thread.getAllStackTraces().keySet()));
    }

    /**
     * With the app running, the news screen is started directly and topic_id is a plain extra on
     * the started intent.
     */
    @Test
    public void tapRoutesWhileTheAppRuns() {
        appRunning(true);
        Intent news = tap("4", "88");
        assertOpens(NewsDetailActivity.class, news);
        assertEquals("88", news.getStringExtra("topic_id"));
        routesCommonToBothBranches();
    }

    /**
     * With only a secondary process listed, the started intent still names the target screen, but
     * its extras travel inside launchBundle and FLAG_ACTIVITY_RESET_TASK_IF_NEEDED is set. That is
     * why the top-level topic_id is null.
     */
    @Test
    public void tapRoutesThroughTheLaunchIntentWhenTheAppIsNotRunning() {
        appRunning(false);
        Intent news = tap("4", "88");
        assertOpens(NewsDetailActivity.class, news);
        assertNull(news.getStringExtra("topic_id"));
        Bundle bundle = news.getBundleExtra("launchBundle");
        assertEquals("88", bundle.getString("topic_id"));
        assertEquals("from_getui", bundle.getString("from"));
        assertEquals(0, bundle.getInt("pos", -1));
        assertTrue((news.getFlags() & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) != 0);
        // an unknown type opens the launcher screen
        assertOpens(MainActivity.class, tap("99", "1"));
        routesCommonToBothBranches();
    }

    /**
     * Builds the news screen from the intent tap() produced while the app was not running. It then
     * waits for the title fetched from the ApiServer, so the screen must find id 2001 inside
     * launchBundle to load it.
     */
    @Test
    public void newsTappedWhileTheAppIsNotRunningShowsTheNews() throws Exception {
        ApiServer server = SnsStandIn.start();
        try {
            appRunning(false);
            // the system starts the screen the launch intent names
            NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class, tap("4", "2001")).setup().get();
            SnsStandIn.waitUntil(() -> news.findViewById(R.id.news_title) != null);
            assertEquals("资讯 1", ((TextView) news.findViewById(R.id.news_title)).getText().toString());
        } finally {
            // Reached whether the wait or the assertion passes or fails.
            ApiCalls.finish(server);
        }
    }

    /**
     * Routes shared by both process states, checked with whatever process list the caller set.
     * Each tap consumes exactly one recorded start.
     */
    private void routesCommonToBothBranches() {
        // Types 151, 152 and 157 all open MyExploreActivity; only 157 adds type=exchange.
        assertOpens(MyExploreActivity.class, tap("151", "1001"));
        assertOpens(MyExploreActivity.class, tap("152", "1001"));
        Intent exchange = tap("157", "1001");
        assertOpens(MyExploreActivity.class, exchange);
        assertEquals("exchange", exchange.getStringExtra("type"));

        Intent live = tap("3", "r9");
        assertOpens(VideoLiveCommentsActivity.class, live);
        assertEquals("r9", live.getStringExtra("room_id"));
        assertEquals("GetuiReceiver", live.getStringExtra("start_from"));

        // no game (empty or "0") opens the task list, a game its task detail
        assertOpens(UserTaskActivity.class, tap("5", "0"));
        assertOpens(UserTaskActivity.class, tap("5", ""));
        Intent task = tap("5", "12");
        assertOpens(TaskDetailActivity.class, task);
        assertEquals("12", task.getStringExtra("game_id"));

        // The guess screen gets includ_last=1 and the id as its sort value.
        Intent guess = tap("160", "7");
        assertOpens(MyGuessActivity.class, guess);
        assertEquals("1", guess.getStringExtra("includ_last"));
        assertEquals("7", guess.getStringExtra("sort"));
        // A null id is expected to arrive as the text "null", not as a missing extra.
        assertEquals("null", tap("160", null).getStringExtra("sort"));

        // Type 7 opens MainActivity. The final check then requires that no tap in this method
        // started more than one activity.
        assertOpens(MainActivity.class, tap("7", "1"));
        assertFalse(shadowOf(app).getNextStartedActivity() != null);
    }
}
