package com.evvenix.share.interfaces;

import com.evvenix.model.ShareContentModel;

/**
 * 分享内容的提供者，由发起分享的 Context 实现
 */
public interface ShareContentListener {

    ShareContentModel getShareContent(ShareEnum.PlatformType type);
}
