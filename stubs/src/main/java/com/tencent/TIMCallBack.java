package com.tencent;

/**
 * Stand-in for the Tencent IM SDK's callback of an asynchronous call (only what the app uses).
 */
public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
