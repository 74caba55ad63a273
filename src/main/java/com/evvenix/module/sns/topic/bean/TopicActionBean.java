/*
 * Wraps one post's counts and the current user's states in a data object on top of BaseBean's
 * response fields. All counts and flags are strings. had_good and had_bad turn their flags into
 * booleans by comparing with "1", while had_fav has only its raw getter. data is null until set,
 * so callers check it before reading.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

/**
 * 一个帖子的赞、踩、评论数，以及当前用户是否赞过、踩过、收藏过（"1" 为是）。
 */
public class TopicActionBean extends BaseBean {

    private TopicActionDataBean data;

    public TopicActionDataBean getData() {
        return data;
    }

    public void setData(TopicActionDataBean data) {
        this.data = data;
    }

    public static class TopicActionDataBean {
        private String good_count;
        private String bad_count;
        private String comment_count;
        private String had_good;
        private String had_bad;
        private String had_fav;

        public String getGood_count() {
            return good_count;
        }

        public void setGood_count(String good_count) {
            this.good_count = good_count;
        }

        public String getBad_count() {
            return bad_count;
        }

        public void setBad_count(String bad_count) {
            this.bad_count = bad_count;
        }

        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public String getHad_good() {
            return had_good;
        }

        public void setHad_good(String had_good) {
            this.had_good = had_good;
        }

        public String getHad_bad() {
            return had_bad;
        }

        public void setHad_bad(String had_bad) {
            this.had_bad = had_bad;
        }

        public String getHad_fav() {
            return had_fav;
        }

        public void setHad_fav(String had_fav) {
            this.had_fav = had_fav;
        }

        /**
         * These share the field names but return boolean. With the literal first, null or "0"
         * gives false and "1" gives true.
         */
        public boolean had_good() {
            return "1".equals(had_good);
        }

        public boolean had_bad() {
            return "1".equals(had_bad);
        }
    }
}
