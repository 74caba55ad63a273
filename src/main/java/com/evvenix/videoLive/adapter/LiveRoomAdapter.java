package com.evvenix.videoLive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.bean.LiveRoomBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间列表：封面、标题、主播和在线人数。
 */
public class LiveRoomAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<LiveRoomBean> mRooms = new ArrayList<LiveRoomBean>();

    public LiveRoomAdapter(Context context) {
        mContext = context;
    }

    /** 第一页替换，后面的页追加 */
    public void addRooms(List<LiveRoomBean> rooms, boolean firstPage) {
        if (firstPage) {
            mRooms.clear();
        }
        mRooms.addAll(rooms);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRooms.size();
    }

    @Override
    public LiveRoomBean getItem(int position) {
        return mRooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_room, parent, false);
        }
        LiveRoomBean room = mRooms.get(position);
        ImageLoader.getInstance().displayImage(room.getCover_url(), (ImageView) convertView.findViewById(R.id.live_room_cover),
                GlobalDefine.emptyOption);
        ((TextView) convertView.findViewById(R.id.live_room_title)).setText(room.getTitle());
        ((TextView) convertView.findViewById(R.id.live_room_anchor)).setText(room.getAnchor());
        ((TextView) convertView.findViewById(R.id.live_room_online)).setText(room.getOnline() + "人在看");
        return convertView;
    }
}
