/*
 * Response bean carrying the game-bind template as a list of items. Each item describes one field
 * of a bound role.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * 游戏绑定模板：每项是绑定信息的一个字段（alias），showfield 为它在绑定数据中的键，
 * datasourcetable/subdatasourcetable 为其取值表（图标等）。
 */
public class GameBindBean extends BaseBean {

    private List<GameBindItemBean> data;

    public List<GameBindItemBean> getData() {
        return data;
    }

    public void setData(List<GameBindItemBean> data) {
        this.data = data;
    }

    /**
     * One template field. All four values are plain strings copied from the response.
     */
    public static class GameBindItemBean {
        private String alias;
        /**
         * Used as the key into each role's JSON object in GameBindInfoBean, so it must match those
         * keys exactly.
         */
        private String showfield;
        /**
         * Names the table of values for this field, such as the icons that GridTempletBean
         * returns.
         */
        private String datasourcetable;
        /**
         * A second table name for the same field, kept alongside datasourcetable.
         */
        private String subdatasourcetable;

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getShowfield() {
            return showfield;
        }

        public void setShowfield(String showfield) {
            this.showfield = showfield;
        }

        public String getDatasourcetable() {
            return datasourcetable;
        }

        public void setDatasourcetable(String datasourcetable) {
            this.datasourcetable = datasourcetable;
        }

        public String getSubdatasourcetable() {
            return subdatasourcetable;
        }

        public void setSubdatasourcetable(String subdatasourcetable) {
            this.subdatasourcetable = subdatasourcetable;
        }
    }
}
