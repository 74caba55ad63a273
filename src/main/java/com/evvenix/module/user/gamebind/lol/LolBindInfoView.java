/*
 * A LinearLayout that inflates its own layout and fills three texts from the first bound League
 * role. load() creates a GameBindDao, registers this view as its listener and requests with cache
 * allowed. The reply arrives in onSuccess, which ignores any bean that is not a GameBindInfoBean.
 * onThemeChanged recolours the three texts from theme attributes and can run any time after
 * construction.
 */
package com.evvenix.module.user.gamebind.lol;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.GameBindInfoBean;
import com.evvenix.module.user.dao.GameBindDao;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;

/**
 * 英雄联盟的绑定信息：第一个绑定角色的召唤师名、大区和段位。
 */
public class LolBindInfoView extends LinearLayout implements IRequestStatusListener {

    private static final String TAG = "LolBindInfoView";

    private TextView mRoleName;
    private TextView mServer;
    private TextView mRank;

    public LolBindInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_lol_bind_info, this);
        mRoleName = (TextView) findViewById(R.id.lol_role_name);
        mServer = (TextView) findViewById(R.id.lol_server);
        mRank = (TextView) findViewById(R.id.lol_rank);
    }

    /**
     * 读取绑定信息（有缓存时用缓存）并显示。
     */
    public void load() {
        GameBindDao dao = new GameBindDao();
        dao.setListener(this);
        // Request code 0 is never checked; onSuccess tells replies apart only by bean type.
        dao.getGameBindData(new HashMap<String, String>(), TAG, 0, true);
    }

    public void onThemeChanged() {
        // One TypedValue is reused for all three attribute lookups.
        TypedValue typedValue = new TypedValue();
        ThemeUtil.setTextColor(R.attr.t_3, typedValue, mRoleName);
        ThemeUtil.setTextColor(R.attr.t_4, typedValue, mServer);
        ThemeUtil.setTextColor(R.attr.t_7, typedValue, mRank);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        if (!(data instanceof GameBindInfoBean)) {
            return;
        }
        JSONArray roles = ((GameBindInfoBean) data).getData();
        // A null or empty role list leaves the previous texts untouched. When several roles are
        // bound, only index 0 is shown.
        if (roles != null && roles.size() > 0) {
            JSONObject role = roles.getJSONObject(0);
            mRoleName.setText(role.getString("rolename"));
            mServer.setText(role.getString("server"));
            mRank.setText(role.getString("rank"));
        }
    }

    /**
     * Errors are dropped, so the texts keep whatever they last showed.
     */
    @Override
    public void onError(VolleyError error, int requestCode) {
    }
}
