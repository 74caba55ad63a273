/*
 * Binds a list of ModuleDetailBean entries to rows inflated from one caller-chosen layout. The
 * layout id then selects how the icon is sized, whether grid divider lines are drawn, and which
 * background the row gets. Each row keeps a ViewHolder in its default tag and its bean under the
 * R.string.click_data tag, so the shared click listener from the template helper can recover the
 * item. Icons load through Universal Image Loader, with a themed colour shown when loading fails.
 * Icon sizing casts mContext to Activity to measure the window.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.viewtemplet.bean.GameTemplateBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 模块入口的类
 *
 */
public class TemplateEntranceAdaptaer extends BaseAdapter {

    public static final int CLICK_DATA = 1001;//方便子控件点击整个item获取数据

    private Context mContext;
    /**
     * One adapter uses a single layout for all of its rows, and this id also picks the sizing and
     * background branches.
     */
    private int layoutId;
    private List<GameTemplateBean.ModuleDetailBean> moduleDetailBeanList;

    public TemplateEntranceAdaptaer(Context context, int layoutId, List<GameTemplateBean.ModuleDetailBean> list) {
        mContext = context;
        this.layoutId = layoutId;
        moduleDetailBeanList = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return moduleDetailBeanList == null ? 0 : moduleDetailBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        // A null list or an index past the end yields null instead of throwing.
        return moduleDetailBeanList != null && moduleDetailBeanList.size() > i ? moduleDetailBeanList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(layoutId, null);

            vh.icon = (ImageView) convertView.findViewById(R.id.icon);
            vh.name = (TextView) convertView.findViewById(R.id.name);
            vh.Desc = (TextView) convertView.findViewById(R.id.desc);
            vh.hotView = (TextView) convertView.findViewById(R.id.hotView);
            vh.leftLine = convertView.findViewById(R.id.left_line);
            vh.topLine = convertView.findViewById(R.id.top_line);
            // The holder uses the default tag, and the bean is stored under a keyed tag below, so
            // the two never overwrite each other.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, including recycled rows, because the divider lines depend on the row
        // position, not on the view.
        resetIconSize(layoutId, vh, i);//调整图片的高度

        GameTemplateBean.ModuleDetailBean moduleDetailBean = moduleDetailBeanList.get(i);
        if (moduleDetailBean != null) {
            // 保存数据在convertView里面，供子View来获取
            convertView.setTag(R.string.click_data, moduleDetailBean);

            // 加载icon
            ImageLoader.getInstance().displayImage(moduleDetailBean.getIcon(), vh.icon, GlobalDefine.emptyOption, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // Paints the b_1 theme colour behind the icon as a placeholder.
                    ThemeUtil.setBackGroundColor(R.attr.b_1, new TypedValue(), view);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The fully transparent colour clears any placeholder left when this recycled
                    // view failed to load an earlier image.
                    view.setBackgroundColor(Color.parseColor("#00000000"));
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });

            // 设置名称
            if (vh.name != null) {
                String name = moduleDetailBean.getName();
                // A null or empty name clears the text a recycled row still holds.
                vh.name.setText(TextUtils.isEmpty(name) ? "" : name.trim());
            }

            // 设置其他字段
            String describe = moduleDetailBean.getDescribe();
            String hotText = moduleDetailBean.getHotText();
            if (vh.Desc != null) {
                vh.Desc.setText(TextUtils.isEmpty(describe) ? "" : describe.trim());
            }

            if (vh.hotView != null) {
                if (!TextUtils.isEmpty(hotText)) {
                    vh.hotView.setVisibility(View.VISIBLE);
                    vh.hotView.setText(hotText);
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space, so names and
                    // descriptions stay aligned across rows.
                    vh.hotView.setVisibility(View.INVISIBLE);
                }
            }

            // 设置监听
            convertView.setOnClickListener(AppEngine.getInstance().getTemplateHelper().getClickListener());
        }

        // 背景色
        if (R.layout.game_template_layout_1 == layoutId) {// 特殊处理 透明背景
            ThemeUtil.setBackGroundColor(R.color.transparent, convertView);
        } else if (R.layout.game_template_layout_5 == layoutId) {
            ThemeUtil.setBackGroundColor(R.color.transparent, convertView);
        } else {
            ThemeUtil.setBackGroundColor(R.attr.b_2, convertView);
        }

        // 设置文字颜色
        ThemeUtil.setTextColor(R.attr.t_2, vh.Desc);
        ThemeUtil.setTextColor(R.attr.t_3, vh.name);
        ThemeUtil.setTextColor(R.attr.t_4, vh.hotView);

        return convertView;
    }

    // 设置图片的尺寸
    public void resetIconSize(int layoutId, ViewHolder vh, int i) {
        // Any exception, such as a ClassCastException from a context that is not an Activity, is
        // swallowed, and the icon keeps its inflated size.
        try {
            int windowsWidth = AndroidApiUtils.getWindowsWidth((Activity) mContext);
            int width;
            int height;
            if (R.layout.game_template_layout_1 == layoutId) {
                // Four icons share the width left after the margin; a 1080 px window with dip2px
                // giving 147 yields (1080 - 147) / 4 = 233 px wide and (int)(0.41129 * 233) = 95
                // px high.
                width = (windowsWidth - UiUtils.dip2px(mContext, 49.0F)) / 4;
                height = (int) (0.41129 * width);// 画布的比例
                vh.icon.getLayoutParams().height = height;
                vh.icon.getLayoutParams().width = width;
            } else if (R.layout.game_template_layout_5 == layoutId) {
                // Two icons per row; a 1080 px window with dip2px giving 96 yields (1080 - 96) / 2
                // = 492 px wide and (int)(0.25862 * 492) = 127 px high.
                width = (windowsWidth - UiUtils.dip2px(mContext, 32.0F)) / 2;
                height = (int) (0.25862 * width);
                vh.icon.getLayoutParams().height = height;
                vh.icon.getLayoutParams().width = width;
            } else if (R.layout.game_template_layout_3 == layoutId) {
                controllLine(vh, i);
            }
        } catch (Exception e) {

        }

    }

    /**
     * 处理分割线
     *
     * @param vh
     * @param i
     */
    public void controllLine(ViewHolder vh, int i) {
        // In a two-column grid, odd positions are right-hand cells, so they show a left divider:
        // positions 1 and 3 do, while 0 and 2 do not.
        if ((i + 1) % 2 == 0) {
            vh.leftLine.setVisibility(View.VISIBLE);
            ThemeUtil.setBackGroundColor(R.attr.l_1, vh.leftLine);
        } else {
            vh.leftLine.setVisibility(View.INVISIBLE);
        }
        // Only rows after the first get a top divider: positions 0 and 1 hide it, and positions 2
        // onward show it.
        if (i + 1 > 2) {
            vh.topLine.setVisibility(View.VISIBLE);
            ThemeUtil.setBackGroundColor(R.attr.l_1, vh.topLine);
        } else {
            vh.topLine.setVisibility(View.INVISIBLE);
        }
    }

    // 用于保存View到一切割线
    class ViewHolder {
        public ImageView icon;
        public TextView name;
        /**
         * getView null-checks name, Desc and hotView before setting their text, since a layout may
         * omit them.
         */
        public TextView Desc;
        public TextView hotView;

        public View leftLine;
        public View topLine;
    }
}
