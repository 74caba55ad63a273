/*
 * The generic get casts the cached child to whatever type the caller assigns it to, unchecked, so
 * a wrong type fails where the result is used.
 */
package com.evvenix;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的视图缓存：行内的子视图第一次按 id 查找后保存在行的 tag 中，复用时直接取出。
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The row's tag must be unset or this SparseArray. Any other tag object makes this cast
        // throw ClassCastException.
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
