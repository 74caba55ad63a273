/*
 * Feeds an AdapterView with one row per GoodsCurRecordBean purchase record. setRecordList only
 * swaps the list reference, so the caller must refresh the view itself afterwards. getView
 * inflates item_goods_detail_record once per row object and caches its child views in a
 * RecordViewHolder tag. Each bind then fills the user name, the formatted raid time, the avatar
 * via ImageLoader, a colored count line and a coin-level image via Glide.
 */
package com.evvenix.wallet.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.toolbox.FontBuild;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.GoodsCurRecordBean;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsDetailListAdapter extends BaseAdapter {

    private Context mContext;
    private List<GoodsCurRecordBean> mRecordList;

    public GoodsDetailListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setRecordList(List<GoodsCurRecordBean> mRecordList) {
        this.mRecordList = mRecordList;
    }

    @Override
    public int getCount() {
        // A null list, as before setRecordList is called, counts as zero rows, so no row is
        // requested.
        return mRecordList == null ? 0 : mRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecordList == null || mRecordList.size() == 0 ? position : mRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder = null;
        // A fresh row is inflated and its views looked up only when no old row is offered.
        // Otherwise the holder stored in the tag supplies them, which avoids repeated findViewById
        // calls.
        if (convertView == null) {
            holder = new RecordViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_detail_record, null);
            holder.headerIv = (ImageView) convertView.findViewById(R.id.record_header);
            holder.nameTv = (TextView) convertView.findViewById(R.id.record_user_name);
            holder.dateTv = (TextView) convertView.findViewById(R.id.record_date);
            holder.countTv = (TextView) convertView.findViewById(R.id.record_count);
            holder.coinLevel = (ImageView) convertView.findViewById(R.id.record_coin_level);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        GoodsCurRecordBean bean = mRecordList.get(position);
        // A null entry skips binding, so a recycled row keeps showing whatever record it last
        // held.
        if (bean != null) {
            holder.nameTv.setText(bean.getUser_name());
            long date = bean.getRaid_time();
            holder.dateTv.setText(DateUtils.translateDateWithTime(date));
            ImageLoader.getInstance().displayImage(bean.getAvatar_url(),
                    holder.headerIv, GlobalDefine.avatarImageOption);
            // The count is inserted into the wallet_cur_record_counts format. The same count value
            // is then handed to FontBuild with color t_7 so that part of the sentence is styled.
            String str = String.format(mContext.getResources().getString(R.string.wallet_cur_record_counts), bean.getRaid_num());
            SpannableString sp = FontBuild.build(str).setFontColor(mContext.getResources().getColor(R.color.t_7),
                    bean.getRaid_num()).create();
            holder.countTv.setText(sp);
            
    		Glide.with(mContext).load(bean.getCoin_level_url()).asBitmap().into(holder.coinLevel); 
        }
        return convertView;
    }

    class RecordViewHolder {
        ImageView headerIv, coinLevel;
        TextView nameTv, dateTv, countTv;
    }

}
