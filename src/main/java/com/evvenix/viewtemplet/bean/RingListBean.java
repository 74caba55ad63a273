package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * 一页铃声（按 lastId 翻页）
 */
public class RingListBean extends BaseBean {

    private ArrayList<RingMasterModel> data;

    public ArrayList<RingMasterModel> getData() {
        return data;
    }

    public void setData(ArrayList<RingMasterModel> data) {
        this.data = data;
    }

    /**
     * 已有的铃声数
     */
    public int getSize() {
        return data == null ? 0 : data.size();
    }

    public static class RingMasterModel {

        /** 列表中这一行的操作栏是否展开 */
        public boolean isShowOperate;

        /** 播放状态："0" 停止，"1" 准备中，"2" 播放中 */
        public String isPlayState = "0";

        private String id;
        private String name;
        private String description;
        private String resource_path;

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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getResource_path() {
            return resource_path;
        }

        public void setResource_path(String resource_path) {
            this.resource_path = resource_path;
        }
    }
}
