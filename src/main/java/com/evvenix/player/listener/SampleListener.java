/*
 * Player event hooks that do nothing by default. StandardVideoLocalPlayer keeps one as its default
 * callback, so it can call hooks without null checks, and callers subclass to override only what
 * they need. The player passes only the url, so the varargs arrive empty.
 */
package com.evvenix.player.listener;

/**
 * 播放器事件（StandardVideoLocalPlayer.setStandardVideoAllCallBack）：默认什么都不做，按需覆盖。
 * url 为正在播放的地址。
 */
public class SampleListener {

    /** 准备完成，开始播放 */
    public void onPrepared(String url, Object... objects) {
    }

    /** 播放到结尾 */
    public void onAutoComplete(String url, Object... objects) {
    }

    /** 没有地址时点了开始 */
    public void onClickStartError(String url, Object... objects) {
    }

    /** 用户暂停（窗口 / 全屏） */
    public void onClickStop(String url, Object... objects) {
    }

    /**
     * Called instead of onClickStop when the player is fullscreen at the moment of the pause.
     */
    public void onClickStopFullscreen(String url, Object... objects) {
    }

    /** 用户继续播放（窗口 / 全屏） */
    public void onClickResume(String url, Object... objects) {
    }

    /**
     * Called instead of onClickResume when the player is fullscreen at the moment of the resume.
     */
    public void onClickResumeFullscreen(String url, Object... objects) {
    }

    /** 退出全屏 */
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
