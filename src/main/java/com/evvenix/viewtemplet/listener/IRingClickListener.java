package com.evvenix.viewtemplet.listener;

/**
 * 铃声列表一行上的点击
 */
public interface IRingClickListener {

    /** 点了整行：看说明 */
    void onLayoutClick(int position);

    /** 展开/收起设置栏 */
    void onRingSetClick(int position);

    /** 播放/暂停 */
    void onRingPlayClick(int position);

    /** 设为来电铃声 */
    void onRingStoneSetClick(int position);

    /** 设为闹钟铃声 */
    void onRingAlarmSetClick(int position);

    /** 设为通知铃声 */
    void onRingNotificationSetClick(int position);
}
