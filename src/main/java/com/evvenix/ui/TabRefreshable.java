package com.evvenix.ui;

/**
 * 再次点击当前底部标签时刷新该标签页。
 */
public interface TabRefreshable {

    void refreshCurrentTab();
}
