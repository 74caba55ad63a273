/*
 * Routes taps on template items to the screen, web page, reading module, plugin app or outside
 * viewer that each item names. onClick reads the item bean from the tapped view's tag and stops
 * early while plugins are installing or when the item has no flag. Plugin items go to gotoPlug;
 * all others branch on the flag string. Every branch uses the activity captured at construction,
 * and a click timestamp is kept across clicks to drop quick repeats.
 */
package com.evvenix.corelib.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.evvenix.MtaAgent;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.corelib.R;
import com.evvenix.plug.lib.PlugStatus;
import com.evvenix.plug.lib.WoquPlugsManager;
import com.evvenix.report.ImreadHelper;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.ViewTempletUtils;
import com.evvenix.viewtemplet.bean.GameTemplateBean;
import com.morgoo.droidplugin.pm.PluginManager;

public class TemplateClickListener implements View.OnClickListener {
    private static final String ALBUM_DETAIL = "AlbumDetail";

    private static final String ALBUM_LIST = "AlbumList";

    private static final String TEMPLATE_ONE = "1";

    private static final String TEMPLATE_TWO = "2";

    private static final String TEMPLATE_THREE = "3";

    private static final String TEMPLATE_IMREAD_SDK = "4";

    private static final String TEMPLATE_FIVE = "5";

    //插件单只过滤
    private static final String MODE_PLUG_SINGLE = "1";

	/**
	 * Taken once in the constructor; every toast, package lookup and navigation on this listener
	 * uses it, so a listener built before its screen is current targets whatever activity was
	 * current then.
	 */
	private Activity mActvity;
    /**
     * Time of the last accepted flag-4 click in milliseconds; starting at 0 lets the very first
     * click through.
     */
    private long clickTime = 0;

    public TemplateClickListener() {
        mActvity = BaseActivity.getCurrentActivity();
    }

