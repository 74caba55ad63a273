/*
 * Fronts the advert module as a ModuleHelper bound by name to the AdvertFileUitl class, with empty
 * page tables. It also keeps the last touch-down and touch-up screen points.
 */
package com.evvenix.base;

import android.util.SparseArray;
import android.view.MotionEvent;

/**
 * 广告模块入口：清理过期的广告文件，记录列表中最近一次按下与抬起的位置（点击上报用）。
 */
public class AdvertHelper extends ModuleHelper {

    private float mDownX;
    private float mDownY;
    private float mUpX;
    private float mUpY;

    public AdvertHelper(String moduleClass) {
        super(moduleClass, new SparseArray<String>(), new SparseArray<String>());
    }

    /**
     * 删除过期的广告素材（模块入口类的静态 autoDeleteFile）。
     */
    public void autoDeleteFile() {
        invokeMethod("autoDeleteFile", 0, null, new Class[0]);
    }

    /**
     * Only ACTION_DOWN and ACTION_UP change the stored points, so after a gesture they hold where
     * it began and ended.
     */
    public void addClickPostion(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getRawX();
            mDownY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mUpX = event.getRawX();
            mUpY = event.getRawY();
        }
    }
}
