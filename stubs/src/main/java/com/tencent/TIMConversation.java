package com.tencent;

/**
 * Stand-in for the Tencent IM SDK's conversation: the chat with one peer, kept in memory by
 * TIMManager.
 */
public class TIMConversation {

    private final String mPeer;
    private String mLastMessage;
    private long mUnread;

    TIMConversation(String peer) {
        mPeer = peer;
    }

    public String getPeer() {
        return mPeer;
    }

    /** Text of the newest message. */
    public String getLastMessage() {
        return mLastMessage;
    }

    public long getUnreadMessageNum() {
        return mUnread;
    }

    /** Marks every message of the conversation read. */
    public void setReadMessage() {
        mUnread = 0;
    }

    void receive(String text) {
        mLastMessage = text;
        mUnread++;
    }
}
