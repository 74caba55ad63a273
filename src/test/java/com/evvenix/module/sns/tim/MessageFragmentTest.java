package com.evvenix.module.sns.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.tim.dao.IMDao;
import com.evvenix.module.sns.tim.ui.fragment.ContactsFragment;
import com.evvenix.module.sns.tim.ui.fragment.SessionFragment;
import com.evvenix.module.sns.topic.fragment.MessageFragment;
import com.evvenix.module.user.UserStandIn;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;
import com.evvenix.ui.StartActivity;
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

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    private ApiServer server;
    private MessageFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = UserStandIn.start();
        UserStandIn.loginAs("1001", "tk-1001");
        TIMManager.getInstance().logout();
        StartActivity host = Robolectric.buildActivity(StartActivity.class).setup().get();
        fragment = new MessageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
    }

    private Fragment child(Class<?> cls) {
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void tabsAnnouncementCountAndReceivedMessages() throws Exception {
        UserStandIn.waitUntil(() -> fragment.getAnnouncementNum() == 2);
        assertEquals(2, fragment.getAnnouncementNum());
        assertEquals("3", text(R.id.notification_tips));
        assertTrue(child(SessionFragment.class).isVisible());
        assertTrue(child(ContactsFragment.class).isHidden());

        fragment.getView().findViewById(R.id.friend).performClick();
        UserStandIn.waitUntil(() -> ((ListView) fragment.getView().findViewById(R.id.contacts_list)).getCount() == 1);
        assertTrue(child(SessionFragment.class).isHidden());
        assertEquals("小红", ((ListView) fragment.getView().findViewById(R.id.contacts_list)).getItemAtPosition(0));
        fragment.getView().findViewById(R.id.session).performClick();
        UserStandIn.waitUntil(() -> !child(SessionFragment.class).isHidden());
        assertTrue(child(ContactsFragment.class).isHidden());

        fragment.onMsgReceive(new Intent().putExtra("announcementNum", "5").putExtra("notificationNum", "x"));
        assertEquals(5, fragment.getAnnouncementNum());
        assertEquals("5", text(R.id.announcement_tips));
        assertEquals("3", text(R.id.notification_tips));
        fragment.onActivityResult(MessageFragment.REQCODE_REFRESH, 0, null);
        assertEquals(0, fragment.getAnnouncementNum());
        assertEquals("", text(R.id.announcement_tips));
    }

    @Test
    public void loginIMThenConversationsCountUnreadUntilRead() throws Exception {
        AppEngine.getInstance().getTopicHelper().loginIM();
        UserStandIn.waitUntil(() -> "1001".equals(TIMManager.getInstance().getLoginUser()));
        assertEquals("1001", TIMManager.getInstance().getLoginUser());

        TIMManager.getInstance().deliver("1002", "开黑吗");
        TIMManager.getInstance().deliver("1002", "在吗");
        TIMManager.getInstance().deliver("1003", "你好");
        fragment.onMsgReceive(new Intent());
        ListView list = (ListView) fragment.getView().findViewById(R.id.session_list);
        assertEquals(2, list.getCount());
        TextView unread = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.session_unread);
        assertEquals("2", unread.getText().toString());
        list.performItemClick(null, 1, 0);
        assertEquals(0, TIMManager.getInstance().getConversationByIndex(1).getUnreadMessageNum());
        assertEquals(1, TIMManager.getInstance().getConversationByIndex(0).getUnreadMessageNum());

        // the server's IM count is set to the local one
        List<Object> answers = new ArrayList<>();
        IMDao dao = new IMDao(fragment.getActivity());
        dao.setListener(new IRequestStatusListener() {
            public void onStart(int code) {
            }

            public void onSuccess(int code, BaseBean bean) {
                answers.add(bean instanceof MsgNumBean ? ((MsgNumBean) bean).getData().getImNum() : bean.getCode());
            }

            public void onError(VolleyError e, int code) {
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("params[resetNum]", "1");
        dao.resetMsgNum(104, map);
        UserStandIn.waitUntil(() -> answers.size() == 1);
        dao.getMsgNum(1, "test");
        UserStandIn.waitUntil(() -> answers.size() == 2);
        assertEquals(List.of("200", 1), answers);
    }
}
