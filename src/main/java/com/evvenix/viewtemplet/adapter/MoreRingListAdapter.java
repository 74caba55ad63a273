package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.bean.RingListBean;
import com.evvenix.viewtemplet.listener.IRingClickListener;

import java.util.List;

/**
 * 铃声列表：名字、播放按钮（按播放状态显示），设置按钮展开的设置栏（来电、通知、闹钟）
 */
public class MoreRingListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<RingListBean.RingMasterModel> mList;
    private final IRingClickListener mListener;

    public MoreRingListAdapter(Context context, List<RingListBean.RingMasterModel> list, IRingClickListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ring_list_item, parent, false);
        }
        RingListBean.RingMasterModel ring = mList.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.ring_name);
        TextView play = (TextView) convertView.findViewById(R.id.ring_play);
        name.setText(ring.getName());
        if ("1".equals(ring.isPlayState)) {
            play.setText(R.string.ring_preparing);
        } else if ("2".equals(ring.isPlayState)) {
            play.setText(R.string.ring_pause);
        } else {
            play.setText(R.string.ring_play);
        }
        convertView.findViewById(R.id.ring_operate).setVisibility(ring.isShowOperate ? View.VISIBLE : View.GONE);
        ThemeUtil.setTextColor(R.attr.t_1, name);
        ThemeUtil.setTextColor(R.attr.t_7, play);

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.ring_play) {
                    mListener.onRingPlayClick(position);
                } else if (id == R.id.ring_set) {
                    mListener.onRingSetClick(position);
                } else if (id == R.id.ring_set_phone) {
                    mListener.onRingStoneSetClick(position);
                } else if (id == R.id.ring_set_notification) {
                    mListener.onRingNotificationSetClick(position);
                } else if (id == R.id.ring_set_alarm) {
                    mListener.onRingAlarmSetClick(position);
                } else {
                    mListener.onLayoutClick(position);
                }
            }
        };
        for (int id : new int[]{R.id.ring_layout, R.id.ring_play, R.id.ring_set, R.id.ring_set_phone,
                R.id.ring_set_notification, R.id.ring_set_alarm}) {
            convertView.findViewById(id).setOnClickListener(click);
        }
        return convertView;
    }
}
