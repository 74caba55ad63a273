package com.evvenix.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 应用升级：向服务器查询当前版本号之后是否有新版本，有则弹框提示，确定后打开下载地址。
 * 百度市场渠道的检查由注册的 IBaiduMarketManager 处理。
 */
public class AppUpgradeManager {

    private static final String TAG = "AppUpgradeManager";
    private static AppUpgradeManager sInstance;

    private IBaiduMarketManager mBaiduManager;

    public interface IBaiduMarketManager {
        void baiduCheckUpdate();
    }

    public interface AppUdateListener {
        void isUpdating(boolean isUpdate);
    }

    public static synchronized AppUpgradeManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppUpgradeManager();
        }
        return sInstance;
    }

    public void setBaiduManager(IBaiduMarketManager manager) {
        mBaiduManager = manager;
    }

    /**
     * @param showToast 没有新版本时提示“已是最新版本”
     */
    public void checkUpdate(final Context context, final AppUdateListener listener, final boolean showToast) {
        if (mBaiduManager != null) {
            mBaiduManager.baiduCheckUpdate();
        }
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "app.checkupdate");
        params.put("params[version_code]", String.valueOf(versionCode));
        GameApiClient.post(context, params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                JSONObject data = null;
                try {
                    data = new JSONObject(response).optJSONObject("data");
                } catch (Exception e) {
                }
                boolean update = data != null && "1".equals(data.optString("need_update"));
                if (update) {
                    showUpdateDialog(context, data);
                } else if (showToast) {
                    ToastUtil.showToast(context, "已是最新版本");
                }
                if (listener != null) {
                    listener.isUpdating(update);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.isUpdating(false);
                }
            }
        }, false);
    }

    private void showUpdateDialog(final Context context, JSONObject data) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        final String url = data.optString("url");
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + data.optString("version"))
                .setMessage(data.optString("desc"))
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .show();
    }
}
