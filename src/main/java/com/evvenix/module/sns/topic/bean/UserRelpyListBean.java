/*
 * Holds the user's received replies as a list of UserReplyItemBean on top of BaseBean's response
 * fields. Each item carries the replier's id, name and avatar, and the reply text and time. It
 * also carries the post it belongs to (id, title, type, status, author name) and two CommentBean
 * references for the comment context. All scalar values are strings, so topic_status and
 * topic_type are compared as text, not numbers.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * 用户收到的回复列表。topic_status 为 "1" 时帖子正常（可打开），topic_type "2" 为资讯；parent_post 为被回复的评论，
 * to_post 为被回复的二级评论。
 */
public class UserRelpyListBean extends BaseBean {

    private ArrayList<UserReplyItemBean> data;

    public ArrayList<UserReplyItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<UserReplyItemBean> data) {
        this.data = data;
    }

    /**
     * Static, so it can be created on its own. It has plain fields and no derived helpers.
     */
    public static class UserReplyItemBean {

        private String id;
        private String user_id;
        private String user_name;
        private String avatar_url;
        private String content;
        /**
         * Kept as the raw string; no parsing or time-zone handling happens here.
         */
        private String create_time;
        private String topic_id;
        private String topic_title;
        private String topic_type;
        /**
         * Compare with the literal first, as in "1".equals(getTopic_status()), so a null status
         * never counts as "1".
         */
        private String topic_status;
        private String topic_user_name;
        /**
         * Both references are null until set, so check them before reading their nested fields.
         */
        private CommentBean parent_post;
        private CommentBean to_post;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getTopic_title() {
            return topic_title;
        }

        public void setTopic_title(String topic_title) {
            this.topic_title = topic_title;
        }

        public String getTopic_type() {
            return topic_type;
        }

        public void setTopic_type(String topic_type) {
            this.topic_type = topic_type;
        }

        public String getTopic_status() {
            return topic_status;
        }

        public void setTopic_status(String topic_status) {
            this.topic_status = topic_status;
        }

        public String getTopic_user_name() {
            return topic_user_name;
        }

        public void setTopic_user_name(String topic_user_name) {
            this.topic_user_name = topic_user_name;
        }

        /**
         * Returns the stored CommentBean itself, so edits through it change this item.
         */
        public CommentBean getParent_post() {
            return parent_post;
        }

        public void setParent_post(CommentBean parent_post) {
            this.parent_post = parent_post;
        }

        public CommentBean getTo_post() {
            return to_post;
        }

        public void setTo_post(CommentBean to_post) {
            this.to_post = to_post;
        }
    }
}
