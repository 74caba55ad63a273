/*
 * Holds one feed post, its nested types and two derived flags. isUp and isSticky read the string
 * flags by comparing them with "1". is_attention and certification_title are ints and advert is a
 * boolean. TopicContentBean reuses the nested FeedsImageBean and GameBindInfo, so changing their
 * fields affects it too.
 */
package com.evvenix.module.sns.topic.bean;

import java.util.List;

/**
 * 圈子的一条动态：作者（头像、头像框、认证、性别、区服与绑定的游戏角色）、内容（其中的 #话题# 见 dynamic_topic_relations）、
 * 图片、赞与评论数；推荐列表中还有推荐理由、粉丝数与是否已关注作者。插入列表的广告 advert 为 true。
 * sort 为分页游标。
 */
public class FeedsBean {

    private String id;
    /**
     * Stored exactly as received; this class never interprets it.
     */
    private String sort;
    private String user_id;
    private String user_name;
    private String avatar_url;
    private String userLogoFrameId;
    /**
     * An int, so it reads 0 when never set. Its values are not interpreted here.
     */
    private int certification_title;
    private String gender;
    private String service_area_name;
    private GameBindInfo gameBindInfo;
    private String publish_time;
    private String content;
    /**
     * The reference is null until set, and nothing here checks the entries against content.
     */
    private List<TopicRelationBean> dynamic_topic_relations;
    /**
     * May be null or empty. Each entry carries both a full-size url and a small_url.
     */
    private List<FeedsImageBean> images;
    /**
     * good_count, comment_count, is_up and is_top are strings; only is_up and is_top get boolean
     * helpers below.
     */
    private String good_count;
    private String comment_count;
    private String is_up;
    private String is_top;
    private String recommend_reason;
    private String fans;
    /**
     * Unlike is_up this flag is an int, so it reads 0 when never set. There is no helper for it.
     */
    private int is_attention;
    private String tag_desc;
    /**
     * Only setAdvert changes it, so it stays false until something marks the bean.
     */
    private boolean advert;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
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

    public GameBindInfo getGameBindInfo() {
        return gameBindInfo;
    }

    public void setGameBindInfo(GameBindInfo gameBindInfo) {
        this.gameBindInfo = gameBindInfo;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The list getters return the stored references directly, so a caller's changes are shared
     * with this bean.
     */
    public List<TopicRelationBean> getDynamic_topic_relations() {
        return dynamic_topic_relations;
    }

    public void setDynamic_topic_relations(List<TopicRelationBean> dynamic_topic_relations) {
        this.dynamic_topic_relations = dynamic_topic_relations;
    }

    public List<FeedsImageBean> getImages() {
        return images;
    }

    public void setImages(List<FeedsImageBean> images) {
        this.images = images;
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

    public String getIs_up() {
        return is_up;
    }

    public void setIs_up(String is_up) {
        this.is_up = is_up;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getRecommend_reason() {
        return recommend_reason;
    }

    public void setRecommend_reason(String recommend_reason) {
        this.recommend_reason = recommend_reason;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    public String getTag_desc() {
        return tag_desc;
    }

    public void setTag_desc(String tag_desc) {
        this.tag_desc = tag_desc;
    }

    public boolean isAdvert() {
        return advert;
    }

    public void setAdvert(boolean advert) {
        this.advert = advert;
    }

    /**
     * True only for exactly "1". Null, "0" or any other text gives false, and putting the literal
     * first avoids a NullPointerException.
     */
    public boolean isUp() {
        return "1".equals(is_up);
    }

    /** 置顶 */
    public boolean isSticky() {
        return "1".equals(is_top);
    }

    /**
     * 一张图：原图、缩略图与原图宽高（像素）。
     */
    public static class FeedsImageBean {

        private String url;
        private String small_url;
        /**
         * Width and height are strings, so an aspect ratio needs both parsed and null handled. For
         * example "1080" and "720" give 1.5.
         */
        private String width;
        private String height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSmall_url() {
            return small_url;
        }

        public void setSmall_url(String small_url) {
            this.small_url = small_url;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }
    }

    /**
     * 作者绑定的游戏角色：角色名与职业。
     */
    public static class GameBindInfo {

        private String rolename;
        private String career;

        public String getRolename() {
            return rolename;
        }

        public void setRolename(String rolename) {
            this.rolename = rolename;
        }

        public String getCareer() {
            return career;
        }

        public void setCareer(String career) {
            this.career = career;
        }
    }

    /**
     * 内容中的一个话题（#名字#）。
     */
    public static class TopicRelationBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
