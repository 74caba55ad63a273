/*
 * Receives Getui pass-through messages and forwards each payload, decoded to a String, to
 * ThroughMessagePushReceiverHelper.handleGetuiMsg.
 */
package com.evvenix.corelib.receiver;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 接收个推的透传消息，交给 ThroughMessagePushReceiverHelper 处理。
 */
public class GetuiReceiveService extends GTIntentService {

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // A message without a payload is dropped silently. new String(byte[]) decodes with the
        // platform default charset.
        if (payload != null) {
            ThroughMessagePushReceiverHelper.handleGetuiMsg(context, new String(payload));
        }
    }
}
