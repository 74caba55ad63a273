/*
 * Ties the device orientation sensor to the player's fullscreen flag. Entering fullscreen requests
 * landscape and sets the flag directly. Leaving fullscreen only clears the flag through
 * quitFullscreen, whose onQuitFullscreen hook is expected to call backToProtVideo. The sensor
 * listener reuses resolveByClick, so sensor and button take the same path.
 */
package com.evvenix.player.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.evvenix.player.video.StandardVideoLocalPlayer;

/**
 * 横竖屏与播放器全屏：resolveByClick 在竖屏窗口与横屏全屏之间切换；启用（setEnable(true)）后，
 * 手机转到横向时进入全屏，转回竖向时退出。
 */
public class OrientationUtils {

    private final Activity mActivity;
    private final StandardVideoLocalPlayer mPlayer;
    private final OrientationEventListener mListener;

    public OrientationUtils(Activity activity, StandardVideoLocalPlayer player) {
        mActivity = activity;
        mPlayer = player;
        mListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                // ORIENTATION_UNKNOWN is reported when the device lies close to flat.
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // 90 or 270 give land; 10 or 350 give portrait; 45 or 180 give neither. The gaps
                // between bands keep the screen from flipping back and forth near a border.
                boolean land = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
                boolean portrait = degrees < 30 || degrees > 330;
                // Acts only when the sensed orientation disagrees with the flag. For example,
                // fullscreen at 0 degrees exits, while windowed at 90 enters.
                if (land != mPlayer.isIfCurrentIsFullscreen() && (land || portrait)) {
                    resolveByClick();
                }
            }
        };
    }

    /**
     * The sensor listener delivers nothing until this is called with true.
     */
    public void setEnable(boolean enable) {
        if (enable) {
            mListener.enable();
        } else {
            mListener.disable();
        }
    }

    /**
     * 窗口时转为横屏全屏；全屏时播放器退出全屏（它的 onQuitFullscreen 回到竖屏）。
     */
    public void resolveByClick() {
        if (mPlayer.isIfCurrentIsFullscreen()) {
            mPlayer.quitFullscreen();
        } else {
            // The orientation is requested first, then the flag is set, so the next sensor reading
            // at landscape sees agreement and does nothing.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mPlayer.setIfCurrentIsFullscreen(true);
        }
    }

    /**
     * 回到竖屏。
     */
    public void backToProtVideo() {
        // This only changes the requested orientation. quitFullscreen has already cleared the
        // player's flag before its onQuitFullscreen hook runs.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
