/*
 * Backs a list of free-coin tasks. Each row shows the title, the reward as "+N" and a claim
 * button, which is disabled and relabelled when state is "1". Clicking an enabled button passes
 * the task id to the IGetCoinsListener set by the caller. The adapter never changes a task's state
 * itself, so the caller must update the list and redraw.
 */
package com.evvenix.module.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.FreeCoinDetailBean;
import com.evvenix.module.user.ui.activity.FreeCoinsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费领币任务：名称、奖励数量和“领取”按钮（已领取的任务按钮不可点）。
 */
public class FreeCoinsAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Starts empty so getCount works before setListData. setListData keeps the caller's list by
     * reference without notifying, and the list must not be null because getCount reads it
     * unchecked.
     */
    private List<FreeCoinDetailBean> mList = new ArrayList<>();
    private FreeCoinsActivity.IGetCoinsListener mGetCoinsListener;

    public FreeCoinsAdapter(Context context) {
        mContext = context;
    }

    public void setGetCoinsListener(FreeCoinsActivity.IGetCoinsListener listener) {
        mGetCoinsListener = listener;
    }

    public void setListData(List<FreeCoinDetailBean> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FreeCoinDetailBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are reused as they are. Every field below is reset for each position, so
        // nothing carries over from the row's previous task.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.free_coin_item, parent, false);
        }
        // final so the click listener can capture this row's item. The count text is concatenated,
        // so coins 50 shows "+50".
        final FreeCoinDetailBean item = getItem(position);
        ((TextView) view.findViewById(R.id.free_coin_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.free_coin_count)).setText("+" + item.getCoins());
        TextView get = (TextView) view.findViewById(R.id.free_coin_get);
        // Any state other than "1", including null, counts as not yet received.
        boolean received = "1".equals(item.getState());
        get.setEnabled(!received);
        get.setText(received ? R.string.free_coin_received : R.string.free_coin_get);
        // A new listener per bind captures the current item, so a recycled view never claims an
        // old task. Disabled views receive no clicks, so received tasks never reach the listener.
        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGetCoinsListener != null) {
                    mGetCoinsListener.getCoinsReward(item.getId());
                }
            }
        });
        return view;
    }
}
