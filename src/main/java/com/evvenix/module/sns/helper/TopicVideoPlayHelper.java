/*
 * Binds a detail page's video to the VideoView found in the host activity's content and forwards
 * play and pause to it. onVideoInit looks the view up on every call, so it must run after that
 * content exists. Until a view is found, play and pause do nothing and isPlaying reports false.
 * mUrl keeps the last url handed to the player, so calling init again with that url leaves
 * playback alone.
 */
package com.evvenix.module.sns.helper;

import android.app.Activity;
import android.net.Uri;
import android.widget.VideoView;

import com.evvenix.bean.VideoBean;
import com.evvenix.module.sns.R;

/**
 * 详情页正文中的视频：onVideoInit 把视频交给正文里的播放器（id topic_video_view），play / pause 播放与暂停。
 */
public class TopicVideoPlayHelper {

    public static final int STATUS_PLAY = 0;
    public static final int STATUS_PAUSE = 1;

    private final Activity mActivity;
    private VideoView mVideoView;
    private String mUrl = "";

    public TopicVideoPlayHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * A video whose url is already in the player keeps playing (the content was only refreshed).
     */
    public void onVideoInit(VideoBean video, String title) {
        // The lookup runs on every call, so a re-inflated content view is picked up. If the view
        // is gone, mVideoView becomes null and the control methods fall silent again.
        mVideoView = (VideoView) mActivity.findViewById(R.id.topic_video_view);
        if (mVideoView == null || video.getUrl() == null || video.getUrl().equals(mUrl)) {
            return;
        }
        mUrl = video.getUrl();
        mVideoView.setVideoURI(Uri.parse(mUrl));
        mVideoView.setContentDescription(title);
    }

    public String getUrl() {
        return mUrl;
    }

    public void play() {
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    public void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    public boolean isPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }
}
