package com.evvenix.videoLive.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * 直播间的一页。
 */
public class LiveRoomListBean extends BaseBean {

    private List<LiveRoomBean> data;

    public List<LiveRoomBean> getData() {
        return data;
    }

    public void setData(List<LiveRoomBean> data) {
        this.data = data;
    }
}
