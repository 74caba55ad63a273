/*
 * A FrameLayout that plays one URL with the platform MediaPlayer onto a TextureView and keeps its
 * controls in step with a small state machine. setUp stores the URL and headers. startPlayLogic
 * releases any old player, creates a new one and prepares it asynchronously; the prepared,
 * completion and error listeners then move mState on. Every state change goes through setState,
 * which calls changeQualityUI, so the spinner, fail view and start button always follow mState.
 * Fullscreen and lock are only flags here: callers flip fullscreen, and the lock hides the
 * controls while set.
 */
package com.evvenix.player.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.evvenix.R;
import com.evvenix.player.listener.LockClickListener;
import com.evvenix.player.listener.SampleListener;

import java.io.IOException;
import java.util.Map;

/**
 * 视频播放器（系统 MediaPlayer）：setUp 给出地址，startPlayLogic 准备并播放；开始按钮暂停 / 继续，
 * 失败时显示失败页。全屏由调用方（OrientationUtils）切换，全屏时可显示锁定按钮。
 * States: CURRENT_STATE_NORMAL (nothing loaded), PREPARING, PLAYING, PAUSE, AUTO_COMPLETE, ERROR.
 */
public class StandardVideoLocalPlayer extends FrameLayout implements View.OnClickListener, TextureView.SurfaceTextureListener {

    public static final int CURRENT_STATE_ERROR = -1;
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 3;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 4;

    private final View mLoading;
    private final View mStartButton;
    private final View mBackButton;
    private final View mFailView;
    private final View mFailBack;
    private final View mFullscreenButton;
    private final View mLockButton;
    private final View mControls;

    /**
     * Null before the first startPlayLogic and after release. Pause and resume guard on mState,
     * not on this field.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * The TextureView's surface. It can appear before or after the MediaPlayer is created, so both
     * startPlayLogic and onSurfaceTextureAvailable attach it.
     */
    private Surface mSurface;
    private int mState = CURRENT_STATE_NORMAL;
    private String mUrl;
    private Map<String, String> mHeaders;
    /**
     * Starts as a do-nothing listener so hooks are called unchecked. setStandardVideoAllCallBack
     * must therefore never be given null.
     */
    private SampleListener mCallBack = new SampleListener();
    private LockClickListener mLockClickListener;
    private boolean mFullscreen;
    /**
     * Cleared whenever fullscreen is turned off, so leaving fullscreen always unlocks.
     */
    private boolean mLocked;
    private boolean mNeedLockFull;
    /**
     * Defaults to true, so surface taps toggle the controls unless disabled.
     */
    private boolean mTouchWidget = true;
    private boolean mLive;

    public StandardVideoLocalPlayer(Context context) {
        this(context, null);
    }

