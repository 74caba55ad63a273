/*
 * Wraps one post or news body in a data object on top of BaseBean's response fields. It also has a
 * fromCache marker that the JSONField flags keep out of both parsing and output. The nested class
 * holds the body fields together with the author fields shared with FeedsBean, reusing its
 * GameBindInfo and FeedsImageBean types. Counts and flags are strings, so readers compare or parse
 * them themselves.
 */
package com.evvenix.module.sns.topic.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.VideoBean;

import java.util.ArrayList;

/**
 * 帖子 / 资讯正文（news.content、topic.content）。content 为正文 HTML，image_urls 为正文中的图片（按出现顺序），
 * is_lock 为 "1" 时不能评论，video 为正文中的视频（没有时为 null）；话题还有作者的资料（同 FeedsBean）与图片 images。
 */
public class TopicContentBean extends BaseBean {

    /**
     * Null until set, so check it before calling its getters.
     */
    private TopicContentDataBean data;

    public TopicContentDataBean getData() {
        return data;
    }

    public void setData(TopicContentDataBean data) {
        this.data = data;
    }

    /** true when the DAO served this answer from its cache (set by TopicDao, not by the server). */
    @JSONField(serialize = false, deserialize = false)
    public boolean fromCache;

    /**
     * Static, so it can be created without an outer instance. Its author fields use the same names
     * as FeedsBean, so the same keys fill both.
     */
    public static class TopicContentDataBean {

        private String id;
        private String title;
        private String content;
        private String source;
        private String publish_time;
        private String user_id;
        private String user_name;
        private String avatar_url;
        /**
         * good_count and comment_count are strings, so null or text yields no number. Parse them
         * defensively, as RecommendListAdapter does.
         */
        private String good_count;
        private String comment_count;
        /**
         * Compare with the literal first, as in "1".equals(getIs_lock()), so that null reads as
         * not locked.
         */
        private String is_lock;
        private String share_url;
        /**
         * Since the order follows the content, index n matches the n-th image in the HTML. The
         * reference may be null, so check it before use.
         */
        private ArrayList<String> image_urls;
        private VideoBean video;
        private String userLogoFrameId;
        /**
         * An int, so it reads 0 when never set, the same as FeedsBean.certification_title.
         */
        private int certification_title;
        private String gender;
        private String service_area_name;
        /**
         * Because this shares FeedsBean's nested types, a field change there also changes what
         * this bean holds.
         */
        private FeedsBean.GameBindInfo gameBindInfo;
        /**
         * ArrayList here but List in FeedsBean. Each item has url, small_url, and width and height
         * as strings.
         */
        private ArrayList<FeedsBean.FeedsImageBean> images;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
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

        public String getGood_count() {
            return good_count;
        }

        public void setGood_count(String good_count) {
            this.good_count = good_count;
        }

        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public String getIs_lock() {
            return is_lock;
        }

        public void setIs_lock(String is_lock) {
            this.is_lock = is_lock;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        /**
         * Returns the stored list itself; edits through it change this bean.
         */
        public ArrayList<String> getImage_urls() {
            return image_urls;
        }

        public void setImage_urls(ArrayList<String> image_urls) {
            this.image_urls = image_urls;
        }

        public VideoBean getVideo() {
            return video;
        }

        public void setVideo(VideoBean video) {
            this.video = video;
        }

        public String getUserLogoFrameId() {
            return userLogoFrameId;
        }

        public void setUserLogoFrameId(String userLogoFrameId) {
            this.userLogoFrameId = userLogoFrameId;
        }

        public int getCertification_title() {
            return certification_title;
        }

        public void setCertification_title(int certification_title) {
            this.certification_title = certification_title;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getService_area_name() {
            return service_area_name;
        }

        public void setService_area_name(String service_area_name) {
            this.service_area_name = service_area_name;
        }

        public FeedsBean.GameBindInfo getGameBindInfo() {
            return gameBindInfo;
        }

        public void setGameBindInfo(FeedsBean.GameBindInfo gameBindInfo) {
            this.gameBindInfo = gameBindInfo;
        }

        public ArrayList<FeedsBean.FeedsImageBean> getImages() {
            return images;
        }

        public void setImages(ArrayList<FeedsBean.FeedsImageBean> images) {
            this.images = images;
        }
    }
}
