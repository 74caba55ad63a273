/*
 * Shows the current user's participation records, one MyAllRecordBean per row. Each row has an
 * image, name, sequence and the user's colored join count, plus a status section that depends on
 * the record's status string. Status "2" or "1" shows a result label and the user's number; any
 * other status shows a progress bar, the total needed and the remaining count. Each bind creates
 * an AllRecordClickListener carrying the record's goods id, define id and ended flag, and attaches
 * it to the action button, which opens GoodsDetailActivity. Views are reused through a
 * MyRecordVeiwHolder tag.
 */
package com.evvenix.wallet.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.base.ThemeUtil;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.toolbox.FontBuild;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.MyAllRecordBean;
import com.evvenix.wallet.ui.activity.GoodsDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyAllRecordAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Cached once in the constructor and used for every string and color lookup during binding.
     */
    private Resources mResources;
    private List<MyAllRecordBean> mAllRecordList;

    public MyAllRecordAdapter(Context mContext) {
        this.mContext = mContext;
        mResources = mContext.getResources();
    }

    public void setAllRecordList(List<MyAllRecordBean> mAllRecordList) {
        this.mAllRecordList = mAllRecordList;
    }

    @Override
    public int getCount() {
        return mAllRecordList == null ? 0 : mAllRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list or it is empty; otherwise returns the record at the
        // position, matching getItemId, which returns the position itself.
        return mAllRecordList == null || mAllRecordList.size() == 0 ? null : mAllRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyRecordVeiwHolder holder = null;
        if (convertView == null) {
            holder = new MyRecordVeiwHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_all_record, null);
            holder.goodsIv = (ImageView) convertView.findViewById(R.id.all_record_image);
            holder.nameTv = (TextView) convertView.findViewById(R.id.all_record_name);
            holder.statusTv = (TextView) convertView.findViewById(R.id.all_record_status);
            holder.turnTv = (TextView) convertView.findViewById(R.id.all_record_turn);
            holder.joinTv = (TextView) convertView.findViewById(R.id.all_record_join);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.all_record_progress);
            holder.numberTv = (TextView) convertView.findViewById(R.id.all_record_counts);
            holder.leftTv = (TextView) convertView.findViewById(R.id.all_record_left);
            holder.actionTv = (TextView) convertView.findViewById(R.id.all_record_action);
            convertView.setTag(holder);
        } else {
            holder = (MyRecordVeiwHolder) convertView.getTag();
        }
        // A new listener per bind keeps a recycled row's button from carrying the previous
        // record's ids. The setOnClickListener call at the end replaces the old listener.
        AllRecordClickListener listener = new AllRecordClickListener();
        MyAllRecordBean bean = mAllRecordList.get(position);
        ImageLoader.getInstance().
                displayImage(bean.getGoods_url(), holder.goodsIv, GlobalDefine.squareimageOption);
        holder.nameTv.setText(bean.getName());
        holder.turnTv.setText(bean.getSequence());
        String countStr = bean.getUser_raid_count();
        SpannableString sp = FontBuild.build(String.format(mResources.
                getString(R.string.wallet_my_counts), countStr)).
                setFontColor(mResources.getColor(R.color.t_7), countStr).create();
        holder.joinTv.setText(sp);
        String status = bean.getStatus();
        // Status "2" (中奖啦) and "1" (未中奖) share one layout: progress and remaining count hidden,
        // the user's number shown, action 再次参与 and the listener marked as ended. Only the status
        // color differs, t_7 versus t_2.
        if ("2".equals(status)) {
            // 中奖了
        	ThemeUtil.setTextColor(R.attr.t_7, holder.statusTv);
            holder.statusTv.setText("中奖啦");
            holder.progressBar.setVisibility(View.GONE);
            holder.leftTv.setVisibility(View.GONE);
            holder.numberTv.setText(String.format(
                    mResources.getString(R.string.wallet_my_number), bean.getMy_number()));
            holder.actionTv.setText("再次参与");
            listener.setIsEnd(true);
        } else if ("1".equals(status)) {
        	ThemeUtil.setTextColor(R.attr.t_2, holder.statusTv);
            holder.statusTv.setText("未中奖");
            holder.progressBar.setVisibility(View.GONE);
            holder.leftTv.setVisibility(View.GONE);
            holder.numberTv.setText(String.format(
                    mResources.getString(R.string.wallet_my_number), bean.getMy_number()));
            holder.actionTv.setText("再次参与");
            listener.setIsEnd(true);
        } else {
        	ThemeUtil.setTextColor(R.attr.t_5, holder.statusTv);
            holder.statusTv.setText("待揭晓");
            // Visibility is restored here because a recycled row may come from an ended record
            // that hid these views.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.leftTv.setVisibility(View.VISIBLE);
            int amount = bean.getRaid_amount();
            int left = bean.getRaid_remain();
            int progress;
            // Integer share sold on a 0 to 100 scale: amount 200 with 50 left gives (150*100)/200
            // = 75, and amount 3 with 2 left gives 33. A non-positive amount yields 0 instead of
            // dividing by zero.
            if (amount > 0) {
                progress = (amount - left) * 100 / amount;
            } else {
                progress = 0;
            }
            holder.progressBar.setProgress(progress);
            holder.numberTv.setText(String.format(
                    mResources.getString(R.string.wallet_all_need_record), bean.getRaid_amount()));
            String str = String.valueOf(bean.getRaid_remain());
            sp = FontBuild.build(String.format(mResources.getString(R.string.wallet_goods_left_record),
                    str)).setFontColor(mResources.getColor(R.color.t_7), str).create();
            holder.leftTv.setText(sp);
            // onClick reads this text to choose the analytics event, so changing these labels
            // changes which event fires.
            holder.actionTv.setText("继续购买");
            listener.setIsEnd(false);
        }
        listener.setGoodsId(bean.getGoods_id());
        listener.setDefineId(bean.getRaid_define_id());
        holder.actionTv.setOnClickListener(listener);
        return convertView;
    }

    class MyRecordVeiwHolder {
        ImageView goodsIv;
        TextView nameTv;
        TextView statusTv;
        TextView turnTv;
        TextView joinTv;
        ProgressBar progressBar;
        TextView numberTv;
        TextView leftTv;
        TextView actionTv;
    }

    /**
     * Per-row click state: isEnd decides whether the detail screen also receives define_id.
     */
    class AllRecordClickListener implements View.OnClickListener {
        private boolean isEnd;
        private String goodsId, defineId;

        public void setIsEnd(boolean isEnd) {
            this.isEnd = isEnd;
        }

        public void setGoodsId(String id) {
            this.goodsId = id;
        }

        public void setDefineId(String defineId) {
            this.defineId = defineId;
        }

        @Override
        public void onClick(View v) {
            // The analytics event follows the button's current text: 继续购买 sends the buynext event
            // and 再次参与 the buyagain event. Any exception here, such as a failed cast, is
            // swallowed, so navigation still runs.
            try{
                TextView tv = (TextView) v;
                if (tv != null && "继续购买".equals(tv.getText().toString())) {
                    MtaAgent.onEvent(mContext, "f_zybtj_oneYuan_buynext");
                } else if (tv != null && "再次参与".equals(tv.getText().toString())) {
                    MtaAgent.onEvent(mContext, "f_zybtj_oneYuan_buyagain");
                }
            }catch (Exception e) {

            }
            // Only the action button opens the detail screen. goods_id is always sent, and
            // define_id only for ended records. mContext is cast to Activity, so the adapter has
            // to be built with an Activity context.
            if (v.getId() == R.id.all_record_action) {
                Bundle bundle = new Bundle();
                bundle.putString("goods_id", goodsId);
                if (isEnd) {
                    bundle.putString("define_id", defineId);
                }
                ActivityUtils.next((Activity) mContext, GoodsDetailActivity.class, bundle);
            }
        }
    }

}
