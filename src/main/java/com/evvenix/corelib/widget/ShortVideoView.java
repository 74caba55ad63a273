/*
 * Shows a cover image and play button over a local video player, and only builds and starts
 * playback when the play button is tapped. setUrl must be called before the tap, because startPlay
 * reads the stored URL, wires the back, fail, fullscreen and lock controls, installs state
 * callbacks and hides the cover. The host screen forwards its onResume and onPause, which the
 * user-pause flag gates so that a video the user stopped stays stopped. releaseVideo, reached from
 * back, fail, auto-completion, stopVideo or release, frees all player videos and turns the
 * orientation helper off.
 */
package com.evvenix.corelib.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvenix.corelib.R;
import com.evvenix.player.listener.LockClickListener;
import com.evvenix.player.listener.SampleListener;
import com.evvenix.player.utils.OrientationUtils;
import com.evvenix.player.video.StandardVideoLocalPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

public class ShortVideoView extends RelativeLayout {

    private ImageView mCoverImage;

    private ImageView mPlayBtn;

    private ImageView mCover;

    /**
     * Set when the user stops playback and cleared when they resume or a new playback starts, so
     * onResume and onPause leave a user-paused video alone.
     */
    private boolean mIsUserPause = false;

    /**
     * Stored by its setter but no shown code calls it; taps on the play button go straight to
     * startPlay.
     */
    private OnPlayBtnClickListener mOnPlayBtnClickListener = null;

    private String mUrl = null;
    private long mCurrentPosition = 0;
    private boolean mInited = false;
    private boolean mIsPlaying = false;
    private Context mContext;
    private LinearLayout mLoadingView;
    private StandardVideoLocalPlayer mWebPlayer;

    private static final int SEEK = 100;

    private static final int BUFFER_SIZE = 1024 * 256;

    //延时检测播放时间
    private static final long MSG_CHECK_PLAY_TIME = 500;
    private static final int MSG_CHECK_PLAY_STATE = 101;



    public interface OnPlayBtnClickListener {
        void onPlayBtnClick();
    }

    public ShortVideoView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ShortVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void releaseVideo() {
        if (mWebPlayer != null)
            mWebPlayer.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.setEnable(false);
    }

