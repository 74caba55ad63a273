package com.evvenix.module.user.dao;

import android.content.Context;

import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.FreeCoinListBean;
import com.evvenix.module.user.bean.TaskDescBean;

import java.util.HashMap;

/**
 * 任务：个人中心的任务说明，免费领币任务列表与领取奖励。
 */
public class TaskDao extends BaseUserDao {

    /**
     * Requests for the task description and for the free-coin tasks.
     */
    public TaskDao(Context context) {
        super(context);
    }

    public void getTaskDesc(int requestCode, String tag, boolean useCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "task.getdesc");
        // The description does not depend on the user, so it uses plain post without credentials
        // and may be served from the cache.
        post(params, requestCode, useCache, tag, TaskDescBean.class);
    }

    public void getRewardCoinsList(int requestCode, String tag, boolean useCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "task.freecoinlist");
        // The list is per user, so this request carries user_id and token.
        postAsUser(params, requestCode, useCache, tag, FreeCoinListBean.class);
    }

    /**
     * 领取任务 id 的奖励。
     */
    public void getFreeCoin(int requestCode, String tag, String id, boolean useCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "task.getfreecoin");
        params.put("params[id]", id);
        // A claim is sent as a BooleanBean request. useCache comes from the caller unchanged.
        postAsUser(params, requestCode, useCache, tag, BooleanBean.class);
    }
}
