/*
 * Fills a list view with one row per participation entry, showing its time formatted by DateUtils
 * and its count put into a string resource. setDataList only swaps the list, so the caller must
 * call notifyDataSetChanged afterwards, as PartInTimeFragment does.
 */
package com.evvenix.wallet.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.support.component.util.DateUtils;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.GoodsPartInTimeBean;

import java.util.List;

class PartInTimeAdapter extends BaseAdapter {

    private Context mContext;
    private List<GoodsPartInTimeBean> mDataList;

    public PartInTimeAdapter(Context context) {
        mContext = context;
    }

    public void setDataList(List<GoodsPartInTimeBean> dataList){
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows show before data arrives.
        return mDataList == null ? 0 :mDataList.size();
    }

    @Override
    public Object getItem(int index) {
        // Returns the position itself, not the bean.
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View v, ViewGroup parent) {
        PartInViewHolder holder = null;
        // A row is inflated and its two text views cached in a holder tag only when no recycled
        // row is handed in.
        if (null == v) {
            holder = new PartInViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_partin_time, null);
            holder.mCountsTv = (TextView) v.findViewById(R.id.partin_counts);
            holder.mTimeTv = (TextView) v.findViewById(R.id.partin_time);
            v.setTag(holder);
        } else {
            holder = (PartInViewHolder) v.getTag();
        }

        GoodsPartInTimeBean partInTimeBean = mDataList.get(index);
        // A null entry leaves the recycled row showing its old text.
        if (partInTimeBean != null) {
            holder.mTimeTv.setText(DateUtils.translateDateMill(partInTimeBean.getRaid_time()));
            holder.mCountsTv.setText(String.format(mContext.getResources().getString(R.string.wallet_cur_record_counts), partInTimeBean.getRaid_num()));
        }

        return v;
    }

    class PartInViewHolder {
        /**
         * 次数
         */
        public TextView mCountsTv;
        /**
         * 时间
         */
        public TextView mTimeTv;
    }

}
