/*
 * Callback from the player's lock button after it toggles; lock carries the new locked state.
 */
package com.evvenix.player.listener;

import android.view.View;

/**
 * 全屏时锁定按钮的点击：lock 为点击后是否锁定。
 */
public interface LockClickListener {
    void onClick(View view, boolean lock);
}
