/*
 * Builds the message page: tip counters for announcements and notifications, and a list backed
 * directly by the IM SDK's conversations. Counts reach the tips by three paths: load asks the
 * server through IMDao, onMsgReceive reads them from a broadcast, and refreshTips takes the
 * remainder returned when the announcement screen closes. Every path ends in showTips.
 * SessionAdapter keeps no copy of the conversations; it reads TIMManager on every getCount and
 * getView, so notifyDataSetChanged is enough to show new messages or read marks.
 */
package com.evvenix.module.sns.tim.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.tim.bean.MsgNumBean;
import com.evvenix.module.sns.tim.dao.IMDao;
import com.evvenix.module.sns.tim.ui.activity.AnnouncementActivity;
import com.evvenix.module.sns.tim.ui.activity.NotificationActivity;
import com.evvenix.module.sns.topic.fragment.MessageFragment;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.tencent.TIMConversation;
import com.tencent.TIMManager;

/**
 * 消息页：公告和通知的未读数（公告点开看过后由 MessageFragment 刷新），以及即时通讯的会话（对方、最新一条、未读数）。
 * 点会话即标为已读。
 */
public class SessionFragment extends BaseFragment implements IRequestStatusListener {

    private static final String TAG = "SessionFragment";

    /**
     * The counts outlive the view: a broadcast received while there is no view is stored, and
     * onCreateView shows it through showTips.
     */
    private int mAnnouncementNum;
    private int mNotificationNum;
    private TextView mAnnouncementTips;
    private TextView mNotificationTips;
    private BaseAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_session, container, false);
        mAnnouncementTips = (TextView) mView.findViewById(R.id.announcement_tips);
        mNotificationTips = (TextView) mView.findViewById(R.id.notification_tips);
        ListView list = (ListView) mView.findViewById(R.id.session_list);
        mAdapter = new SessionAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the SDK conversation at that index as read. The adapter reads unread
                // numbers back from the SDK, so the refresh redraws the row without its count.
                TIMManager.getInstance().getConversationByIndex(position).setReadMessage();
                mAdapter.notifyDataSetChanged();
            }
        });
        View.OnClickListener openTips = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.announcement_layout) {
                    // The announcement screen is started from the parent fragment with
                    // REQCODE_REFRESH, so its result goes to MessageFragment rather than to this
                    // fragment. Notifications are opened without asking for a result.
                    getParentFragment().startActivityForResult(new Intent(getActivity(), AnnouncementActivity.class), MessageFragment.REQCODE_REFRESH);
                } else {
                    startActivity(new Intent(getActivity(), NotificationActivity.class));
                }
            }
        };
        mView.findViewById(R.id.announcement_layout).setOnClickListener(openTips);
        mView.findViewById(R.id.notification_layout).setOnClickListener(openTips);
        // The tips show the stored counts at once, before the server replies.
        showTips();
        load();
        return mView;
    }

    /**
     * 取登录用户的消息数（未登录时不取）。
     */
    public void load() {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            IMDao dao = new IMDao(getActivity());
            dao.setListener(this);
            dao.getMsgNum(0, TAG);
        }
    }

    /**
     * 消息数广播（announcementNum、notificationNum，字符串）；会话可能有新消息。announcementNum 为 "0" 时保留自己的公告数。
     */
    public void onMsgReceive(Intent intent) {
        // A missing or non-numeric extra keeps the current count; e.g. "abc" for notificationNum
        // leaves a stored 3 at 3.
        int announcementNum = parse(intent.getStringExtra("announcementNum"), mAnnouncementNum);
        // A broadcast never sets the announcement count to 0, so only refreshTips or a server
        // reply can clear it: with 4 stored, "0" leaves 4 and "2" sets 2.
        if (announcementNum != 0) {
            mAnnouncementNum = announcementNum;
        }
        mNotificationNum = parse(intent.getStringExtra("notificationNum"), mNotificationNum);
        // Without a view, the new counts are only stored.
        if (mView != null) {
            showTips();
            mAdapter.notifyDataSetChanged();
        }
    }

    public int getAnnouncementNum() {
        return mAnnouncementNum;
    }

    /**
     * 看过公告后回到消息页：data 中的 announcementNum 为剩下的未读数，没有时都已读。
     */
    public void refreshTips(Intent data) {
        // A missing result intent means every announcement was read, so the tip clears; a result
        // carrying announcementNum 1 makes the tip show 1.
        mAnnouncementNum = data == null ? 0 : data.getIntExtra("announcementNum", 0);
        showTips();
    }

    @Override
    public void onThemeChanged() {
        if (mView == null) {
            return;
        }
        TypedValue typedValue = new TypedValue();
        ThemeUtil.setBackGroundColor(R.attr.b_3, typedValue, mView);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns old for null, empty or unparseable text; anything Integer.parseInt accepts,
     * including negative numbers, is returned as parsed.
     */
    private static int parse(String value, int old) {
        if (TextUtils.isEmpty(value)) {
            return old;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return old;
        }
    }

    private void showTips() {
        // Zero or negative counts show as blank text rather than "0".
        mAnnouncementTips.setText(mAnnouncementNum > 0 ? String.valueOf(mAnnouncementNum) : "");
        mNotificationTips.setText(mNotificationNum > 0 ? String.valueOf(mNotificationNum) : "");
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        // The view check keeps a late reply from updating a destroyed view's tips. Unlike a
        // broadcast, a server reply may set the announcement count to 0.
        if (data instanceof MsgNumBean && ((MsgNumBean) data).getData() != null && mView != null) {
            mAnnouncementNum = ((MsgNumBean) data).getData().getAnnouncementNum();
            mNotificationNum = ((MsgNumBean) data).getData().getNotificationNum();
            showTips();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }

    private class SessionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The SDK returns the count as a long, and it is narrowed to int for the adapter.
            return (int) TIMManager.getInstance().getConversationCount();
        }

        @Override
        public TIMConversation getItem(int position) {
            return TIMManager.getInstance().getConversationByIndex(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, since conversations are looked up by index each time.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are recycled. Every field is rewritten below, including blanking the unread
            // count, so a reused row keeps nothing from its previous conversation.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.session_item, parent, false);
            }
            TIMConversation conversation = getItem(position);
            long unread = conversation.getUnreadMessageNum();
            ((TextView) view.findViewById(R.id.session_peer)).setText(conversation.getPeer());
            ((TextView) view.findViewById(R.id.session_last)).setText(conversation.getLastMessage());
            ((TextView) view.findViewById(R.id.session_unread)).setText(unread > 0 ? String.valueOf(unread) : "");
            // Colours are applied on every bind, so a theme change followed by
            // notifyDataSetChanged recolours the visible rows.
            ThemeUtil.setTextColor(R.attr.t_1, (TextView) view.findViewById(R.id.session_peer));
            ThemeUtil.setTextColor(R.attr.t_4, (TextView) view.findViewById(R.id.session_last));
            return view;
        }
    }
}
