/*
 * Extends LinkMovementMethod so that a press on a LongClickableSpan starts a timer on a
 * main-thread handler. If the timeout passes first, the span's onLongClick runs, and its return
 * value decides whether the following up still counts as a click. Down, up and cancel are handled
 * here; moves and other actions go to LinkMovementMethod. One shared instance holds the pending
 * runnable and the long-click flag, so it tracks one press at a time.
 */
package com.evvenix.module.sns.topic.widget;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 文字中的链接：点击交给 span 的 onClick；在 LongClickableSpan 上按住超过长按时间交给它的 onLongClick（之后不再当作点击）。
 * A touch outside the links goes on to the text view (its own click and long click).
 */
public class LongClickLinkMovementMethod extends LinkMovementMethod {

    private static LongClickLinkMovementMethod sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mLongClick;
    /**
     * Set by the long-click runnable; true when the span took the long press, which stops the
     * click on up.
     */
    private boolean mLongClicked;

    public static LongClickLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LongClickLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return super.onTouchEvent(widget, buffer, event);
        }
        final LongClickableSpan span = spanAt(widget, buffer, event);
        // A down on a span resets the flag and schedules the long press; returning true keeps the
        // following events coming here.
        if (action == MotionEvent.ACTION_DOWN && span != null) {
            mLongClicked = false;
            mLongClick = new Runnable() {
                @Override
                public void run() {
                    mLongClicked = span.onLongClick(widget);
                }
            };
            mHandler.postDelayed(mLongClick, ViewConfiguration.getLongPressTimeout());
            return true;
        }
        // Any up or cancel, on a span or not, cancels a pending long press.
        mHandler.removeCallbacks(mLongClick);
        // An up on a span clicks it unless the long press already took it; a press held past the
        // timeout whose onLongClick returns true gives no click.
        if (action == MotionEvent.ACTION_UP && span != null) {
            if (!mLongClicked) {
                span.onClick(widget);
            }
            Selection.removeSelection(buffer);
            return true;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private static LongClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        // Converts the touch point to text coordinates by removing padding and adding scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // The line under y, then the horizontal offset on it, give the character under the touch.
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        LongClickableSpan[] spans = buffer.getSpans(offset, offset, LongClickableSpan.class);
        // When spans overlap, the first one returned is used.
        return spans.length == 0 ? null : spans[0];
    }
}
