/*
 * Response bean listing the games that can be bound, each with a name and an icon.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * 可绑定的游戏及其图标。
 */
public class GameMouldBean extends BaseBean {

    private List<GameMouldData> data;

    public List<GameMouldData> getData() {
        return data;
    }

    public void setData(List<GameMouldData> data) {
        this.data = data;
    }

    /**
     * One bindable game. Both fields are plain strings from the response.
     */
    public static class GameMouldData {
        private String name;
        /**
         * The icon value is kept exactly as the server sends it.
         */
        private String icon_ossdata;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon_ossdata() {
            return icon_ossdata;
        }

        public void setIcon_ossdata(String icon_ossdata) {
            this.icon_ossdata = icon_ossdata;
        }
    }
}
