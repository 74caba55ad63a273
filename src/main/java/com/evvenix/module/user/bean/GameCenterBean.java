/*
 * Response bean for "my games", with the game nested two levels deep: getData().getData() reaches
 * the GameDetailBean.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * 我的游戏：最近玩过（type "1"）或最近下载的游戏。
 */
public class GameCenterBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * An extra wrapper level that sits between the response and the game detail.
     */
    public static class DataBean {
        private GameDetailBean data;

        public GameDetailBean getData() {
            return data;
        }

        public void setData(GameDetailBean data) {
            this.data = data;
        }

        public static class GameDetailBean {
            /**
             * Kept as a String, so "1" (recently played) is matched as text.
             */
            private String type;
            private String game_icon;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getGame_icon() {
                return game_icon;
            }

            public void setGame_icon(String game_icon) {
                this.game_icon = game_icon;
            }
        }
    }
}
