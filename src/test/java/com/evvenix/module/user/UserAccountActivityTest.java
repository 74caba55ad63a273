/*
 * Tests the account screen as user 1001: the phone row that leads to changing the number, and the
 * switches that bind or unbind QQ Zone and Weibo. Bound state comes from ShareSDK's stored
 * platform data, so it is seeded through db() before the activity is built. Binding and unbinding
 * are confirmed by toasts. switchImage tells bound from unbound by the drawable each switch was
 * created from.
 */
package com.evvenix.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.module.user.ui.activity.ChangePhoneActivity;
import com.evvenix.module.user.ui.activity.SettingActivity;
import com.evvenix.module.user.ui.activity.UserAccountActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserAccountActivityTest {

    private ApiServer server;
    private UserAccountActivity activity;

    @Before
    public void setUp() throws Exception {
        server = UserStandIn.start();
        UserStandIn.loginAs("1001", "tk-1001");
        // ShareSDK is initialised before db() reads platform data.
        ShareSDK.initSDK(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
    }

    private PlatformDb db(String platform) {
        return ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), platform).getDb();
    }

    private int switchImage(int id) {
        // Robolectric records the resource a drawable was loaded from, which identifies the on or
        // off image without comparing bitmaps.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void phoneRowOpensChangePhoneAndTakesTheNewNumber() {
        // opened from the settings
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_account).performClick();
        // Building the screen from the intent SettingActivity started checks that the settings row
        // leads here.
        activity = Robolectric.buildActivity(UserAccountActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.personal_phone_change).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.personal_phone_setting).getVisibility());
        // loginAs saved 13800001111, shown with its middle four digits hidden: 138, ****, 1111.
        assertEquals("138****1111", text(R.id.change_phone_tv));
        activity.findViewById(R.id.personal_phone_change).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChangePhoneActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("13800001111", next.intent.getStringExtra("phone_num"));

        // receiveResult hands ChangePhoneActivity's answer to onActivityResult; both the masked
        // text and the stored user take the new number.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK,
                new Intent().putExtra("phone_num", "13900009999"));
        assertEquals("139****9999", text(R.id.change_phone_tv));
        assertEquals("13900009999", AppEngine.getInstance().getUserInfoHelper().getUser().getPhone());
    }

    @Test
    public void boundPlatformUnbindsThroughTheDialogAndUnboundOneBinds() throws Exception {
        // Token, user id and nickname for QZone are seeded before the activity is built, so its
        // switch starts bound.
        db("QZone").putToken("qz-token");
        db("QZone").putUserId("qz-open-1001");
        db("QZone").put("nickname", "小明的空间");
        activity = Robolectric.buildActivity(UserAccountActivity.class).setup().get();
        assertEquals(R.drawable.user_reply_icon, switchImage(R.id.bind_qzone_switch));
        assertEquals(R.drawable.user_switch_off, switchImage(R.id.bind_sina_switch));
        assertEquals("新浪微博", text(R.id.bind_weibo_text));

        activity.findViewById(R.id.bind_qzone_switch).performClick();
        // A bound switch first asks in a dialog; its positive button sends the unbind.
        UserStandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UserStandIn.waitUntil(() -> "解除绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.user_switch_off, switchImage(R.id.bind_qzone_switch));
        // Once unbound, the label shows the platform's name again.
        assertEquals("QQ空间", text(R.id.bind_qzone_text));

        // no Weibo account on the device: the bind fails
        activity.findViewById(R.id.bind_sina_switch).performClick();
        // With no stored Weibo data the bind fails and the switch stays off.
        UserStandIn.waitUntil(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.user_switch_off, switchImage(R.id.bind_sina_switch));

        // Once Weibo data is seeded, the same switch binds.
        db("SinaWeibo").putToken("wb-token");
        db("SinaWeibo").putUserId("wb-open-1001");
        activity.findViewById(R.id.bind_sina_switch).performClick();
        UserStandIn.waitUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.user_reply_icon, switchImage(R.id.bind_sina_switch));
    }
}
