/*
 * Builds and drives a share panel: a PopupWindow inflated from popup_share, shown at the bottom
 * over a translucent dimming Dialog. show() opens the dialog, and the dialog's show listener then
 * pops up the window; close() dismisses both. Taps on the panel's rows reach onClick. onClick
 * first checks the network and then maps the row id to a ShareEnum value for the subclass's
 * onShareClick or onOtherClick. isPicture decides whether the save-image row or the copy-link row
 * is visible.
 */
package com.evvenix.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evvenix.R;
import com.evvenix.base.ThemeUtil;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.utils.ResourceUtils;

public abstract class BaseShareUtils implements View.OnClickListener {

    private static final String NIGHT_VIEW_TAG = "NIGHT_VIEW_TAG";

    protected PopupWindow shareWindow;

    private View popupView;

    protected Context ctx;

    protected boolean isPicture;

    /**
     * Full-screen dimmed backdrop; the popup is only shown once this dialog is showing.
     */
    private Dialog shareDialog;

    private View saveView;

    private View copyView;

    private View mNightV;

    RelativeLayout rootView;

    /**
     * Created on the constructing thread, so construction must happen on a thread with a Looper;
     * it runs the delayed backdrop dismissal.
     */
    private Handler handler = new Handler();

    protected BaseShareUtils(Context context){
        ctx = context;
        initshareWindow();
    }

