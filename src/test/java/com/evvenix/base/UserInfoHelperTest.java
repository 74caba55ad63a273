/*
 * Checks that a saved user, its SDK open id and an extra key/value pair survive re-initialising
 * the engine with the same Application. The assertions require every saved field to be read back
 * from stored preferences, not from the first setup's memory.
 */
package com.evvenix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvenix.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoHelperTest {

    @Test
    public void loggedInUserSurvivesRestart() {
        UserInfoHelper helper = AppEngine.getInstance().getUserInfoHelper();
        // A fresh test application starts logged out, with an empty string rather than null as the
        // user id.
        assertFalse(helper.isLogin());
        assertEquals("", helper.getUserId());

        UserBean.UserMasterBean user = new UserBean.UserMasterBean();
        user.setUser_id("1001");
        user.setToken("tk-1");
        user.setPhone("13800001111");
        helper.saveUser(user);
        OpenSdkBean sdk = new OpenSdkBean();
        sdk.setData(new OpenSdkBean.DataBean());
        sdk.getData().setAppOpenID("open-7");
        helper.saveUserSdkInfo(sdk);
        helper.setExtraInfo("plug_is_updated", "1");

        // a new process reads the same preferences
        AppEngine.getInstance().init(RuntimeEnvironment.getApplication());
        UserInfoHelper restarted = AppEngine.getInstance().getUserInfoHelper();
        assertTrue(restarted.isLogin());
        assertEquals("1001", restarted.getUserId());
        assertEquals("tk-1", restarted.getToken());
        assertEquals("13800001111", restarted.getUser().getPhone());
        assertEquals("open-7", restarted.getUser().getAppOpenID());
        assertEquals("1", restarted.getExtraInfo("plug_is_updated"));
    }
}
