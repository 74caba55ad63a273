/*
 * Parses a login or profile answer: the common code and message plus data, the user's profile.
 * UserMasterBean is also what UserInfoHelper stores as JSON, so every property here is persisted
 * and restored with the login, and a new getter/setter pair adds a stored value. Counts and dates
 * arrive as strings and are kept unparsed.
 */
package com.evvenix.bean;

/**
 * 登录/用户信息接口的结果。
 */
public class UserBean extends BaseBean {

    private UserMasterBean data;

    public UserMasterBean getData() {
        return data;
    }

    public void setData(UserMasterBean data) {
        this.data = data;
    }

    /**
     * 用户资料。
     */
    public static class UserMasterBean {
        /**
         * user_id decides login state: UserInfoHelper.isLogin is true only when it is non-empty.
         */
        private String user_id;
        /**
         * Read through UserInfoHelper.getToken, which turns null into an empty string.
         */
        private String token;
        private String nickname;
        private String avatar;
        private String avatar_small;
        /** 1 男，2 女 */
        private int sex;
        private String phone;
        /**
         * appOpenID and appOpenToken are copied in from OpenSdkBean by
         * UserInfoHelper.saveUserSdkInfo.
         */
        private String appOpenID;
        private String appOpenToken;
        private String birth;
        /**
         * attentions, fans and user_reply hold counts as text, so callers must parse them before
         * doing arithmetic.
         */
        private String attentions;
        private String fans;
        private String user_reply;
        private String userLogoFrameId;
        /** 1：认证用户 */
        private int certification_title;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar_small() {
            return avatar_small;
        }

        public void setAvatar_small(String avatar_small) {
            this.avatar_small = avatar_small;
        }

        /**
         * 0 when the answer has no sex value, which is neither of the two documented values.
         */
        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAppOpenID() {
            return appOpenID;
        }

        public void setAppOpenID(String appOpenID) {
            this.appOpenID = appOpenID;
        }

        public String getAppOpenToken() {
            return appOpenToken;
        }

        public void setAppOpenToken(String appOpenToken) {
            this.appOpenToken = appOpenToken;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getAttentions() {
            return attentions;
        }

        public void setAttentions(String attentions) {
            this.attentions = attentions;
        }

        public String getFans() {
            return fans;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public String getUser_reply() {
            return user_reply;
        }

        public void setUser_reply(String user_reply) {
            this.user_reply = user_reply;
        }

        public String getUserLogoFrameId() {
            return userLogoFrameId;
        }

        public void setUserLogoFrameId(String userLogoFrameId) {
            this.userLogoFrameId = userLogoFrameId;
        }

        /**
         * Defaults to 0 when the key is absent, so only an explicit 1 marks certification.
         */
        public int getCertification_title() {
            return certification_title;
        }

        public void setCertification_title(int certification_title) {
            this.certification_title = certification_title;
        }
    }
}
