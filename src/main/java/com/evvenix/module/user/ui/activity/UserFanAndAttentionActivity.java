/*
 * Shows either a user's fans or the users they follow, chosen by the isMyFans extra. onCreate adds
 * a header showing the count extra, wires FansAdapter over the shared mList and asks FansDao for
 * the list. Replies come back to onSuccess and are told apart by request code. A follow tap in the
 * adapter calls onAttentionClick, which remembers the row and sends the follow request; a true
 * reply sets that row's state to "1" and redraws. onDestroy hands TAG back to the DAO.
 */
package com.evvenix.module.user.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.UserFanListBean;
import com.evvenix.module.user.dao.FansDao;
import com.evvenix.module.user.ui.adapter.FansAdapter;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 粉丝 / 关注列表（extras：user_id，isMyFans 为 true 时是粉丝，count 人数）。
 * 列表头显示人数；粉丝列表中未关注的人可以直接关注。
 */
public class UserFanAndAttentionActivity extends BaseActivity implements IRequestStatusListener,
        FansAdapter.ItemOperateListener {

    private static final String TAG = "UserFanAndAttentionActivity";
    /**
     * Request code whose reply fills the list.
     */
    private static final int GET_LIST = 100;
    /**
     * Request code whose reply confirms a follow.
     */
    private static final int ATTENTION = 101;

    /**
     * The activity owns this list and the adapter holds the same reference, so it is cleared and
     * refilled in place, never replaced.
     */
    private final ArrayList<UserFanListBean.UserItemBean> mList = new ArrayList<>();
    private FansAdapter mAdapter;
    private FansDao mDao;
    /**
     * Stays -1 until a follow is clicked; the success branch does nothing while it is -1.
     */
    private int mAttentionPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_fans);
        setActionBar();
        boolean isMyFans = getIntent().getBooleanExtra("isMyFans", false);
        setTitle(getString(isMyFans ? R.string.user_fans : R.string.user_attentions));

        ListView listView = (ListView) findViewById(R.id.fans_list);
        TextView header = new TextView(this);
        // count is read as a String extra. If the caller put it as an int, getStringExtra returns
        // null.
        header.setText(getString(R.string.user_fans_count, getIntent().getStringExtra("count")));
        // Passing false makes the header non-selectable. It still occupies ListView position 0.
        listView.addHeaderView(header, null, false);
        mAdapter = new FansAdapter(this, mList, isMyFans);
        mAdapter.setItemOperateListener(this);
        listView.setAdapter(mAdapter);
        // The adapter itself receives row clicks.
        listView.setOnItemClickListener(mAdapter);

        mDao = new FansDao(this);
        mDao.setListener(this);
        // GET_LIST routes the reply to the list branch of onSuccess.
        mDao.getFanList(getIntent().getStringExtra("user_id"), isMyFans, GET_LIST, TAG);
    }

    @Override
    public void onAttentionClick(int position) {
        mAttentionPosition = position;
        // position indexes mList directly, so it must be an adapter position, not a ListView
        // position that counts the header.
        mDao.attention(mList.get(position).getUser_id(), ATTENTION, TAG);
    }

    @Override
    public void onCancelClick(int position) {
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        // A null list from the server empties the screen rather than keeping stale rows.
        if (requestCode == GET_LIST && data instanceof UserFanListBean) {
            ArrayList<UserFanListBean.UserItemBean> list = ((UserFanListBean) data).getData();
            mList.clear();
            if (list != null) {
                mList.addAll(list);
            }
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == ATTENTION && data instanceof BooleanBean && ((BooleanBean) data).isData()
                && mAttentionPosition >= 0) {
            // The row is updated locally instead of refetching the whole list.
            mList.get(mAttentionPosition).setState("1");
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }

    @Override
    protected void onDestroy() {
        // TAG matches the tag used for every request above, and this runs before super.onDestroy.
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
