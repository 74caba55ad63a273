/*
 * Holds one recommendation row in string fields only, with no logic. RecommendListAdapter reads
 * id, type, title, recommend_covers, good_count and tag_desc to draw it. Because type is a string
 * even for numeric kinds, code compares it with string equality, such as "4".equals(type).
 */
package com.evvenix.module.sns.topic.bean;

import java.util.ArrayList;

/**
 * 推荐列表中的一条：type 1 话题，2 资讯，3 公告，6 比赛，4 / "gdt" 插入的广告。
 * redirect_type 7、8、9 打开竞猜页面（redirect_data 为比赛 id）。
 */
public class TopicBean {

    private String id;
    /**
     * Values mix digits and text such as "gdt", so they cannot be switched on as ints.
     */
    private String type;
    private String title;
    /**
     * RecommendListAdapter shows only index 0 and hides the cover when this is null or empty.
     */
    private ArrayList<String> recommend_covers;
    private String tag_desc;
    /**
     * Both redirect fields are strings and are stored without any checking here.
     */
    private String redirect_type;
    private String redirect_data;
    /**
     * A string; RecommendListAdapter parses it and treats null or non-numeric text as 0.
     */
    private String good_count;
    private String comment_count;
    private String publish_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getRecommend_covers() {
        return recommend_covers;
    }

    public void setRecommend_covers(ArrayList<String> recommend_covers) {
        this.recommend_covers = recommend_covers;
    }

    public String getTag_desc() {
        return tag_desc;
    }

    public void setTag_desc(String tag_desc) {
        this.tag_desc = tag_desc;
    }

    public String getRedirect_type() {
        return redirect_type;
    }

    public void setRedirect_type(String redirect_type) {
        this.redirect_type = redirect_type;
    }

    public String getRedirect_data() {
        return redirect_data;
    }

    public void setRedirect_data(String redirect_data) {
        this.redirect_data = redirect_data;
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

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }
}
