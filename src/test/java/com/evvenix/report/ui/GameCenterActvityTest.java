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
import android.view.View;
import android.webkit.WebView;

import com.evvenix.base.InitHelper;
import com.evvenix.report.R;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.JSCallHelper_new;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameCenterActvityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView web(GameCenterFragment fragment) {
        return (WebView) fragment.getView().findViewById(R.id.game_center_web);
    }

    private static void finishPage(WebView web, boolean canGoBack) {
        shadowOf(web).setCanGoBack(canGoBack);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/p");
        idle();
    }

    @Test
    public void switchesBetweenMobileAndWebGamesWithCloseBackAndResults() throws Exception {
        // the screen reads its addresses from the remote config (none set in the stand-in's data: the defaults)
        ApiServer server = ApiServer.start(0);
        InitHelper.setApiUrl(server.apiUrl());
        GameApiClient.init(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 10000;
        while (UcmManager.getInstance().getConfig("f_daynight_switch").isEmpty() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        server.stop();
        GameCenterActvity activity = Robolectric.buildActivity(GameCenterActvity.class).setup().get();
        GameCenterFragment left = (GameCenterFragment) activity.getSupportFragmentManager().findFragmentByTag("left");
        String params = "?game=lol&platform=1&user_id=&token=";
        assertEquals(GameCenterActvity.MOBILE_URL + params, shadowOf(web(left)).getLastLoadedUrl());
        assertTrue(activity.findViewById(R.id.left_btn).isSelected());

        activity.findViewById(R.id.right_btn).performClick();
        idle();
        GameCenterFragment right = (GameCenterFragment) activity.getSupportFragmentManager().findFragmentByTag("right");
        assertEquals(GameCenterActvity.WEBPAGE_URL + params, shadowOf(web(right)).getLastLoadedUrl());
        assertTrue(left.isHidden());
        assertFalse(activity.findViewById(R.id.left_btn).isSelected());

        // the page the user went on to can go back: close shows, back goes back in the page
        View close = activity.findViewById(R.id.center_close);
        finishPage(web(left), true);
        assertEquals(View.GONE, close.getVisibility());
        finishPage(web(right), true);
        assertEquals(View.VISIBLE, close.getVisibility());
        activity.findViewById(R.id.center_back).performClick();
        activity.onBackPressed();
        assertEquals(2, shadowOf(web(right)).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // the page asks the app to log in; the login screen's result reaches the page
        ((JSCallHelper_new) shadowOf(web(right)).getJavascriptInterface("androidInterface"))
                .jsCall("{\"type\":\"NATIVE_LOGIN\",\"callback\":\"done\"}");
        idle();
        shadowOf(activity).callOnActivityResult(JSCallHelper_new.REQUEST_CODE_LOGIN, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:done(-1)", shadowOf(web(right)).getLastLoadedUrl());
        // charging is only for web-play pages
        ((JSCallHelper_new) shadowOf(web(right)).getJavascriptInterface("androidInterface"))
                .jsCall("{\"type\":\"OPEN_CHARGE\",\"callback\":\"c\",\"params\":{\"chargeType\":\"gold\"}}");
        idle();
        assertEquals("javascript:c(-1)", shadowOf(web(right)).getLastLoadedUrl());

        finishPage(web(right), false);
        assertEquals(View.GONE, close.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        ApiCalls.finish(server);
    }

    @Test
    public void asATabItOpensTheLinksItsPageFollowsInTheWebScreen() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameCenterFragment tab = new GameCenterFragment();
        Bundle args = new Bundle();
        args.putString("url", "http://127.0.0.1/games");
        args.putBoolean("rejump", true);
        tab.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        WebView web = web(tab);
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
