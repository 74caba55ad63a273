/*
 * Response bean holding the user's bound roles as a raw fastjson array.
 */
package com.evvenix.module.user.bean;

import com.alibaba.fastjson.JSONArray;
import com.evvenix.bean.BaseBean;

/**
 * 用户绑定的游戏角色：每个角色一个 JSON 对象，键由游戏绑定模板决定。
 */
public class GameBindInfoBean extends BaseBean {

    /**
     * Left untyped because each object's keys come from the template (GameBindBean showfield), not
     * from fixed fields.
     */
    private JSONArray data;

    public JSONArray getData() {
        return data;
    }

    public void setData(JSONArray data) {
        this.data = data;
    }
}
