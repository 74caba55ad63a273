/*
 * Shows a placeholder live-room screen whose title and single line of text come from the room_id
 * extra. A missing or empty room_id shows the "my live" texts instead.
 */
package com.evvenix.module.sns.videolive;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evvenix.ui.BaseActivity;

/**
 * 直播间（room_id）；推送打开时 start_from 为 GetuiReceiver。没有 room_id 时为我的直播。
 */
public class VideoLiveCommentsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        String roomId = getIntent().getStringExtra("room_id");
        // TextUtils.isEmpty treats a missing extra (null) and "" the same way. A room_id of "abc"
        // gives the title "直播间 abc".
        setTitle(TextUtils.isEmpty(roomId) ? "我的直播" : "直播间 " + roomId);
        TextView view = new TextView(this);
        view.setText(TextUtils.isEmpty(roomId) ? "你还没有开通直播间" : "直播间 " + roomId);
        setContentView(view);
    }
}