    public void setOnPlayBtnClickListener(OnPlayBtnClickListener onPlayBtnClickListener) {
        mOnPlayBtnClickListener = onPlayBtnClickListener;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Null until the first startPlay, which makes a new one on each setup; releaseVideo checks for
     * null for that reason.
     */
    private OrientationUtils orientationUtils;

    private void init() {
        // All child views are looked up from this layout, so every later method depends on init
        // having run from a constructor.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_short_video, this);
        mWebPlayer = (StandardVideoLocalPlayer) findViewById(R.id.buffer);
        mCover = (ImageView) findViewById(R.id.cover);
        mCoverImage = (ImageView) findViewById(R.id.cover_image);
        mPlayBtn = (ImageView) findViewById(R.id.playBtn);
        // The loading view is hidden until playback is set up.
        mWebPlayer.hideLoadingView();
        mPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               startPlay();
            }
        });
    }
    /**
     * Shows the play button and cover again, then fills the cover image asynchronously when the
     * image has loaded.
     */
    public void setCover(String url) {
        mPlayBtn.setVisibility(VISIBLE);
        mCoverImage.setVisibility(VISIBLE);
        Glide.with(mContext).load(url).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                mCoverImage.setImageDrawable(resource);
            }
        });
    }
    public void onResume() {
        try {
            // Exceptions from the player are swallowed here and in onPause, so the host's
            // lifecycle calls never throw from this view.
            if (mWebPlayer != null && !mIsUserPause) {
                mWebPlayer.onVideoResume();
            }
        } catch (Exception e) {
        }
    }



    public void startPlay() {
        // Setup runs only while the player reports state 0 or -1; in any other state a tap on the
        // play button does nothing.
        if (mWebPlayer.getCurrentState() == 0 || mWebPlayer.getCurrentState() == -1) {
            Map<String, String> header = new HashMap();
            mWebPlayer.setIfCurrentIsFullscreen(false);
            mWebPlayer.setUp(mUrl, "", header, "");
            mWebPlayer.setLocalPlayer(true);
            mIsUserPause = false;
            // The context must be an Activity or this cast throws; helper auto-rotation stays off
            // until the lock callback turns it on.
            orientationUtils = new OrientationUtils((Activity) mContext, mWebPlayer);
            orientationUtils.setEnable(false);
            // The cover and play button are hidden, and only setCover shows them again.
            mCoverImage.setVisibility(View.GONE);

            mPlayBtn.setVisibility(View.GONE);


            mWebPlayer.setIsTouchWiget(true);
            //关闭自动旋转
            mWebPlayer.setRotateViewAuto(false);
            mWebPlayer.setLockLand(false);
            mWebPlayer.setShowFullAnimation(false);
            mWebPlayer.setNeedLockFull(true);

            mWebPlayer.setIsLive(false);

            // The back and fail buttons both release the player instead of leaving the screen.
            mWebPlayer.getBackButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    releaseVideo();
                }
            });
            mWebPlayer.getFailBack().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    releaseVideo();
                }
            });

            mWebPlayer.getFullscreenButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    orientationUtils.resolveByClick();
                }
            });
            // The fullscreen button is hidden, so its rotate listener runs only if something else
            // shows it.
            mWebPlayer.getFullscreenButton().setVisibility(GONE);

                mWebPlayer.setStandardVideoAllCallBack(new SampleListener() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        orientationUtils.setEnable(false);
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        // Reaching the end of the video releases the player.
                        releaseVideo();
                    }

                    @Override
                    public void onClickResume(String url, Object... objects) {
                        super.onClickResume(url, objects);
                        mIsUserPause = false;
                    }

                    @Override
                    public void onClickResumeFullscreen(String url, Object... objects) {
                        super.onClickResumeFullscreen(url, objects);
                        mIsUserPause = false;
                    }

                    @Override
                    public void onClickStartError(String s, Object... objects) {
                        super.onClickStartError(s, objects);
                    }

                    @Override
                    public void onClickStop(String s, Object... objects) {
                        super.onClickStop(s, objects);
                        // A user stop sets the flag that makes the forwarded onPause and onResume
                        // skip the player, and a user resume clears it.
                        mIsUserPause = true;
                    }

                    @Override
                    public void onClickStopFullscreen(String s, Object... objects) {
                        super.onClickStopFullscreen(s, objects);
                        mIsUserPause = true;
                    }

                    @Override
                    public void onQuitFullscreen(String s, Object... objects) {
                        super.onQuitFullscreen(s, objects);
                        //横屏竖屏返回的时候会走到这里
                        //此处重力感应关掉 全屏取消  切换到承载的布局
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                        mWebPlayer.changeQualityUI();
                        orientationUtils.setEnable(false);
                    }
                });

            mWebPlayer.setLockClickListener(new LockClickListener() {
                @Override
                public void onClick(View view, boolean lock) {
                    if (orientationUtils != null) {
                        // The lock state decides rotation: when locked, rotation is turned off;
                        // when unlocked, it is turned on.
                        orientationUtils.setEnable(!lock);
                    }
                }
            });
            // Called last, after all listeners and settings are in place, so the first state
            // callbacks see them.
            mWebPlayer.startPlayLogic();
        }
    }

    public void onPause() {
        try {
            if (mWebPlayer != null && !mIsUserPause) {
                mWebPlayer.onVideoPause();
            }
        } catch (Exception e) {
        }
    }

    public void stopVideo() {
        try {
            // Unlike release, this swallows any exception raised while releasing.
            releaseVideo();
        } catch (Exception e) {
        }
    }

    public void release() {
        releaseVideo();
    }

}