    /**
     * popupView has to be inflated before the view lookups, onThemeChange and setListener, which
     * all search inside it. shareWindow is assigned before onThemeChange, so the background colour
     * is applied on the first pass.
     */
    private void initshareWindow() {
        popupView = LayoutInflater.from(ctx)
                .inflate(R.layout.popup_share, null);
        // The final true makes the window focusable, which the menu-key listener below needs in
        // order to receive key events.
        shareWindow = new PopupWindow(popupView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        shareWindow.setTouchable(true);
        shareWindow.setOutsideTouchable(true);
        rootView = (RelativeLayout) popupView.findViewById(R.id.root_v);
        saveView = popupView.findViewById(R.id.save_pic_layout);
        copyView = popupView.findViewById(R.id.copy_link_layout);
        onThemeChange();
        shareWindow.getContentView().setFocusableInTouchMode(true);
        shareWindow.getContentView().setFocusable(true);
        shareWindow.setAnimationStyle(ResourceUtils.getStyleId(ctx, "popup_anim"));
        shareWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only the first ACTION_DOWN of the menu key closes the panel; repeats and other
                // keys return false and pass through.
                if (keyCode == KeyEvent.KEYCODE_MENU
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    close();
                    handled = true;
                }
                return handled;
            }
        });
        shareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Acts only while the backdrop is still up, for example when the window closes
                // from an outside touch. After 200 ms the dialog is dismissed and CANCEL is
                // reported, which in ShareUtils calls close again and may notify the cancel
                // listener.
                if (shareDialog != null && shareDialog.isShowing()) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            shareDialog.dismiss();
                            onOtherClick(ShareEnum.Other.CANCEL);
                        }
                    }, 200);
                }
            }
        });
        shareDialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
        // This empty view is both the dialog content and the anchor that gives showAtLocation a
        // window token.
        final View emptyView = LayoutInflater.from(ctx).inflate(ResourceUtils.getLayoutId(ctx, "empty"), null);
        WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
        // 0.7 darkens the screen behind the dialog; FLAG_DIM_BEHIND below turns the dimming on.
        lp.dimAmount = 0.7f; // dim
        shareDialog.getWindow().setAttributes(lp);
        shareDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        shareDialog.setContentView(emptyView);
        shareDialog.setCanceledOnTouchOutside(true);
        // The popup is shown only after the dialog is on screen, so the anchor view is attached to
        // a window by then.
        shareDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                if (shareWindow != null) {
                    shareWindow.showAtLocation(emptyView, Gravity.BOTTOM, 0, 0);
                }
            }
        });
        // Every row routes to this object's onClick. The ids are looked up by the same names
        // onClick compares against, so the layout names must match in both places.
        setListener();
    }

    /**
     * 设置点击监听
     */
    private void setListener() {

        /** 微信朋友 */
        popupView.findViewById(ResourceUtils.getId(ctx, "sns_wx_friend_layout")).setOnClickListener(this);

        /** 微信朋友圈 */
        popupView.findViewById(ResourceUtils.getId(ctx, "sns_wx_moments_layout")).setOnClickListener(this);

        /** QQ 好友 */
        popupView.findViewById(ResourceUtils.getId(ctx, "sns_qq_layout")).setOnClickListener(this);

        /** QQ空间 */
        popupView.findViewById(ResourceUtils.getId(ctx, "sns_qq_zone_layout")).setOnClickListener(this);

        /** 微博 */
        popupView.findViewById(ResourceUtils.getId(ctx, "sns_weibo_layout")).setOnClickListener(this);

        /** 拷贝url链接 */
        popupView.findViewById(ResourceUtils.getId(ctx, "copy_link_layout")).setOnClickListener(this);

        /** 使用更多分享 */
        popupView.findViewById(ResourceUtils.getId(ctx, "sns_more_layout")).setOnClickListener(this);

        /** 取消分享 */
        popupView.findViewById(ResourceUtils.getId(ctx, "cancel_share")).setOnClickListener(this);

        /** 保存图片分享 */
        popupView.findViewById(ResourceUtils.getId(ctx, "save_pic_layout")).setOnClickListener(this);
    }

    /**
     * Each part is checked separately, so calling this when either or both parts are already
     * hidden does nothing for that part.
     */
    protected void close(){
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        if (shareWindow != null && shareWindow.isShowing()) {
            shareWindow.dismiss();
        }
    }

    /**
     * Row visibility is set on every call, so a setPicture change made between two shows takes
     * effect. Example: isPicture true shows the save row and hides the copy row.
     */
    protected void show(){
        if (shareDialog != null) {
            if(isPicture){
                saveView.setVisibility(View.VISIBLE);
                copyView.setVisibility(View.GONE);
            }else {
                saveView.setVisibility(View.GONE);
                copyView.setVisibility(View.VISIBLE);
            }
            shareDialog.show();
        }
    }



    @Override
    public void onClick(View v) {
        // With no connection, the panel closes without any callback. Even a tap on Cancel then
        // skips onOtherClick here.
        if (ctx != null) {
            if (!NetworkUtils.isConnect(ctx)) {
                NetworkUtils.checkNetWork(ctx);
                close();
            } else {
                // 点击微信好友分享
                if (v.getId() == ResourceUtils.getId(ctx, "sns_wx_friend_layout")) {
                    onShareClick(ShareEnum.PlatformType.WX_FRIEND);

                } else if (v.getId() == ResourceUtils.getId(ctx, "sns_wx_moments_layout")) {

                    // 点击微信朋友圈分享
                    onShareClick(ShareEnum.PlatformType.WX_MOMENTS);

                } else if (v.getId() == ResourceUtils.getId(ctx, "sns_qq_zone_layout")) {

                    // 点击QQ空间分享
                    onShareClick(ShareEnum.PlatformType.Q_ZONE);

                } else if (v.getId() == ResourceUtils.getId(ctx, "sns_weibo_layout")) {

                    // 点击微博分享
                    onShareClick(ShareEnum.PlatformType.SINA_WEIBO);

                } else if (v.getId() == ResourceUtils.getId(ctx, "sns_more_layout")) {

                    // 点击非指定平台分享
                    onShareClick(ShareEnum.PlatformType.MORE);

                } else if (v.getId() == ResourceUtils.getId(ctx, "cancel_share")) {

                    // 点击取消分享
                    onOtherClick(ShareEnum.Other.CANCEL);

                } else if (v.getId() == ResourceUtils.getId(ctx, "sns_qq_layout")) {

                    // 点击QQ分享
                    onShareClick(ShareEnum.PlatformType.QQ);

                } else if (v.getId() == ResourceUtils.getId(ctx, "copy_link_layout")) {

                    // 点击拷贝链接分享
                    onShareClick(ShareEnum.PlatformType.COPY_LINK);

                } else if (v.getId() == ResourceUtils.getId(ctx, "save_pic_layout")) {

                    // 点击保存图片分享
                    onShareClick(ShareEnum.PlatformType.SAVE_PIC);

                }
            }
        }
    }

    /**
     * 分享平台点击 可重写
     * @param type 平台type
     */
    protected abstract void onShareClick(final ShareEnum.PlatformType type);

    /**
     * 其他操作点击 可重写
     * @param other 其他操作type
     */
    protected abstract void onOtherClick(ShareEnum.Other other);


    public abstract void share(ShareEnum.PlatformType type);


    public PopupWindow getShareWindow() {
        return shareWindow;
    }

    protected Context getContext(){
        return ctx;
    }

    /**
     * Reads the theme attributes anew on each call, so calling it again repaints the panel in the
     * current theme.
     */
    public void onThemeChange() {
        ThemeUtil.setBackGroundColor(R.attr.b_2,popupView.findViewById(R.id.popup_layout));
        ThemeUtil.setBackGroundResource(R.attr.bg_list_item,popupView.findViewById(R.id.cancel_share));
        ThemeUtil.setBackGroundColor(R.attr.l_1,popupView.findViewById(R.id.divider_line));
        if (shareWindow != null) {
            shareWindow.setBackgroundDrawable(new ColorDrawable(ThemeUtil.getTextColor(ctx,R.attr.b_14)));
        }
    }

    public boolean isPicture() {
        return isPicture;
    }

    /**
     * Read only by show(), so it changes which row is visible the next time the panel opens.
     */
    public void setPicture(boolean isPicture) {
        this.isPicture = isPicture;
    }
}
