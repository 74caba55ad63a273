package com.evvenix.videoLive.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvenix.base.ThemeUtil;
import com.evvenix.corelib.widget.ShortVideoView;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.activity.VideoLiveRoomsActivity;
import com.evvenix.videoLive.bean.LiveRoomBean;

/**
 * 美女直播间：上方播放器，下方直播间列表，点一个直播间就在播放器中播放。横屏时播放器铺满、列表隐藏，
 * 并通知界面（TabFragmentVideoListener）隐藏标题栏；竖屏时恢复。播放随界面暂停 / 继续 / 释放。
 */
public class LiveGirlTabFragment extends LiveRoomsTabFragment {

    private VideoLiveRoomsActivity.TabFragmentVideoListener mVideoBackListener;
    private ShortVideoView mVideoView;
    private int mWindowHeight;

    public void setVideoBackListener(VideoLiveRoomsActivity.TabFragmentVideoListener listener) {
        mVideoBackListener = listener;
    }

    @Override
    protected String roomType() {
        return "girl";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_live_girl, container, false);
        buildLayout(mView);
        mVideoView = (ShortVideoView) mView.findViewById(R.id.live_girl_video);
        mWindowHeight = mVideoView.getLayoutParams().height;
        return mView;
    }

    @Override
    protected void onRoomClick(LiveRoomBean room) {
        mVideoView.stopVideo();
        mVideoView.setUrl(room.getVideo_url());
        mVideoView.setCover(room.getCover_url());
        mVideoView.startPlay();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean full = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        mVideoView.getLayoutParams().height = full ? LinearLayout.LayoutParams.MATCH_PARENT : mWindowHeight;
        mVideoView.requestLayout();
        mPullRefreshListView.setVisibility(full ? View.GONE : View.VISIBLE);
        if (mVideoBackListener != null) {
            if (full) {
                mVideoBackListener.onVideoFullScreen();
            } else {
                mVideoBackListener.onVideoWindowScreen();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoView.onResume();
    }

    @Override
    public void onPause() {
        mVideoView.onPause();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mVideoView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        mVideoView.release();
        super.onDestroyView();
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        ThemeUtil.setBackGroundColor(R.attr.b_2, mView);
    }
}
