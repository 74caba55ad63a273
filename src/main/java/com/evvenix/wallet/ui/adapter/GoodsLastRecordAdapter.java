/*
 * Lists earlier rounds: each GoodsLastRecordBean row shows the round sequence, the reward time, a
 * user's avatar and name, the raid count and the lucky number. setRecordList only replaces the
 * list reference. getView inflates item_goods_last_record once per row object and reuses the
 * cached views from a LastRecordViewHolder tag after that.
 */
package com.evvenix.wallet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.GoodsLastRecordBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsLastRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<GoodsLastRecordBean> mLastRecordList;

    public GoodsLastRecordAdapter(Context context) {
        this.mContext = context;
    }

    public void setRecordList(List<GoodsLastRecordBean> mLastRecordList) {
        this.mLastRecordList = mLastRecordList;
    }

    @Override
    public int getCount() {
        // No list yet means zero rows.
        return mLastRecordList == null ? 0 : mLastRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int postion) {
        return 0;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        LastRecordViewHolder holder = null;
        if (convertView == null) {
            holder = new LastRecordViewHolder();
            // Inflated with no parent. The holder is attached as the tag right after, so the else
            // branch can recover it when the row is recycled.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_last_record, null);
            holder.turnTv = (TextView) convertView.findViewById(R.id.last_record_turn);
            holder.dateTv = (TextView) convertView.findViewById(R.id.last_record_open_date);
            holder.headerIv = (ImageView) convertView.findViewById(R.id.last_record_header);
            holder.userNameTv = (TextView) convertView.findViewById(R.id.last_record_user);
            holder.countTv = (TextView) convertView.findViewById(R.id.last_record_count);
            holder.numberTv = (TextView) convertView.findViewById(R.id.last_record_number);
            convertView.setTag(holder);
        } else {
            holder = (LastRecordViewHolder) convertView.getTag();
        }
        // A null entry skips binding, so the row keeps the text and image it showed for an earlier
        // position.
        GoodsLastRecordBean bean = mLastRecordList.get(postion);
        if (bean != null) {
            holder.turnTv.setText(bean.getSequence());
            String date = DateUtils.translateDateWithTime(bean.getReward_time());
            // Each of the three format calls inserts one value into its string resource: the
            // formatted reward time here, then the raid count and then the lucky number.
            holder.dateTv.setText(String.format(mContext.getResources().getString(R.string
                    .wallet_last_record_date), date));
            ImageLoader.getInstance().displayImage(bean.getAvatar_url(),
                    holder.headerIv, GlobalDefine.avatarImageOption);
            holder.userNameTv.setText(bean.getUser_name());
            holder.countTv.setText(String.format(mContext.getResources().getString(R.string.wallet_last_record_count),
                    bean.getRaid_num()));
            holder.numberTv.setText(String.format(mContext.getResources().getString(R.string.wallet_last_record_number),
                    bean.getLucky_number()));
        }
        return convertView;
    }

    /**
     * Holds the six child views found at inflation, so recycled rows reuse them.
     */
    class LastRecordViewHolder {
        TextView turnTv;
        TextView dateTv;
        ImageView headerIv;
        TextView userNameTv;
        TextView countTv, numberTv;
    }

}
