/*
 * Drives ShareManager through Host, a Robolectric activity that supplies one ShareContentModel and
 * records every share or login result as "PLATFORM:ACTION" in call order. Each test shows the
 * sheet, taps a row looked up by its resource-id name, and idles the main looper so posted work
 * has run before it checks the sheet, clipboard, toasts, started intents or the recorded list.
 * keepAccount writes a token, user id and nickname into a platform's PlatformDb, so later shares,
 * logins and binding checks find a stored account. setUp builds a fresh Host and manager for every
 * test.
 */
package com.evvenix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.evvenix.R;
import com.evvenix.model.ShareContentModel;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum.ActionType;
import com.evvenix.share.interfaces.ShareEnum.Other;
import com.evvenix.share.interfaces.ShareEnum.PlatformType;
import com.evvenix.share.interfaces.ThirdLoginListener;
import com.evvenix.ui.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    /** A screen that shares and logs in as the app's screens do: it gives the content and hears the results. */
    public static class Host extends BaseActivity implements ShareContentListener, PlatformCallBack, ThirdLoginListener {
        final ShareContentModel content = new ShareContentModel();
        /**
         * Both share and login callbacks append here, so the tests compare whole lists of results
         * across several taps.
         */
        final List<String> actions = new ArrayList<>();
        /**
         * Overwritten by every login callback with whatever info arrives; the login test shows it
         * stays null after an ERROR.
         */
        ThirdLoginModel account;

        @Override
        public ShareContentModel getShareContent(PlatformType type) {
            return content;
        }

        @Override
        public void onPlatformAction(ActionType action, PlatformType platformType) {
            actions.add(platformType + ":" + action);
            // After recording, the result goes on to a new ShareHelper bound to this activity, so
            // the test runs the same result handling that real screens get.
            new ShareHelper().onPlatformAction(this, action, platformType);
        }

        @Override
        public void onThirdLogin(PlatformType platform, ActionType action, ThirdLoginModel info) {
            actions.add(platform + ":" + action);
            account = info;
        }
    }

    private Host host;
    private ShareManager manager;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it is ready to host the
        // share popup.
        host = Robolectric.buildActivity(Host.class).setup().get();
        host.content.setTitle("标题");
        host.content.setText("正文");
        host.content.setUrl("http://127.0.0.1/page");
        // The manager is built after the content is filled, and getShareContent always returns
        // this same object, so later changes such as setShareBitmap still reach it.
        manager = new ShareManager(host);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(String name) {
        View sheet = manager.getShareUtils().getShareWindow().getContentView();
        // The row id is resolved from its name with getIdentifier; an unknown name yields 0,
        // findViewById then returns null and the tap fails with a NullPointerException.
        return sheet.findViewById(host.getResources().getIdentifier(name, "id", host.getPackageName()));
    }

    private void tap(String name) {
        row(name).performClick();
        idle();
    }

    private boolean sheetShowing() {
        return manager.getShareUtils().getShareWindow().isShowing();
    }

    private static void keepAccount(String platform, String userId, String nickname) {
        // The platform is looked up with a null context, and the values go straight into its
        // stored data; for example, keepAccount("QQ", "openid-1", …) gives the token
        // "token-openid-1", as the login test asserts.
        PlatformDb db = ShareSDK.getPlatform(null, platform).getDb();
        db.putToken("token-" + userId);
        db.putUserId(userId);
        db.put("nickname", nickname);
    }

    @Test
    public void sheetSharesTheScreensContentToEachPlatformAndReportsBack() {
        manager.show();
        idle();
        assertTrue(sheetShowing());
        // Without a picture, the sheet offers copy-link and hides save-picture.
        assertEquals(View.VISIBLE, row("copy_link_layout").getVisibility());
        assertEquals(View.GONE, row("save_pic_layout").getVisibility());

        tap("copy_link_layout");
        assertFalse(sheetShowing());
        ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy-link puts the content's url on the clipboard, closes the sheet and shows the
        // success toast.
        assertEquals("http://127.0.0.1/page", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(host.getString(R.string.share_copy_success), ShadowToast.getTextOfLatestToast());

        manager.show();
        idle();
        // The first Weibo tap has no stored account and records ERROR; after keepAccount, the same
        // tap records COMPLETE.
        tap("sns_weibo_layout");
        keepAccount("SinaWeibo", "w1", "微博昵称");
        manager.show();
        idle();
        tap("sns_weibo_layout");
        manager.show();
        idle();
        // The WeChat friend row records ERROR_NO_WX_CLIENT, because no such client is present
        // under Robolectric.
        tap("sns_wx_friend_layout");
        manager.show();
        idle();
        // MORE completes by starting a system chooser around an ACTION_SEND intent.
        tap("sns_more_layout");
        assertEquals(Arrays.asList("COPY_LINK:COMPLETE", "SINA_WEIBO:ERROR", "SINA_WEIBO:COMPLETE",
                "WX_FRIEND:ERROR_NO_WX_CLIENT", "MORE:COMPLETE"), host.actions);
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the content's text, a space, then its url.
        assertEquals("正文 http://127.0.0.1/page", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pictureModeOffersSaveInsteadOfCopyAndWritesTheImage() {
        host.content.setShareBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // show(true) switches the sheet to picture mode, which swaps copy-link for save-picture.
        manager.show(true);
        idle();
        assertEquals(View.VISIBLE, row("save_pic_layout").getVisibility());
        assertEquals(View.GONE, row("copy_link_layout").getVisibility());
        tap("save_pic_layout");
        assertEquals(Arrays.asList("SAVE_PIC:COMPLETE"), host.actions);
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one non-empty file in the public Pictures directory shows that one tap wrote one
        // image.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        // show() without an argument keeps the last picture mode
        manager.show();
        idle();
        assertEquals(View.VISIBLE, row("save_pic_layout").getVisibility());
    }

    @Test
    public void cancelClosesTheSheetAndTellsTheListenerOnlyUntilABuiltInShareRan() {
        final List<Other> cancels = new ArrayList<>();
        // The cancel listener is set on ShareUtils, not on the manager.
        manager.getShareUtils().setOnCancelListener(new ShareUtils.OnCancelListener() {
            @Override
            public void onCancel(Other cancel) {
                cancels.add(cancel);
            }
        });
        manager.show();
        idle();
        tap("cancel_share");
        assertFalse(sheetShowing());
        // Cancel closes the sheet and calls the listener once.
        assertEquals(1, cancels.size());

        // share() runs a platform directly, with no sheet; QQ records ERROR_NO_QZONE_CLIENT.
        manager.share(PlatformType.QQ);
        idle();
        assertEquals(Arrays.asList("QQ:ERROR_NO_QZONE_CLIENT"), host.actions);
        manager.show();
        idle();
        tap("cancel_share");
        // After that built-in share has run, cancel no longer reaches the listener, so the count
        // stays at 1.
        assertEquals(1, cancels.size());

        // offline, a tap only closes the sheet
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline for the manager's check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        manager.show();
        idle();
        tap("copy_link_layout");
        assertFalse(sheetShowing());
        // Only the earlier QQ entry is present: the offline copy-link tap recorded nothing.
        assertEquals(1, host.actions.size());
    }

    @Test
    public void loginReturnsTheKeptAccountOrTheError() {
        manager.login(PlatformType.QQ);
        idle();
        // With no stored QQ account, login records START and then ERROR.
        assertEquals(Arrays.asList("QQ:START", "QQ:ERROR"), host.actions);
        assertNull(host.account);

        keepAccount("QQ", "openid-1", "玩家");
        manager.login(PlatformType.QQ);
        idle();
        // Index 3 because the list is now START, ERROR, START, COMPLETE.
        assertEquals("QQ:COMPLETE", host.actions.get(3));
        assertEquals("openid-1", host.account.getOpenid());
        assertEquals("token-openid-1", host.account.getThird_token());
        assertEquals("玩家", host.account.getNickname());
        // The account's fields come from the stored PlatformDb values, and third_name is the
        // platform name passed to keepAccount.
        assertEquals("QQ", host.account.getThird_name());

        host.actions.clear();
        manager.login(PlatformType.WX_FRIEND);
        manager.login(PlatformType.MORE);
        idle();
        // WX_FRIEND fails before any START entry, and MORE records nothing at all.
        assertEquals(Arrays.asList("WX_FRIEND:ERROR_NO_WX_CLIENT"), host.actions);
    }

    @Test
    public void bindingStateFollowsKeptAccountsAndLogout() {
        keepAccount("SinaWeibo", "w1", "微博昵称");
        // Q_ZONE is checked through the account stored under "QZone".
        keepAccount("QZone", "q1", "空间昵称");
        final List<Object> info = new ArrayList<>();
        PlatInfoListener listener = new PlatInfoListener() {
            @Override
            public void onPlatInfo(PlatformType[] types, ArrayList<Boolean> valids, ArrayList<String> names) {
                info.add(valids.toString() + names);
            }
        };
        // valids and names come back in this array's order, Q_ZONE first.
        PlatformType[] types = {PlatformType.Q_ZONE, PlatformType.SINA_WEIBO};
        manager.checkPlatValid(types, listener);
        // clearInfo with a type unbinds only that platform, and its name comes back as an empty
        // string; clearInfo() with no argument unbinds all of them.
        manager.clearInfo(PlatformType.SINA_WEIBO);
        manager.checkPlatValid(types, listener);
        manager.clearInfo();
        manager.checkPlatValid(types, listener);
        assertEquals(Arrays.asList("[true, true][空间昵称, 微博昵称]", "[true, false][空间昵称, ]",
                "[false, false][, ]"), info);
    }
}
