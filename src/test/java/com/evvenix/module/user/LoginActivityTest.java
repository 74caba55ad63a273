/*
 * Covers the login screen: password login, the button's enabled rule and field errors, and login
 * through QQ or Weibo with an account that is bound or not. The activity reports each outcome with
 * a toast, which login() and the QQ test wait for as the sign that the server's answer has been
 * handled. A successful login stores the user through AppEngine's user helper and finishes with
 * RESULT_OK. It also returns a result intent with user id and token and sends a broadcast.
 */
package com.evvenix.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.module.user.account.GetVertifyCodeActivity;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.module.user.account.RegisterActivity;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ApiServer server;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        server = UserStandIn.start();
        // Built with no logged-in user, unlike the screens in the other user tests.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
    }

    private EditText edit(int id) {
        return (EditText) activity.findViewById(id);
    }

    private TextView loginButton() {
        return (TextView) activity.findViewById(R.id.loginBtn);
    }

    private void login(String name, String pwd) throws Exception {
        edit(R.id.accountInput).setText(name);
        edit(R.id.passwordInput).setText(pwd);
        // Taking the toast count before the click lets the wait notice a new toast even when an
        // earlier step already showed one.
        int toasts = ShadowToast.shownToastCount();
        loginButton().performClick();
        UserStandIn.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void passwordLoginStoresUserBroadcastsAndReturns() throws Exception {
        // The account xiaoming with password 123456 is answered by the server as user 1001,
        // nickname 小明.
        login("xiaoming", "123456");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppEngine.getInstance().getUserInfoHelper().isLogin());
        assertEquals("1001", AppEngine.getInstance().getUserInfoHelper().getUserId());
        assertEquals("小明", AppEngine.getInstance().getUserInfoHelper().getUser().getNickname());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("1001", result.getStringExtra("user_id"));
        // The token comes from the server's answer, so it is compared with the stored one rather
        // than with a fixed value.
        assertEquals(AppEngine.getInstance().getUserInfoHelper().getToken(), result.getStringExtra("token"));
        // get(0) takes the first broadcast sent during this test.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(activity.getPackageName(), broadcast.getAction());
        assertTrue(broadcast.getBooleanExtra("getui", false));
    }

    @Test
    public void buttonNeedsBothFieldsAndEmptyOrWrongFieldsDoNotLogIn() throws Exception {
        // The button stays disabled until both fields hold text; a single password character is
        // enough to enable it.
        assertFalse(loginButton().isEnabled());
        edit(R.id.accountInput).setText("xiaoming");
        assertFalse(loginButton().isEnabled());
        edit(R.id.passwordInput).setText("1");
        assertTrue(loginButton().isEnabled());

        edit(R.id.accountInput).setText("");
        assertFalse(loginButton().isEnabled());
        // With the account empty, the click puts an error on the account field.
        loginButton().performClick();
        assertEquals("请输入帐号", edit(R.id.accountInput).getError().toString());

        // A wrong password gets a toast and leaves the user logged out and the screen open.
        login("xiaoming", "654321");
        assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AppEngine.getInstance().getUserInfoHelper().isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thirdPartyLoginOfABoundAccountLogsIn() throws Exception {
        // A token and user id in ShareSDK's stored QQ data give the click an authorized QQ
        // account, which the server answers as user 1001.
        PlatformDb db = ShareSDK.getPlatform(activity, "QQ").getDb();
        db.putToken("qq-token");
        db.putUserId("qq-open-1001");
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.login_qq).performClick();
        UserStandIn.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1001", AppEngine.getInstance().getUserInfoHelper().getUserId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unboundThirdAccountGoesToRegisterAndLinksOpen() throws Exception {
        // This Weibo open id has no bound account, so the activity starts RegisterActivity for a
        // result with isThirdLogin set instead of logging in.
        PlatformDb db = ShareSDK.getPlatform(activity, "SinaWeibo").getDb();
        db.putToken("wb-token");
        db.putUserId("wb-open-9");
        activity.findViewById(R.id.login_sina).performClick();
        // peekNextStartedActivity checks without consuming, which leaves the intent for
        // getNextStartedActivityForResult.
        UserStandIn.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult register = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        assertTrue(register.intent.getBooleanExtra("isThirdLogin", false));
        assertFalse(AppEngine.getInstance().getUserInfoHelper().isLogin());

        // The register menu item, the find-password link and the home button only start or finish
        // activities, so they are checked without waiting.
        shadowOf(activity).clickMenuItem(R.id.menu_regist);
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.login_find_password).performClick();
        assertEquals(GetVertifyCodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
