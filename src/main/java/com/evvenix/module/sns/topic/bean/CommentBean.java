/*
 * Holds one comment through getters and setters only, with no logic of its own. Property names
 * follow the snake_case fields, so renaming a field or accessor changes the name any bean-based
 * serializer sees. Counts and the floor stay strings that callers must parse. Replies reuse this
 * same class through sub_comments.
 */
package com.evvenix.module.sns.topic.bean;

import java.util.ArrayList;

/**
 * 一条评论。is_lz / to_user_is_lz 为 "1" 时作者 / 被回复者是楼主；sub_comments 为已带回的二级评论，sub_count 为二级评论总数。
 */
public class CommentBean {

    private String id;
    private String user_id;
    private String user_name;
    private String avatar_url;
    private String content;
    private String title;
    private String publish_time;
    private String is_lz;
    private String to_user_id;
    private String to_user_name;
    private String to_user_is_lz;
    /**
     * Kept as the raw string. Unlike FeedsBean.isUp, there is no boolean accessor for it.
     */
    private String is_lock;
    /**
     * image_count, good_count and floor are strings, so an absent value is null rather than 0.
     * Callers parse them defensively, as RecommendListAdapter does with good_count.
     */
    private String image_count;
    private String good_count;
    private String floor;
    /**
     * A primitive int, so it reads 0 when never set, while the string counts stay null. It is
     * stored independently of sub_comments, so do not derive one from the other.
     */
    private int sub_count;
    /**
     * Same type as the parent, so replies nest. The reference is null until set, so check it
     * before iterating.
     */
    private ArrayList<CommentBean> sub_comments;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getIs_lz() {
        return is_lz;
    }

    public void setIs_lz(String is_lz) {
        this.is_lz = is_lz;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getTo_user_name() {
        return to_user_name;
    }

    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }

    public String getTo_user_is_lz() {
        return to_user_is_lz;
    }

    public void setTo_user_is_lz(String to_user_is_lz) {
        this.to_user_is_lz = to_user_is_lz;
    }

    public String getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(String is_lock) {
        this.is_lock = is_lock;
    }

    public String getImage_count() {
        return image_count;
    }

    public void setImage_count(String image_count) {
        this.image_count = image_count;
    }

    public String getGood_count() {
        return good_count;
    }

    public void setGood_count(String good_count) {
        this.good_count = good_count;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public int getSub_count() {
        return sub_count;
    }

    public void setSub_count(int sub_count) {
        this.sub_count = sub_count;
    }

    /**
     * Returns the stored list itself; edits through it change this bean.
     */
    public ArrayList<CommentBean> getSub_comments() {
        return sub_comments;
    }

    public void setSub_comments(ArrayList<CommentBean> sub_comments) {
        this.sub_comments = sub_comments;
    }


}
