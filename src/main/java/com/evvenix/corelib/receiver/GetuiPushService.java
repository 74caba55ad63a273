package com.evvenix.corelib.receiver;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务：个推 SDK 在应用自己的这个服务中运行（PushInitHelper 初始化个推时传入）。
 */
public class GetuiPushService extends PushService {
}
