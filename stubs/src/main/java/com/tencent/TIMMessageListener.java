package com.tencent;

/**
 * Stand-in for the Tencent IM SDK's listener of new messages (only what the app uses):
 * TIMManager calls it when a message reaches the logged-in user.
 */
public interface TIMMessageListener {

    /** conversation: the chat the new message is in. */
    void onNewMessages(TIMConversation conversation);
}
