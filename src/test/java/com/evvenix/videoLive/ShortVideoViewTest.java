/*
 * Drives ShortVideoView and the StandardVideoLocalPlayer inside it through Robolectric's
 * ShadowMediaPlayer, once inside the girl tab of VideoLiveRoomsActivity and once on a bare
 * Activity. Every media source must be registered with addMediaInfo or addException before the
 * player opens it, and the main looper must be idled after a start so queued prepare callbacks
 * run. The first method checks how activity pause and resume move the player depending on whether
 * the user paused it. The second covers the error state, a repeated start, full screen with the
 * lock, playing to the end, the cover's play button and release.
 */
package com.evvenix.videoLive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.evvenix.corelib.widget.ShortVideoView;
import com.evvenix.player.video.StandardVideoLocalPlayer;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.videoLive.activity.VideoLiveRoomsActivity;
import com.evvenix.wallet.WalletStandIn;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoViewTest {

    /**
     * Player state constants copied so assertions compare directly against getCurrentState.
     */
    private static final int PLAYING = StandardVideoLocalPlayer.CURRENT_STATE_PLAYING;
    private static final int PAUSE = StandardVideoLocalPlayer.CURRENT_STATE_PAUSE;

    @Test
    public void aGirlRoomPlaysAndPausesAndResumesWithTheScreenUnlessTheUserPaused() throws Exception {
        ApiServer server = WalletStandIn.start(false);
        // The room video's source is the server URL with "/api" replaced by the static path; its
        // 600000 ms duration and zero preparation delay keep it from finishing during the method.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.apiUrl().replace("/api", "/static/live/401.mp4")),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        ActivityController<VideoLiveRoomsActivity> controller = Robolectric.buildActivity(VideoLiveRoomsActivity.class).setup();
        controller.get().findViewById(R.id.live_title_girl).performClick();
        idle();
        // The tab's fragment is looked up by its tag in the activity's support fragment manager.
        Fragment girl = controller.get().getSupportFragmentManager().findFragmentByTag("美女");
        ListView list = ((AbstractListFragment) girl).getListView();
        // Rows load asynchronously; the wait is on the adapter count, which includes any header
        // and footer views.
        WalletStandIn.waitUntil(() -> list.getAdapter().getCount() > 2);
        ShortVideoView video = (ShortVideoView) girl.getView().findViewById(R.id.live_girl_video);
        StandardVideoLocalPlayer player = (StandardVideoLocalPlayer) video.findViewById(R.id.buffer);

        // Position getHeaderViewsCount() is the first data row, because header views take the
        // lowest positions.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        idle();
        assertEquals(PLAYING, player.getCurrentState());
        assertEquals(View.GONE, video.findViewById(R.id.cover_image).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.playBtn).getVisibility());

        // A pause coming from the screen must pause the player, and the matching resume must
        // restart it.
        controller.pause();
        assertEquals(PAUSE, player.getCurrentState());
        controller.resume();
        assertEquals(PLAYING, player.getCurrentState());

        // paused by the user: the screen's resume leaves it paused
        player.findViewById(R.id.player_start).performClick();
        // pause().resume() runs both lifecycle steps on the same controller, with the user's pause
        // still in force.
        controller.pause().resume();
        assertEquals(PAUSE, player.getCurrentState());
        player.findViewById(R.id.player_start).performClick();
        assertEquals(PLAYING, player.getCurrentState());

        // paused by the user and closed, then played again: the screen's pause pauses it
        player.findViewById(R.id.player_start).performClick();
        // Closing through the back button resets the player to NORMAL; the final assertion shows
        // the earlier user pause no longer keeps the screen's pause from applying.
        player.getBackButton().performClick();
        assertEquals(StandardVideoLocalPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        idle();
        controller.pause();
        assertEquals(PAUSE, player.getCurrentState());
        ApiCalls.finish(server);
        controller.destroy();
    }

    @Test
    public void playerStateRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShortVideoView video = new ShortVideoView(activity);
        StandardVideoLocalPlayer player = (StandardVideoLocalPlayer) video.findViewById(R.id.buffer);
        // A 100 ms clip with no preparation delay, so the 200 ms idle further down outlasts it and
        // playback completes; the bad source throws IOException when opened.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:9/a.mp4"), new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1:9/bad.mp4"), new IOException("gone"));

        // a failing address shows the failure view; a new start is allowed from there
        video.setUrl("http://127.0.0.1:9/bad.mp4");
        // The failing source leaves the player in ERROR with player_fail shown, and the next
        // startPlay must still be accepted from there.
        video.startPlay();
        assertEquals(StandardVideoLocalPlayer.CURRENT_STATE_ERROR, player.getCurrentState());
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_fail).getVisibility());
        video.setUrl("http://127.0.0.1:9/a.mp4");
        video.startPlay();
        // Runs the queued prepare so the state can reach PLAYING.
        idle();
        assertEquals(PLAYING, player.getCurrentState());
        // a second start while playing changes nothing
        video.startPlay();
        assertEquals(PLAYING, player.getCurrentState());
        // full screen turns the screen to landscape and offers the lock; leaving it turns back
        player.getFullscreenButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_lock).getVisibility());
        // With the lock engaged player_controls are hidden; leaving full screen must show them
        // again and hide the lock button.
        player.findViewById(R.id.player_lock).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.player_controls).getVisibility());
        player.getFullscreenButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.GONE, player.findViewById(R.id.player_lock).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_controls).getVisibility());
        // played to the end: released, ready to start again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(StandardVideoLocalPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
        // After completion, setting a cover shows playBtn, whose click restarts playback from
        // NORMAL.
        video.setCover("http://127.0.0.1:9/a.png");
        assertEquals(View.VISIBLE, video.findViewById(R.id.playBtn).getVisibility());
        video.findViewById(R.id.playBtn).performClick();
        idle();
        assertEquals(PLAYING, player.getCurrentState());
        // release brings the player from PLAYING back to NORMAL.
        video.release();
        assertEquals(StandardVideoLocalPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
    }

    /**
     * Runs every task currently due on the main looper without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
