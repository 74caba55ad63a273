/*
 * A vertical LinearLayout holds a header, whose height starts at 0, and a weighted frame with the
 * subclass's content view; pulling changes only the header's layout height. A downward move past
 * the touch slop is intercepted when isReadyForPull says the content is at its top, and the
 * distance is then mapped to header height. A state field drives the header text and the progress
 * view. While refreshing or DISABLED every touch passes through, and the owner must call
 * onRefreshComplete to leave the refreshing state.
 */
package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.R;
import com.evvenix.base.ThemeUtil;

/**
 * 下拉刷新：内容视图（T）在顶部时向下拉出头部，拉过头部高度后松手即刷新（OnRefreshListener），
 * 刷新结束时调用 onRefreshComplete 收起头部。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** 不能下拉 */
        DISABLED,
        /** 在顶部时可下拉刷新 */
        PULL_FROM_START
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Header states; only REFRESHING blocks touches and shows the progress view.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    /** The pull distance is this many times the header's growth. */
    private static final float FRICTION = 2.0f;

    protected T mRefreshableView;
    private final FrameLayout mContentWrapper;
    private final View mHeader;
    private final TextView mHeaderText;
    private final View mHeaderProgress;
    private final int mHeaderHeight;
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private int mState = STATE_RESET;
    private OnRefreshListener mOnRefreshListener;
    private boolean mIsBeingDragged;
    private float mInitialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The pull distance at which letting go triggers a refresh, and also the height the header
        // keeps while refreshing.
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_height);

        mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
        mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
        mHeaderProgress = mHeader.findViewById(R.id.pull_to_refresh_progress);
        // Height 0 keeps the header hidden until a pull or setRefreshing makes it taller.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        mContentWrapper = new FrameLayout(context);
        // Called from this constructor, before the subclass's field initializers run, so those
        // initializers can overwrite what createRefreshableView assigns.
        mRefreshableView = createRefreshableView(context, attrs);
        mContentWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Zero height with weight 1 lets the content take all the space left below the header.
        addView(mContentWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the content is scrolled to its top, so a pull down starts a refresh.
     */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    /** The frame that holds the content view; subclasses add views over it (e.g. an empty view). */
    protected FrameLayout getContentWrapper() {
        return mContentWrapper;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /**
     * 开始刷新并通知 OnRefreshListener（正在刷新时不重复）。showHeader 为 false 时不显示头部。
     */
    public void setRefreshing(boolean showHeader) {
        // When already refreshing, neither the header nor the listener is touched again.
        if (isRefreshing()) {
            return;
        }
        setState(STATE_REFRESHING);
        // With showHeader false the state is still REFRESHING, so touches are ignored until
        // onRefreshComplete.
        setHeaderHeight(showHeader ? mHeaderHeight : 0);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    /**
     * 刷新结束，收起头部。
     */
    public void onRefreshComplete() {
        setState(STATE_RESET);
        setHeaderHeight(0);
    }

    /**
     * 按当前主题重新着色头部文字。
     */
    public void onThemeChange() {
        ThemeUtil.setTextColor(R.attr.t_4, mHeaderText);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                // Only a downward move beyond the slop counts, and only when the content is at its
                // top; upward moves stay with the children.
                if (!mIsBeingDragged && dy > mTouchSlop && isReadyForPull()) {
                    mIsBeingDragged = true;
                    // Restarting from here makes the header grow from 0 instead of jumping by the
                    // slop.
                    mInitialY = event.getY();
                }
                break;
            default:
                mIsBeingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture for onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // nothing below took the touch (e.g. only the empty view shows): follow it here
                mInitialY = event.getY();
                mIsBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    if (event.getY() - mInitialY > mTouchSlop && isReadyForPull()) {
                        mIsBeingDragged = true;
                        mInitialY = event.getY();
                    }
                    // The event is consumed even before the drag starts, so the gesture stays
                    // here.
                    return true;
                }
                // Example: 240 px below the start with FRICTION 2 gives a header 120 px tall, and
                // moving above the start clamps it to 0; if mHeaderHeight is 100 px, 120 shows the
                // release text.
                int height = (int) (Math.max(0, event.getY() - mInitialY) / FRICTION);
                setHeaderHeight(height);
                setState(height >= mHeaderHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A touch that never became a drag changes nothing.
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == STATE_RELEASE_TO_REFRESH) {
                        setRefreshing(true);
                    } else {
                        // Released short of the header height: the header snaps back without a
                        // refresh.
                        onRefreshComplete();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        // The layout params are changed in place and set back, so the new height triggers a
        // layout.
        lp.height = height;
        mHeader.setLayoutParams(lp);
    }

    private void setState(int state) {
        mState = state;
        // Progress shows only while refreshing; every other state shows the pull text or, past the
        // threshold, the release text.
        mHeaderProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        if (state == STATE_RELEASE_TO_REFRESH) {
            mHeaderText.setText(R.string.pull_to_refresh_release);
        } else if (state == STATE_REFRESHING) {
            mHeaderText.setText(R.string.pull_to_refresh_refreshing);
        } else {
            mHeaderText.setText(R.string.pull_to_refresh_pull);
        }
    }
}
