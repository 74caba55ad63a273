/*
 * Carries the server's reply to im.getmsgnum, requested by IMDao.getMsgNum. Its data holds the
 * unread counts of private messages, notifications and announcements. SessionFragment ignores a
 * reply whose data is null; otherwise it copies the notification and announcement counts into its
 * tips, where 0 shows as blank.
 */
package com.evvenix.module.sns.tim.bean;

import com.evvenix.bean.BaseBean;

/**
 * 消息数：未读私信、通知和公告的数量。
 */
public class MsgNumBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int imNum;
        private int notificationNum;
        private int announcementNum;

        public int getImNum() {
            return imNum;
        }

        public void setImNum(int imNum) {
            this.imNum = imNum;
        }

        public int getNotificationNum() {
            return notificationNum;
        }

        public void setNotificationNum(int notificationNum) {
            this.notificationNum = notificationNum;
        }

        public int getAnnouncementNum() {
            return announcementNum;
        }

        public void setAnnouncementNum(int announcementNum) {
            this.announcementNum = announcementNum;
        }
    }
}
