package com.evvenix.module.sns.topic.listener;

import com.evvenix.share.interfaces.ShareEnum;

/**
 * 详情页正文（ContentDetail）通知所在界面的操作。
 */
public interface IContentDetailListener {

    /** 评论排序切换（最新 / 最早） */
    void onChangeListOrder();

    /** 在分享面板上选了平台 */
    void onShare(ShareEnum.PlatformType type);

    /** 点了视频的播放（status 为 TopicVideoPlayHelper.STATUS_PLAY）；暂停不经过这里 */
    void onPlayClick(int status);

    /** 正文视频的播放地址，没有时为 "" */
    String getPlayUrl();
}
