/*
 * Which method fires depends on whether the first page or a later page failed.
 */
package com.evvenix.support.lib.pullToRefresh;

/**
 * 加载失败后点击重试：首页失败点重试视图，加载更多失败点失败的页脚。
 */
public interface IPullToRefreshRetryListener {

    void onRequestRetry();

    void onRequestLoadMoreRetry();
}
