/*
 * Response bean for a fans or following list.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * 粉丝/关注列表。state：我是否已关注该用户（"1" 已关注，"0" 未关注）。
 */
public class UserFanListBean extends BaseBean {

    private ArrayList<UserItemBean> data;

    public ArrayList<UserItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<UserItemBean> data) {
        this.data = data;
    }

    /**
     * One user row. Most values are strings, and sex alone is an int.
     */
    public static class UserItemBean {
        /**
         * The id that FansDao.attention sends as params[user_id] to follow this user.
         */
        private String user_id;
        private String nickname;
        private String signature;
        private String avatar_small;
        /**
         * A primitive int, so it is 0 when the response omits it.
         */
        private int sex;
        /**
         * Age is kept as a String, exactly as the server sends it.
         */
        private String age;
        /**
         * A text value, so "1" and "0" are matched as strings.
         */
        private String state;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getAvatar_small() {
            return avatar_small;
        }

        public void setAvatar_small(String avatar_small) {
            this.avatar_small = avatar_small;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
