/*
 * Abstract base for template entrances. A subclass preloads its data in preLoad, builds the view
 * for an EntranceEnum position in getTemplateView, and recolours in onThemeChange. The context set
 * through setmContext and the click listener are stored here for subclasses to read; the base
 * never fills adapterList itself.
 */
package com.evvenix.base;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 模板入口：预加载模板数据，按入口生成入口视图，主题切换时重新着色。
 */
public abstract class TemplateHelper {

    protected Context mContext;

    /**
     * The adapters of the entrance views built so far, refreshed on a theme change.
     */
    protected List<BaseAdapter> adapterList;

    private View.OnClickListener mClickListener;

    public void setmContext(Context context) {
        mContext = context;
    }

    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public abstract void preLoad();

    public abstract void onResetAll();

    public abstract void onThemeChange();

    public abstract View getTemplateView(EntranceEnum entranceEnum);
}
