package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK's TIMManager. The IM service (sign-in and message delivery) is
 * not rebuilt: login accepts any non-empty user and signature, and the conversations of the
 * logged-in user live in memory only. deliver() plays the part of the IM server pushing a message
 * to this device, and tells the message listeners; nothing is ever sent anywhere.
 */
public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    private String mLoginUser;
    /** Newest conversation first. */
    private final List<TIMConversation> mConversations = new ArrayList<>();
    private final List<TIMMessageListener> mListeners = new ArrayList<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public synchronized void login(String identifier, String userSig, TIMCallBack callBack) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            callBack.onError(6017, "invalid identifier or userSig");
            return;
        }
        if (!identifier.equals(mLoginUser)) {
            mConversations.clear();
        }
        mLoginUser = identifier;
        // The callback runs at once on the caller's thread, while the manager's lock is still
        // held; the IM SDK instead answers asynchronously, after contacting its server.
        callBack.onSuccess();
    }

    public synchronized void logout() {
        mLoginUser = null;
        mConversations.clear();
    }

    /** The logged-in user, or null. */
    public synchronized String getLoginUser() {
        return mLoginUser;
    }

    public synchronized long getConversationCount() {
        return mConversations.size();
    }

    public synchronized TIMConversation getConversationByIndex(long index) {
        return mConversations.get((int) index);
    }

    /** Adds a listener of new messages (once). */
    public synchronized void addMessageListener(TIMMessageListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** A message from peer reaches the logged-in user (ignored when nobody is logged in). */
    public synchronized void deliver(String peer, String text) {
        if (mLoginUser == null) {
            return;
        }
        TIMConversation conversation = null;
        for (TIMConversation c : mConversations) {
            if (c.getPeer().equals(peer)) {
                conversation = c;
            }
        }
        if (conversation == null) {
            conversation = new TIMConversation(peer);
        }
        mConversations.remove(conversation);
        mConversations.add(0, conversation);
        conversation.receive(text);
        for (TIMMessageListener listener : mListeners) {
            listener.onNewMessages(conversation);
        }
    }
}
