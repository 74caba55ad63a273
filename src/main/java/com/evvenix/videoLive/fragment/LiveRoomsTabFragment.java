package com.evvenix.videoLive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.videoLive.adapter.LiveRoomAdapter;
import com.evvenix.videoLive.bean.LiveRoomBean;
import com.evvenix.videoLive.bean.LiveRoomListBean;
import com.evvenix.videoLive.dao.VideoLiveDao;

import java.util.List;

/**
 * 游戏直播间：下拉刷新、滚到底部加载下一页、失败时点击重试；点一个直播间打开它。
 */
public class LiveRoomsTabFragment extends AbstractListFragment<List<LiveRoomBean>> implements IRequestStatusListener,
        IPullToRefreshRetryListener {

    private VideoLiveDao mDao;
    protected LiveRoomAdapter mAdapter;

    /** 直播间的种类 */
    protected String roomType() {
        return "game";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new LiveRoomAdapter(getActivity());
        mPullRefreshListView.setAdapter(mAdapter);
        mDao = new VideoLiveDao();
        mDao.setListener(this);
        loadNewMsg();
    }

    @Override
    public void onDestroyView() {
        mDao.onDestroy(roomType());
        super.onDestroyView();
    }

    @Override
    protected void loadNewMsg() {
        mDao.getRoomList(100, roomType(), roomType(), "0");
    }

    @Override
    protected void loadOldMsg() {
        if (mAdapter.getCount() > 0) {
            mDao.getRoomList(101, roomType(), roomType(), mLastId);
        }
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        int row = position - getListView().getHeaderViewsCount();
        if (row >= 0 && row < mAdapter.getCount()) {
            onRoomClick(mAdapter.getItem(row));
        }
    }

    protected void onRoomClick(LiveRoomBean room) {
        Bundle bundle = new Bundle();
        bundle.putString("room_id", room.getRoom_id());
        ActivityUtils.next(getActivity(), VideoLiveCommentsActivity.class, bundle);
    }

    @Override
    public List<LiveRoomBean> getList() {
        return null;
    }

    @Override
    public void onStart(int requestCode) {
        mPullRefreshListView.onStart(mLoadingView, requestCode == 100 ? "0" : mLastId);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        if (!isAdded()) {
            return;
        }
        mPullRefreshListView.onRefreshComplete();
        List<LiveRoomBean> rooms = result == null ? null : ((LiveRoomListBean) result).getData();
        if (rooms == null) {
            onError(null, requestCode);
            return;
        }
        mPullRefreshListView.clearEmptyView();
        mAdapter.addRooms(rooms, requestCode == 100);
        if (!rooms.isEmpty()) {
            mLastId = rooms.get(rooms.size() - 1).getRoom_id();
        }
        if (rooms.size() < VideoLiveDao.PAGE_SIZE) {
            mPullRefreshListView.showNoMoreFooterView();
        } else {
            mPullRefreshListView.showLoadMoreFooterView();
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (isAdded()) {
            mPullRefreshListView.onFailure(mRetryView, this, requestCode == 100 ? "0" : mLastId);
        }
    }

    @Override
    public void onRequestRetry() {
        loadNewMsg();
    }

    @Override
    public void onRequestLoadMoreRetry() {
        loadOldMsg();
    }
}