    public StandardVideoLocalPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The player listens to its own TextureView, which tells it when the surface can be drawn
        // into.
        LayoutInflater.from(context).inflate(R.layout.video_local_player, this);
        ((TextureView) findViewById(R.id.player_surface)).setSurfaceTextureListener(this);
        mLoading = findViewById(R.id.player_loading);
        mStartButton = findViewById(R.id.player_start);
        mBackButton = findViewById(R.id.player_back);
        mFailView = findViewById(R.id.player_fail);
        mFailBack = findViewById(R.id.player_fail_back);
        mFullscreenButton = findViewById(R.id.player_fullscreen);
        mLockButton = findViewById(R.id.player_lock);
        mControls = findViewById(R.id.player_controls);
        mStartButton.setOnClickListener(this);
        mLockButton.setOnClickListener(this);
        findViewById(R.id.player_surface).setOnClickListener(this);
        // Applies the initial NORMAL state: spinner, fail view and lock button hidden, controls
        // visible.
        changeQualityUI();
    }

    /**
     * The address to play (headers go with the request; cachePath and title are not used by this player).
     */
    public void setUp(String url, String cachePath, Map<String, String> headers, String title) {
        mUrl = url;
        mHeaders = headers;
    }

    /** 直播流：没有结尾，播放结束按失败处理 */
    public void setIsLive(boolean live) {
        mLive = live;
    }

    /** 点视频区域时显示 / 隐藏控制栏 */
    public void setIsTouchWiget(boolean touchWidget) {
        mTouchWidget = touchWidget;
    }

    /** 全屏时显示锁定按钮 */
    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
        // Redraws right away, so the lock button appears or disappears even without a state
        // change.
        changeQualityUI();
    }

    /**
     * The four choices below change nothing here: this player always plays with the local MediaPlayer,
     * never rotates by itself (OrientationUtils does) and has no full-screen animation.
     */
    public void setLocalPlayer(boolean localPlayer) {
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public void setLockLand(boolean lockLand) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setStandardVideoAllCallBack(SampleListener callBack) {
        mCallBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
    }

    public int getCurrentState() {
        return mState;
    }

    public View getBackButton() {
        return mBackButton;
    }

    public View getFailBack() {
        return mFailBack;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mFullscreen;
    }

    public void setIfCurrentIsFullscreen(boolean fullscreen) {
        mFullscreen = fullscreen;
        if (!fullscreen) {
            mLocked = false;
        }
        // Turning fullscreen off clears the lock first, so this refresh shows the controls again
        // and hides the lock button.
        changeQualityUI();
    }

    /** 退出全屏并通知 onQuitFullscreen */
    public void quitFullscreen() {
        setIfCurrentIsFullscreen(false);
        // The flag is cleared before the hook runs, so the hook sees isIfCurrentIsFullscreen() as
        // false.
        mCallBack.onQuitFullscreen(mUrl);
    }

    public void hideLoadingView() {
        // The spinner stays hidden only until the next setState, which derives its visibility from
        // mState again.
        mLoading.setVisibility(GONE);
    }

    /**
     * 按当前状态与窗口 / 全屏显示控制栏：锁定时只留锁定按钮，锁定按钮只在全屏且需要时出现。
     */
    public void changeQualityUI() {
        // The lock button needs both fullscreen and needLockFull. The controls hide only while
        // locked, independent of the lock button's visibility.
        mLockButton.setVisibility(mFullscreen && mNeedLockFull ? VISIBLE : GONE);
        mLockButton.setSelected(mLocked);
        mControls.setVisibility(mLocked ? GONE : VISIBLE);
        mStartButton.setSelected(mState == CURRENT_STATE_PLAYING);
        mFailView.setVisibility(mState == CURRENT_STATE_ERROR ? VISIBLE : GONE);
        // The spinner shows only in PREPARING; PLAYING, ERROR and the other states hide it.
        mLoading.setVisibility(mState == CURRENT_STATE_PREPARING ? VISIBLE : GONE);
    }

    /**
     * 准备并播放 setUp 给出的地址。
     */
    public void startPlayLogic() {
        // A null or empty URL reports onClickStartError and leaves mState and any current player
        // untouched.
        if (mUrl == null || mUrl.isEmpty()) {
            mCallBack.onClickStartError(mUrl);
            return;
        }
        // Releasing first keeps a single MediaPlayer alive, so callbacks from the old one cannot
        // reach this view.
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts here, not after prepareAsync, because the player is not ready
                // until this callback.
                mp.start();
                setState(CURRENT_STATE_PLAYING);
                mCallBack.onPrepared(mUrl);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A live stream has no end, so completion shows the fail view; onAutoComplete is
                // still called either way.
                setState(mLive ? CURRENT_STATE_ERROR : CURRENT_STATE_AUTO_COMPLETE);
                mCallBack.onAutoComplete(mUrl);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(CURRENT_STATE_ERROR);
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        try {
            // Bad sources throw IOException; wrong-state or bad-argument cases throw
            // RuntimeExceptions. Both end in ERROR.
            mMediaPlayer.setDataSource(getContext(), Uri.parse(mUrl), mHeaders);
            // Without a surface yet, onSurfaceTextureAvailable attaches it once the texture is
            // ready.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.prepareAsync();
            // prepareAsync reports back later on the looper, so PREPARING is always shown before
            // PLAYING.
            setState(CURRENT_STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            setState(CURRENT_STATE_ERROR);
        }
    }

    /** 界面暂停：正在播放则暂停 */
    public void onVideoPause() {
        // Only PLAYING pauses; any other state makes this a no-op.
        if (mState == CURRENT_STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(CURRENT_STATE_PAUSE);
        }
    }

    /** 界面恢复：暂停中则继续 */
    public void onVideoResume() {
        // Only PAUSE resumes, so this cannot restart a finished or failed video.
        if (mState == CURRENT_STATE_PAUSE) {
            mMediaPlayer.start();
            setState(CURRENT_STATE_PLAYING);
        }
    }

    /** 停止并释放，回到未加载状态 */
    public void releaseAllVideos() {
        // After this, a start tap goes through startPlayLogic again with the stored URL.
        release();
        setState(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.player_start) {
            // The start button cycles: playing pauses, paused resumes, and PREPARING ignores the
            // tap. NORMAL, ERROR and AUTO_COMPLETE start over from the URL.
            if (mState == CURRENT_STATE_PLAYING) {
                onVideoPause();
                if (mFullscreen) {
                    mCallBack.onClickStopFullscreen(mUrl);
                } else {
                    mCallBack.onClickStop(mUrl);
                }
            } else if (mState == CURRENT_STATE_PAUSE) {
                onVideoResume();
                if (mFullscreen) {
                    mCallBack.onClickResumeFullscreen(mUrl);
                } else {
                    mCallBack.onClickResume(mUrl);
                }
            } else if (mState != CURRENT_STATE_PREPARING) {
                startPlayLogic();
            }
        } else if (id == R.id.player_lock) {
            // The lock toggles, the UI refreshes so the controls hide, and then the listener gets
            // the new state.
            mLocked = !mLocked;
            changeQualityUI();
            if (mLockClickListener != null) {
                mLockClickListener.onClick(v, mLocked);
            }
        } else if (mTouchWidget && !mLocked) {
            // Any other click comes from the video surface. This toggle lasts only until the next
            // changeQualityUI, which shows the controls again unless locked.
            mControls.setVisibility(mControls.getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
    }

    /**
     * The single path for state changes, so the UI never misses one.
     */
    private void setState(int state) {
        mState = state;
        changeQualityUI();
    }

    /**
     * mState is left unchanged; each caller sets the state it needs.
     */
    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // A player created before the surface existed gets attached to it now.
        mSurface = new Surface(texture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        // The player is detached before the surface is released. Returning true lets the
        // TextureView release the SurfaceTexture itself.
        mSurface.release();
        mSurface = null;
        return true;
    }

    /**
     * Nothing to do on resize; the player keeps drawing into the same surface.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
