/*
 * Holds the user's content counts. The outer bean carries a data object with the reply count, the
 * favourite count and a group of favourite counts by kind. Everything is plain getters and
 * setters, and nothing is computed here.
 */
package com.evvenix.bean;

/**
 * 我的内容统计：评论数、收藏数及各类收藏的数量。
 */
public class UserUgcBean extends BaseBean {

    /**
     * Stays null until setData is called, so callers must check it before reading the counts.
     */
    private UserUgcDataBean data;

    public UserUgcDataBean getData() {
        return data;
    }

    public void setData(UserUgcDataBean data) {
        this.data = data;
    }

    public static class UserUgcDataBean {
        /**
         * The reply and favourite totals are kept as strings, unlike the int counts in
         * UserFavGroupBean, so a caller that needs numbers must convert them itself.
         */
        private String user_reply;
        private String user_fav;
        private UserFavGroupBean user_fav_group;

        public String getUser_reply() {
            return user_reply;
        }

        public void setUser_reply(String user_reply) {
            this.user_reply = user_reply;
        }

        public String getUser_fav() {
            return user_fav;
        }

        public void setUser_fav(String user_fav) {
            this.user_fav = user_fav;
        }

        public UserFavGroupBean getUser_fav_group() {
            return user_fav_group;
        }

        public void setUser_fav_group(UserFavGroupBean user_fav_group) {
            this.user_fav_group = user_fav_group;
        }
    }

    /**
     * 收藏的动态、资讯和赛事各多少。
     */
    public static class UserFavGroupBean {
        /**
         * The three per-kind counts are ints, so a count that was never set reads as 0 rather than
         * null.
         */
        private int user_fav_dynamic;
        private int user_fav_item;
        private int user_fav_match;

        public int getUser_fav_dynamic() {
            return user_fav_dynamic;
        }

        public void setUser_fav_dynamic(int user_fav_dynamic) {
            this.user_fav_dynamic = user_fav_dynamic;
        }

        public int getUser_fav_item() {
            return user_fav_item;
        }

        public void setUser_fav_item(int user_fav_item) {
            this.user_fav_item = user_fav_item;
        }

        public int getUser_fav_match() {
            return user_fav_match;
        }

        public void setUser_fav_match(int user_fav_match) {
            this.user_fav_match = user_fav_match;
        }
    }
}
