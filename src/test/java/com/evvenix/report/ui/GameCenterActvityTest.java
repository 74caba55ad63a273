/*
 * Tests the game center screen, which shows one of two web fragments, "left" and "right", chosen
 * by two buttons. Each fragment loads an address from remote config, or a built-in https address
 * when the config is empty, with game, platform, user id and token appended. The tests drive the
 * fragments' WebViews through Robolectric shadows: page-finished events with a set back history,
 * the JavaScript bridge, and activity results. That checks the close button, the back handling,
 * and the callbacks that reach the page.
 */
package com.evvenix.report.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;

import com.evvenix.base.InitHelper;
import com.evvenix.corelib.RemoteConfig;
import com.evvenix.module.user.UserStandIn;
import com.evvenix.report.R;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.ui.JSCallHelper_new;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameCenterActvityTest {

    private static void idle() {
        // Runs only tasks already due on the main looper; none of these tests need its clock moved
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView web(GameCenterFragment fragment) {
        // Both fragments use the same layout id, so this returns the WebView of whichever fragment
        // is passed.
        return (WebView) fragment.getView().findViewById(R.id.game_center_web);
    }

    private static void finishPage(WebView web, boolean canGoBack) {
        // The back history has to be set before the page-finished event, because the screen reads
        // it while handling that event.
        shadowOf(web).setCanGoBack(canGoBack);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/p");
        idle();
    }

    @Test
    public void switchesBetweenMobileAndWebGamesWithCloseBackAndResults() throws Exception {
        // the screen reads its addresses from the remote config: the stand-in's pages listing the games
        ApiServer server = UserStandIn.start();
        // The server is stopped before the screen opens, so the addresses asserted below are the
        // ones the config already held after start.
        server.stop();
        GameCenterActvity activity = Robolectric.buildActivity(GameCenterActvity.class).setup().get();
        GameCenterFragment left = (GameCenterFragment) activity.getSupportFragmentManager().findFragmentByTag("left");
        // No one is logged in here, so user_id and token are empty.
        String params = "?game=lol&platform=1&user_id=&token=";
        String games = server.apiUrl().replace("/api", "/static/games/");
        // Only the left fragment is created during setup; the right one loads its page on the
        // first click.
        assertEquals(games + "mobile.html" + params, shadowOf(web(left)).getLastLoadedUrl());
        assertTrue(activity.findViewById(R.id.left_btn).isSelected());

        activity.findViewById(R.id.right_btn).performClick();
        idle();
        GameCenterFragment right = (GameCenterFragment) activity.getSupportFragmentManager().findFragmentByTag("right");
        assertEquals(games + "webpage.html" + params, shadowOf(web(right)).getLastLoadedUrl());
        assertTrue(left.isHidden());
        assertFalse(activity.findViewById(R.id.left_btn).isSelected());

        // the page the user went on to can go back: close shows, back goes back in the page
        View close = activity.findViewById(R.id.center_close);
        // The left fragment is hidden, so its back history leaves close hidden; only the page
        // being shown counts.
        finishPage(web(left), true);
        assertEquals(View.GONE, close.getVisibility());
        finishPage(web(right), true);
        assertEquals(View.VISIBLE, close.getVisibility());
        activity.findViewById(R.id.center_back).performClick();
        // Both the back button and the system back call goBack on the page, giving 2 invocations,
        // and the screen stays open.
        activity.onBackPressed();
        assertEquals(2, shadowOf(web(right)).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // the page asks the app to log in; the login screen's result reaches the page
        ((JSCallHelper_new) shadowOf(web(right)).getJavascriptInterface("androidInterface"))
                .jsCall("{\"type\":\"NATIVE_LOGIN\",\"callback\":\"done\"}");
        idle();
        // A cancelled login screen answers the page's callback with -1.
        shadowOf(activity).callOnActivityResult(JSCallHelper_new.REQUEST_CODE_LOGIN, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:done(-1)", shadowOf(web(right)).getLastLoadedUrl());
        // charging is only for web-play pages
        ((JSCallHelper_new) shadowOf(web(right)).getJavascriptInterface("androidInterface"))
                .jsCall("{\"type\":\"OPEN_CHARGE\",\"callback\":\"c\",\"params\":{\"chargeType\":\"gold\"}}");
        idle();
        // This page is not a web-play page, so OPEN_CHARGE answers -1.
        assertEquals("javascript:c(-1)", shadowOf(web(right)).getLastLoadedUrl());

        finishPage(web(right), false);
        assertEquals(View.GONE, close.getVisibility());
        // With no page history left, back closes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        ApiCalls.finish(server);
    }

    @Test
    public void withNoConfiguredAddressesTheBuiltInOnesAreHttps() throws Exception {
        ApiServer server = UserStandIn.start();
        // Empty config values make the screen fall back to its built-in addresses.
        RemoteConfig.set(server, "f_game_center_mobile", "");
        RemoteConfig.set(server, "f_game_center_webpage", "");
        // The login puts the user id and token into the query of both addresses.
        UserStandIn.loginAs("1001", "tk-1001");
        GameCenterActvity activity = Robolectric.buildActivity(GameCenterActvity.class).setup().get();
        activity.findViewById(R.id.right_btn).performClick();
        idle();
        // the built-in addresses carry the user's token: https ones
        String game = "https://game." + InitHelper.DEFAULT_DOMAIN;
        String params = "?game=lol&platform=1&user_id=1001&token=tk-1001";
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The left fragment uses path /hand/game and the right one /h5/index, both on the https
        // game host of the default domain.
        assertEquals(game + "/hand/game" + params, shadowOf(web((GameCenterFragment) fragments.findFragmentByTag("left"))).getLastLoadedUrl());
        assertEquals(game + "/h5/index" + params, shadowOf(web((GameCenterFragment) fragments.findFragmentByTag("right"))).getLastLoadedUrl());
        ApiCalls.finish(server);
    }

    @Test
    public void asATabItOpensTheLinksItsPageFollowsInTheWebScreen() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameCenterFragment tab = new GameCenterFragment();
        Bundle args = new Bundle();
        args.putString("url", "http://127.0.0.1/games");
        // With rejump set, links the page follows open in WebViewActivity, while the fragment's
        // own address stays in its WebView.
        args.putBoolean("rejump", true);
        tab.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        WebView web = web(tab);
        // false lets the WebView load its own address; true means the fragment handled the link by
        // starting a new screen.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/games"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/game/7"));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/game/7", next.getStringExtra("url"));

        // the title bar's back with nothing to go back to closes the screen
        tab.onKeyDown();
        assertTrue(host.isFinishing());
    }
}
