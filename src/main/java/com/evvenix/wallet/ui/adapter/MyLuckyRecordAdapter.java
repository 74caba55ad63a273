/*
 * Binds the user's lucky records, one MyLuckyRecordBean per row. Each row shows the goods image,
 * name, sequence, amount needed, lucky number, the user's colored raid count, the reward time and
 * a status label. setLuckyRecordList only replaces the list reference, and views are reused
 * through a LuckyRecordViewHolder kept in the row tag. The reward time is formatted through
 * CalendarHelper with an explicit pattern rather than DateUtils.
 */
package com.evvenix.wallet.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.helper.CalendarHelper;
import com.evvenix.toolbox.FontBuild;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.MyLuckyRecordBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyLuckyRecordAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Fetched once at construction for the string and color lookups in getView.
     */
    private Resources mResources;
    private List<MyLuckyRecordBean> mLuckyRecordList;

    public MyLuckyRecordAdapter(Context mContext) {
        this.mContext = mContext;
        mResources = mContext.getResources();
    }

    public void setLuckyRecordList(List<MyLuckyRecordBean> mLuckyRecordList) {
        this.mLuckyRecordList = mLuckyRecordList;
    }

    @Override
    public int getCount() {
        // Zero rows until a list is set.
        return mLuckyRecordList == null ? 0 : mLuckyRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LuckyRecordViewHolder holder = null;
        if (convertView == null) {
            holder = new LuckyRecordViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_lucky_record, null);
            holder.goodsImage = (ImageView) convertView.findViewById(R.id.lucky_record_goods_image);
            holder.nameTv = (TextView) convertView.findViewById(R.id.lucky_record_name);
            holder.turnTv = (TextView) convertView.findViewById(R.id.lucky_record_turn);
            holder.needsTv = (TextView) convertView.findViewById(R.id.lucky_record_needs);
            holder.buyTv = (TextView) convertView.findViewById(R.id.lucky_record_buy);
            holder.numberTv = (TextView) convertView.findViewById(R.id.lucky_record_number);
            holder.dateTv = (TextView) convertView.findViewById(R.id.lucky_record_date);
            holder.statusTv = (TextView) convertView.findViewById(R.id.lucky_record_status);
            convertView.setTag(holder);
        } else {
            holder = (LuckyRecordViewHolder) convertView.getTag();
        }
        MyLuckyRecordBean bean = mLuckyRecordList.get(position);
        ImageLoader.getInstance().displayImage(bean.getGoods_url(), holder.goodsImage, GlobalDefine.squareimageOption);
        holder.nameTv.setText(bean.getName());
        holder.turnTv.setText(String.format(mResources.getString(R.string.wallet_all_turn),
                bean.getSequence()));
        holder.needsTv.setText(String.format(mResources.getString(R.string.wallet_all_need),
                bean.getRaid_amount()));
        holder.numberTv.setText(String.format(mResources.getString(R.string.wallet_all_record_number),
                bean.getLucky_number()));
        String str = bean.getRaid_num();
        // The count is formatted into wallet_my_counts, and the same string is passed to FontBuild
        // with color t_7 for styling.
        SpannableString sp = FontBuild.build(String.format(mResources.
                getString(R.string.wallet_my_counts), str)).
                setFontColor(mResources.getColor(R.color.t_7), str).create();
        holder.buyTv.setText(sp);
        // The pattern yyyy-MM-dd HH:mm:ss gives a 24-hour timestamp with seconds, which is then
        // inserted into wallet_last_record_date.
        String timeStr = CalendarHelper.getInstance().formatWithString(bean.getReward_time(),
                "yyyy-MM-dd HH:mm:ss");
        holder.dateTv.setText(String.format(mResources.getString(R.string.wallet_last_record_date),
                timeStr));
        // Status "1" shows 奖品待发放 and "2" shows 奖品已发放, both with no background. Any other value,
        // null included, shows 请确认收货地址 on the btn3_selector background.
        if ("1".equals(bean.getStatus())) {
            holder.statusTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_5));
            holder.statusTv.setText("奖品待发放");
            // Resource id 0 removes a background that a recycled row may have kept from the else
            // branch.
            holder.statusTv.setBackgroundResource(0);
        } else if ("2".equals(bean.getStatus())) {
            holder.statusTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_2));
            holder.statusTv.setText("奖品已发放");
            holder.statusTv.setBackgroundResource(0);
        } else {
            holder.statusTv.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_5));
            // Uses the same t_5 color as status "1" but adds the btn3_selector state background,
            // which only this state has.
            holder.statusTv.setBackgroundResource(R.drawable.btn3_selector);
            holder.statusTv.setText("请确认收货地址");
        }
        return convertView;
    }

    /**
     * Caches the eight child views looked up once at inflation.
     */
    class LuckyRecordViewHolder {
        ImageView goodsImage;
        TextView nameTv, turnTv, needsTv;
        TextView buyTv, numberTv, dateTv;
        TextView statusTv;
    }

}