    @Override
    public void onClick(View view) {


        WoquPlugsManager plugsManager = WoquPlugsManager.getInstance();
        PlugStatus status = plugsManager.getPlugStatus();

        // While plugins install, every tap only shows the installing toast and no item data is
        // read.
        if (status == PlugStatus.INSTALLING) {
            ToastUtil.showToast(mActvity, mActvity.getString(R.string.plug_installing_tip));
        } else {
            // The bean must be set on the view as a tag under the click_data key; views with no
            // such tag are ignored.
            GameTemplateBean.ModuleDetailBean detail = (GameTemplateBean.ModuleDetailBean) view.getTag(R.string.click_data);
            if (detail == null || TextUtils.isEmpty(detail.getFlag())) {
                return;
            }
            MtaAgent.onItemEvent(mActvity, "b_zybtj_strategy", detail.getName());
            // Looked up once here and reused by both the plugin path and flag 1.
            ViewTempletListBean.ViewTemplet nextTemplet = ViewTempletUtils.getViewTemplet(mActvity, detail.getNextTemplet());


            String pluginType = detail.getPlugType();
            //插件模式单只过滤
            boolean isSingle =!TextUtils.isEmpty(pluginType)&&!"0".equals(pluginType);
            // Any non-empty plug type other than "0" takes over the click: "1" launches the
            // plugin, while any other value, such as "2", returns with nothing opened.
            if(isSingle){
                if(MODE_PLUG_SINGLE.equals(pluginType)){
                    gotoPlug(detail,nextTemplet);
                }
                return;
            }
            if (TEMPLATE_ONE.equals(detail.getFlag())) {//p1模版
                Bundle bundle = new Bundle();
                // Flag 1 needs a next-template key that resolves; otherwise the click does
                // nothing, even though the bundle was already begun.
                if (TextUtils.isEmpty(detail.getNextTemplet()) || ViewTempletUtils.getViewTemplet(mActvity, detail.getNextTemplet()) == null) {
                    return;
                }
                bundle.putParcelable("VIEWTEMPLET", nextTemplet);

                //标题名称
                bundle.putString("VIEWTEMPLET_PARAM_TITLE", detail.getName());
                // The item name is the default title; a non-empty param title overwrites it.
                if (!TextUtils.isEmpty(detail.getParamTitle())) {
                    bundle.putString("VIEWTEMPLET_PARAM_TITLE", detail.getParamTitle());
                }
                //参数ID
                if (!TextUtils.isEmpty(detail.getParamId())) {
                    bundle.putString("VIEWTEMPLET_PARAM_ID", detail.getParamId());
                }

                if (nextTemplet != null && nextTemplet.getViewTempletName() != null) {
                    // The detail match is checked first and the first match wins; any other name
                    // is appended to the package prefix, so "FooActivity" opens
                    // com.evvenix.viewtemplet.ui.activity.FooActivity.
                    if (nextTemplet.getViewTempletName().contains(ALBUM_DETAIL)) {
                        ActivityUtils.next(mActvity, "com.evvenix.viewtemplet.ui.activity.AlbumDetailListActivity", bundle);
                    } else if (nextTemplet.getViewTempletName().contains(ALBUM_LIST)) {
                        ActivityUtils.next(mActvity, "com.evvenix.viewtemplet.ui.activity.AlbumListActivity", bundle);
                    } else {
                        ActivityUtils.next(mActvity, "com.evvenix.viewtemplet.ui.activity." + nextTemplet.getViewTempletName(), bundle);
                    }
                }
            } else if (TEMPLATE_TWO.equals(detail.getFlag()) && !TextUtils.isEmpty(detail.getNativeView())) {//p2模版
                Bundle bundle = new Bundle();
                // Unlike flag 1, the param id is put even when empty or null.
                bundle.putString("VIEWTEMPLET_PARAM_ID", detail.getParamId());
                bundle.putString("VIEWTEMPLET_PARAM_TITLE", detail.getName());
                // The native view string is passed as the class name of the screen to open.
                ActivityUtils.next(mActvity, detail.getNativeView(), bundle);
            } else if (TEMPLATE_THREE.equals(detail.getFlag()) && !TextUtils.isEmpty(detail.getWebUrl())) {
                Bundle bundle = new Bundle();
                bundle.putString("VIEWTEMPLET_PARAM_TITLE", detail.getName());
                bundle.putString("VIEWTEMPLET_PARAM_WEBURL", detail.getWebUrl());
                ActivityUtils.next(mActvity, WebViewActivity.class, bundle);
            } else if (TEMPLATE_IMREAD_SDK.equals(detail.getFlag())) {
                // The reading module is set up at most once per second of rapid tapping.
                if (!isRepeatClick()) {
                    ImreadHelper.init(mActvity);
                }
            } else if (TEMPLATE_FIVE.equals(detail.getFlag()) && !TextUtils.isEmpty(detail.getWebUrl())) {
                // Flag 5 hands the web URL to whichever app handles ACTION_VIEW for it, outside
                // this screen; with no URL or no such app nothing opens.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(detail.getWebUrl());
                intent.setData(content_url);
                if (mActvity != null) {
                    try {
                        mActvity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Only accepted clicks update clickTime, so rejected taps do not extend the window: taps at 0,
     * 600 and 1100 ms after an accepted one give accepted, rejected, accepted.
     */
    private boolean isRepeatClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - clickTime < 1000) {// 1s
            return true;
        }
        clickTime = currentTime;
        return false;
    }


    /**
     * Returns true only when the plugin's package is not known to the plugin manager; onClick
     * ignores the result.
     */
    private boolean gotoPlug(GameTemplateBean.ModuleDetailBean detail,ViewTempletListBean.ViewTemplet nextTemplet){


        try {
            // A missing plugin shows the installing toast only when checkSpace(false) returns
            // true, and either way nothing is launched.
            if (PluginManager.getInstance().getPackageInfo(detail.getPlugName(), 0)==null){
                if(WoquPlugsManager.getInstance().checkSpace(false)){
                    ToastUtil.showToast(mActvity, mActvity.getString(R.string.plug_installing_tip));
                }
                 return true;
            }
        } catch (RemoteException e) {
            // A failed lookup is only logged and the code goes on to try launching the package
            // anyway.
            e.printStackTrace();
        }

       // The launch intent comes from the host's package manager for the plugin name; if none is
       // found the click ends silently.
       Intent intent=  mActvity.getPackageManager().getLaunchIntentForPackage(detail.getPlugName());
        if (intent!=null){
            intent.putExtra("VIEWTEMPLET_PARAM_TITLE", detail.getName());
            intent.putExtra("VIEWTEMPLET_PLUG_ID", detail.getPlugId());
            // Template extras are added only when the next template resolved; title and plugin id
            // are always sent.
            if (nextTemplet!=null){
                intent.putExtra("VIEWTEMPLET_PARAM_ID", detail.getParamId());
                intent.putExtra("VIEWTEMPLET_LOCAL_DATA_PATH", nextTemplet.getLocalDataPath());
                intent.putExtra("VIEWTEMPLET_DATA_FLAG", nextTemplet.getDataFlag());
                intent.putExtra("VIEWTEMPLET_PARAM_WEBURL", nextTemplet.getWebUrl());
                intent.putExtra("VIEWTEMPLET_NATVIE_VIEW", nextTemplet.getNativeView());
                intent.putExtra("VIEWTEMPLET_NEXT_TEMPLET", nextTemplet.getNextTemplet());
                intent.putExtra("VIEWTEMPLET_API", nextTemplet.getApi());
                intent.putExtra("VIEWTEMPLET_ITEM_VIEW", nextTemplet.getItemView());
                intent.putExtra("VIEWTEMPLET_VIEW_TEMPLET_NAME", nextTemplet.getViewTempletName());
                intent.putExtra("VIEWTEMPLET_FLAG", nextTemplet.getFlag());
            }
            // The plugin activity is started in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtils.next(mActvity,intent);
        }

        return false;
    }

}
