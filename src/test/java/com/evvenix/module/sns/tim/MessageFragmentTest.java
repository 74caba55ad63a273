/*
 * Robolectric tests drive the messages tab of MainActivity against a local user server. setUp also
 * logs TIMManager out, so no chat session carries over from another test. launch opens the
 * activity, taps the third bottom tab and finds the MessageFragment by its tag. The helpers then
 * read its child fragments, lists, text views and the bottom msg_tips badge. tearDown destroys the
 * controller that launch sets, so every test must call launch.
 */
package com.evvenix.module.sns.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.tim.dao.IMDao;
import com.evvenix.module.sns.tim.ui.activity.AnnouncementActivity;
import com.evvenix.module.sns.tim.ui.activity.NotificationActivity;
import com.evvenix.module.sns.tim.ui.fragment.ContactsFragment;
import com.evvenix.module.sns.tim.ui.fragment.SessionFragment;
import com.evvenix.module.sns.topic.fragment.MessageFragment;
import com.evvenix.module.user.UserStandIn;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.tencent.TIMManager;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.tim.bean.MsgNumBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The messages tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    private ApiServer server;
    /**
     * Kept so that tearDown can destroy the activity and the recreate step can rebuild it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private MessageFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = UserStandIn.start();
        TIMManager.getInstance().logout();
    }

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
        controller.destroy();
    }

    /**
     * The fragment is found by the tab-name tag that the tap's transaction gave it. It is null if
     * that transaction has not run yet.
     */
    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        tap(main, R.id.select3);
        fragment = (MessageFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.main_tab_message));
    }

    /**
     * Idling the main looper runs the work that the click posted, such as fragment transactions,
     * before the caller asserts.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first child fragment of that class, or null while the child fragments are not
     * yet added.
     */
    private Fragment child(Class<?> cls) {
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private ListView list(int id) {
        return (ListView) fragment.getView().findViewById(id);
    }

    /**
     * Returns null while the badge is hidden, so a test can assert that no count is shown.
     */
    private String badge() {
        return main.findViewById(R.id.msg_tips).isShown() ? text(R.id.msg_tips) : null;
    }

    @Test
    public void tabsAnnouncementCountAndReceivedMessages() throws Exception {
        // Logging in before launch makes the first load fetch the announcement count and contacts
        // for this user.
        UserStandIn.loginAs("1001", "tk-1001");
        launch();
        UserStandIn.waitUntil(() -> fragment.getAnnouncementNum() == 2);
        assertEquals(2, fragment.getAnnouncementNum());
        assertEquals("3", text(R.id.notification_tips));
        assertTrue(child(SessionFragment.class).isVisible());
        assertTrue(child(ContactsFragment.class).isHidden());

        fragment.getView().findViewById(R.id.friend).performClick();
        UserStandIn.waitUntil(() -> list(R.id.contacts_list).getCount() == 1);
        assertTrue(child(SessionFragment.class).isHidden());
        assertEquals("小红", list(R.id.contacts_list).getItemAtPosition(0));
        fragment.getView().findViewById(R.id.session).performClick();
        UserStandIn.waitUntil(() -> !child(SessionFragment.class).isHidden());
        assertTrue(child(ContactsFragment.class).isHidden());

        // a count of "0" keeps the page's own announcements, and the badge counts them
        main.sendBroadcast(new Intent(main.getPackageName()).putExtra("isUpData", true).putExtra("imNum", "0")
                .putExtra("notificationNum", "3").putExtra("announcementNum", "0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fragment.getAnnouncementNum());
        assertEquals("5", badge());
        // A non-numeric notificationNum such as "x" leaves the shown notification count at 3. The
        // announcement count takes 5.
        fragment.onMsgReceive(new Intent().putExtra("announcementNum", "5").putExtra("notificationNum", "x"));
        assertEquals(5, fragment.getAnnouncementNum());
        assertEquals("5", text(R.id.announcement_tips));
        assertEquals("3", text(R.id.notification_tips));

        // the notifications, looked at, leave the announcements as they were
        tap(main, R.id.notification_layout);
        ShadowActivity.IntentForResult notes = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NotificationActivity.class.getName(), notes.intent.getComponent().getClassName());
        // A request code of -1 means the notifications screen was started with startActivity, so
        // no result will come back.
        assertEquals(-1, notes.requestCode); // no result: nothing is refreshed
        assertEquals("5", text(R.id.announcement_tips));

        // the announcements, once read, leave no count
        tap(main, R.id.announcement_layout);
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AnnouncementActivity.class.getName(), open.intent.getComponent().getClassName());
        // Even a cancelled result clears the announcement count and leaves its tip empty.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, fragment.getAnnouncementNum());
        assertEquals("", text(R.id.announcement_tips));

        // the screen made again (a rotation): one messages page, which keeps the two pages it restores
        controller.recreate();
        int pages = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                pages++;
                assertEquals(2, f.getChildFragmentManager().getFragments().size());
            }
        }
        assertEquals(1, pages);
    }

    @Test
    public void signingInFromThePersonalCentreLoadsTheMessagesPage() throws Exception {
        launch();
        // With no login, the contacts page is added but stays empty.
        UserStandIn.waitUntil(() -> child(ContactsFragment.class) != null);
        assertEquals(0, list(R.id.contacts_list).getCount());

        tap(main, R.id.select4);
        tap(main, R.id.unlogin_header_layout);
        // LoginActivity is built from the intent that the personal-centre tap started, so
        // finishing it returns to main.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) login.findViewById(R.id.accountInput)).setText("xiaoming");
        ((EditText) login.findViewById(R.id.passwordInput)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        UserStandIn.waitUntil(login::isFinishing);

        // Going back to the messages tab after login makes it load the contacts and the
        // announcement count.
        tap(main, R.id.select3);
        UserStandIn.waitUntil(() -> list(R.id.contacts_list).getCount() == 1 && fragment.getAnnouncementNum() == 2);
        assertEquals("小红", list(R.id.contacts_list).getItemAtPosition(0));
        assertEquals("2", text(R.id.announcement_tips));
    }

    @Test
    public void deliveredMessagesReachTheSessionsAndTheBadgeUntilRead() throws Exception {
        UserStandIn.loginAs("1001", "tk-1001");
        launch();
        // Messages are delivered only after the login reaches TIMManager with this user.
        UserStandIn.waitUntil(() -> "1001".equals(TIMManager.getInstance().getLoginUser()));
        assertEquals(null, badge());

        TIMManager.getInstance().deliver("1002", "开黑吗");
        shadowOf(Looper.getMainLooper()).idle();
        // the badge takes one update per half second
        Thread.sleep(510);
        TIMManager.getInstance().deliver("1002", "在吗");
        shadowOf(Looper.getMainLooper()).idle();
        // Two messages from 1002 make the badge 2, one row with 2 unread and the last text shown.
        assertEquals("2", badge());
        ListView list = list(R.id.session_list);
        assertEquals(1, list.getChildCount());
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.session_unread)).getText().toString());
        assertEquals("在吗", ((TextView) list.getChildAt(0).findViewById(R.id.session_last)).getText().toString());

        TIMManager.getInstance().deliver("1003", "你好");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        // Tapping row 1 marks it read. Afterwards conversation 1 has 0 unread and conversation 0
        // has the single unread from 1003, so row 1 held 1002's two messages.
        list.performItemClick(null, 1, 0);
        assertEquals(0, TIMManager.getInstance().getConversationByIndex(1).getUnreadMessageNum());
        assertEquals(1, TIMManager.getInstance().getConversationByIndex(0).getUnreadMessageNum());

        // the server's IM count is set to the local one
        List<Object> answers = new ArrayList<>();
        IMDao dao = new IMDao(main);
        dao.setListener(new IRequestStatusListener() {
            public void onStart(int code) {
            }

            public void onSuccess(int code, BaseBean bean) {
                // Collects the IM count for a MsgNumBean answer, and the response code for any
                // other answer.
                answers.add(bean instanceof MsgNumBean ? ((MsgNumBean) bean).getData().getImNum() : bean.getCode());
            }

            public void onError(VolleyError e, int code) {
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("params[resetNum]", "1");
        // The reset answers with code "200". The count fetched next is 1, matching the one message
        // still unread from 1003.
        dao.resetMsgNum(104, map);
        UserStandIn.waitUntil(() -> answers.size() == 1);
        dao.getMsgNum(1, "test");
        UserStandIn.waitUntil(() -> answers.size() == 2);
        assertEquals(List.of("200", 1), answers);
    }
}
