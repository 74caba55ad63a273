/*
 * Opens RingListActivity the way a template item would, passing the ring_list templet and a
 * general id, then drives its AGameRingListFrament against the server started by
 * UserStandIn.start. The first method follows the rings through loading, download then play,
 * pause, the set-as panel writing system ringtones, a ring not yet downloaded, the description
 * popup and a player that never prepares. The second checks the empty view for an id without
 * rings. Data arrives asynchronously, so each method waits on page.getList() before reading it.
 * Row views are rebuilt by the adapter on every row() call, so each check sees the state after the
 * last change.
 */
package com.evvenix.viewtemplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.module.user.UserStandIn;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.viewtemplet.bean.RingListBean;
import com.evvenix.viewtemplet.ui.activity.RingListActivity;
import com.evvenix.viewtemplet.ui.fragment.AGameRingListFrament;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingListTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = UserStandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
    }

    /** The templet page as a template item opens it (TemplateClickListener's flag 1 extras). */
    private RingListActivity open(String generalId) {
        // The extras keys must be the ones RingListActivity reads; the title extra is what the
        // activity title is later compared against.
        ViewTempletListBean.ViewTemplet templet = ViewTempletUtils.getViewTemplet(RuntimeEnvironment.getApplication(), "ring_list");
        Intent intent = new Intent().putExtra("VIEWTEMPLET", templet).putExtra("VIEWTEMPLET_PARAM_TITLE", "铃声")
                .putExtra("VIEWTEMPLET_PARAM_ID", generalId);
        return Robolectric.buildActivity(RingListActivity.class, intent).setup().get();
    }

    private static AGameRingListFrament page(RingListActivity activity) {
        // Takes the first fragment in the manager; get(0) throws IndexOutOfBoundsException if none
        // was added.
        return (AGameRingListFrament) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static View row(AGameRingListFrament page, int position) {
        ListView list = page.getListView();
        // The position goes straight to the adapter with no header offset, and no convertView is
        // passed, so every call binds a new view.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsRingsPageByPagePlaysAndSetsThemAsRingtones() throws Exception {
        RingListActivity activity = open("7");
        final AGameRingListFrament page = page(activity);
        // Waits until all seven rings for id 7 have loaded before anything reads the list.
        UserStandIn.waitUntil(() -> page.getList() != null && page.getList().getSize() == 7);
        RingListBean rings = page.getList();
        assertEquals(7, rings.getSize());
        assertEquals("出征", rings.getData().get(0).getName());
        assertEquals("撤退", rings.getData().get(6).getName());
        assertEquals("铃声", activity.getTitle().toString());

        // play: the ring file is fetched to the phone and the player starts once prepared
        String url = rings.getData().get(0).getResource_path();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The wait below expects this first click to write Ringtones/11.mp3 under the app's
        // external files folder and to set the first row's isPlayState to "2" once the player is
        // prepared.
        page.onRingPlayClick(0);
        final File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Ringtones"), "11.mp3");
        UserStandIn.waitUntil(() -> file.exists() && "2".equals(page.getList().getData().get(0).isPlayState));
        assertTrue(file.exists());
        byte[] ring = java.nio.file.Files.readAllBytes(file.toPath());
        // & binds tighter than | and << tighter than &, so bytes 0xFF, 0xFB give 0xFF00 | (0xFB &
        // 0xE0) = 0xFFE0, eleven leading set bits; & 0xFF first turns the signed byte into 0..255.
        assertEquals(0xFFE0, (ring[0] & 0xFF) << 8 | ring[1] & 0xE0); // audio: an MPEG frame header, not a page
        assertEquals("2", rings.getData().get(0).isPlayState);
        assertEquals(activity.getString(R.string.ring_pause),
                ((TextView) row(page, 0).findViewById(R.id.ring_play)).getText().toString());
        // A second click on the playing row stops it and sets isPlayState to "0".
        page.onRingPlayClick(0);
        assertEquals("0", rings.getData().get(0).isPlayState);

        // the set button opens one row's panel; its items set the system ringtones
        row(page, 0).findViewById(R.id.ring_set).performClick();
        // The flag on the bean is what the rebuilt row reads to show ring_operate.
        assertTrue(rings.getData().get(0).isShowOperate);
        assertEquals(View.VISIBLE, row(page, 0).findViewById(R.id.ring_operate).getVisibility());
        row(page, 0).findViewById(R.id.ring_set_phone).performClick();
        // The phone ringtone URI is kept so it can be shown to differ from the alarm URI, while
        // the untouched notification type stays null.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        assertEquals(activity.getString(R.string.ring_set_success), ShadowToast.getTextOfLatestToast());
        row(page, 0).findViewById(R.id.ring_set_alarm).performClick();
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM) != null);
        assertFalse(ringtone.equals(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM)));
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));

        // a ring not yet on the phone can't be set: it is fetched first
        row(page, 1).findViewById(R.id.ring_set_notification).performClick();
        assertEquals(activity.getString(R.string.ring_downloading), ShadowToast.getTextOfLatestToast());

        // a tap on a row with a description shows it
        row(page, 0).findViewById(R.id.ring_layout).performClick();
        View desc = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("英雄出征的号角", ((TextView) desc.findViewById(R.id.ring_desc_content)).getText().toString());

        // a second tap on a ring whose player is not prepared (here: it can't be) does not start it
        ShadowMediaPlayer.addException(DataSource.toDataSource(rings.getData().get(1).getResource_path()), new IOException("gone"));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player created from here on is switched to EMULATE so calls made in an invalid
        // state are emulated rather than raising an assertion, and its shadow is collected in
        // creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        // The first click creates the player for row 1, whose source throws when opened; the
        // second click must not start it, so the first collected player stays IDLE.
        row(page, 1).findViewById(R.id.ring_play).performClick();
        row(page, 1).findViewById(R.id.ring_play).performClick();
        assertEquals(ShadowMediaPlayer.State.IDLE, players.get(0).getState());
    }

    @Test
    public void aHeroWithoutRingsShowsTheEmptyView() throws Exception {
        // Id 99 has no rings on the server, so the list loads with size 0.
        final AGameRingListFrament page = page(open("99"));
        UserStandIn.waitUntil(() -> page.getList() != null);
        assertEquals(0, page.getList().getSize());
        assertTrue(hasText(page.getView(), page.getString(R.string.role_ring_empty)));
    }

    /**
     * Depth-first search for a TextView showing exactly the text; the instanceof check sits in the
     * loop condition, so a view that is not a ViewGroup ends the loop at once.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
