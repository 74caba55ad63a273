/*
 * Keeps one process-wide list of listeners. add ignores a listener that is already present, so
 * each listener is called once per notifyObserver.
 */
package com.evvenix.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据更新的观察者列表：notifyObserver 依次通知所有已加入的监听者。
 */
public class DataObserverManager {

    private static DataObserverManager sInstance;

    private final List<DataObserverListener> mListeners = new ArrayList<DataObserverListener>();

    public static synchronized DataObserverManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataObserverManager();
        }
        return sInstance;
    }

    public void add(DataObserverListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void remove(DataObserverListener listener) {
        mListeners.remove(listener);
    }

    public void notifyObserver(String key) {
        // Iterates over a copy, so a listener may add or remove listeners during the call without
        // ConcurrentModificationException. Such changes take effect from the next notification.
        for (DataObserverListener listener : new ArrayList<DataObserverListener>(mListeners)) {
            listener.observerUpData(key);
        }
    }
}
