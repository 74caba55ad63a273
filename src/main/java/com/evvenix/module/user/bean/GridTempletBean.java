/*
 * Response bean listing the values of a bind table, each with a name and an icon.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * 游戏绑定的取值表（如职业、段位）：名称和图标。
 */
public class GridTempletBean extends BaseBean {

    private List<GridItemBean> data;

    public List<GridItemBean> getData() {
        return data;
    }

    public void setData(List<GridItemBean> data) {
        this.data = data;
    }

    /**
     * One table value, with the same shape as GameMouldData.
     */
    public static class GridItemBean {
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
