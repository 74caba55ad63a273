/*
 * Lists the comments a user has written: onCreate builds a bare ListView in code, asks the
 * TopicDao for the replies of the "user_id" extra, and onSuccess fills the adapter with whatever
 * list comes back. The activity is the DAO's only listener and makes a single request, so any
 * reply carrying a UserRelpyListBean is this list. onDestroy hands the DAO this screen's TAG
 * before the activity goes away.
 */
package com.evvenix.module.sns.topic.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.UserReplyListAdapter;
import com.evvenix.module.sns.topic.bean.UserRelpyListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;

/**
 * 我的评论（extras：type 为 user_reply，user_id，count 评论数）：该用户的评论列表。
 */
public class UserReplyActivity extends BaseActivity implements IRequestStatusListener {

    private static final String TAG = "UserReplyActivity";

    private UserReplyListAdapter mAdapter;
    private TopicDao mDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("我的评论");
        ListView listView = new ListView(this);
        setContentView(listView);
        mAdapter = new UserReplyListAdapter(this);
        listView.setAdapter(mAdapter);

        mDao = new TopicDao(this);
        // The listener is set before the request is made, so the reply can't arrive with no one to
        // receive it.
        mDao.setListener(this);
        HashMap<String, String> params = new HashMap<String, String>();
        // A missing "user_id" extra is sent as null.
        params.put("params[userId]", getIntent().getStringExtra("user_id"));
        // 0 is just this screen's request code. Since there is only one request, onSuccess goes by
        // the bean's type, not by the code.
        mDao.fetchUserReplies(params, 0);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        // A reply of any other bean type is ignored, and the list stays as it was.
        if (data instanceof UserRelpyListBean) {
            mAdapter.setDataList(((UserRelpyListBean) data).getData());
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }

    @Override
    protected void onDestroy() {
        // The DAO is released under TAG before super.onDestroy(), while the activity is still
        // whole.
        mDao.onDestroy(TAG);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.goBack(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
