/*
 * Binds goods cards in a grid: each GoodsListDetailBean becomes an image, name, per-unit price,
 * remaining count, status badge, action label and purchase progress bar. Callers set the list with
 * setGoodsList and the label mode with setExchange before the grid asks for views, and neither
 * setter refreshes the grid. getView reuses recycled cells through a GoodsGridAdapterHolder kept
 * in the view tag. It reapplies the night or day progress drawable through setTheme, then binds
 * the record and stores it on the cell under a second, keyed tag.
 */
package com.evvenix.wallet.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.toolbox.FontBuild;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.GoodsListDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class GoodsGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<GoodsListDetailBean> mGoodsList;
    /**
     * Chooses the action label for goods whose status is not "2": true shows 兑换, false shows 参与.
     */
    private boolean isExchange;

    public GoodsGridAdapter(Context context) {
        mContext = context;
    }

    public void setGoodsList(List<GoodsListDetailBean> goodsList) {
        this.mGoodsList = goodsList;
    }
    
    public void setExchange(boolean isExchange) {
    	this.isExchange = isExchange;
    }

    @Override
    public int getCount() {
        return mGoodsList == null ? 0 : mGoodsList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsGridAdapterHolder holder = null;
        if (convertView == null) {
            holder = new GoodsGridAdapterHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_grid_item, null);
            holder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_item_image);
            holder.goodsStatus = (ImageView) convertView.findViewById(R.id.goods_item_status);
            holder.goodsName = (TextView)convertView.findViewById(R.id.goods_item_name);
            holder.goodsCast = (TextView)convertView.findViewById(R.id.goods_item_cast);
            holder.buyProgress = (ProgressBar)convertView.findViewById(R.id.goods_buy_progress);
            holder.leftTv = (TextView)convertView.findViewById(R.id.goods_left_count);
            holder.joinTv = (TextView)convertView.findViewById(R.id.goods_buy_action);
            convertView.setTag(holder);
        } else {
            holder = (GoodsGridAdapterHolder)convertView.getTag();
        }
        // Runs on every bind, not only at inflation, so a recycled cell picks up the current day
        // or night drawable.
        setTheme(holder);
        GoodsListDetailBean dBean = mGoodsList.get(position);
        if (dBean != null) {
            holder.goodsName.setText(dBean.getName());
            String unit_name = dBean.getUnit_name();
            // Price and unit are joined with no separator, e.g. price 1 and unit 元 give 1元, which
            // is then placed into wallet_goods_every_price.
            String priceText = dBean.getPrice() + unit_name;
            ImageLoader.getInstance().displayImage(dBean.getGoods_url(), holder.goodsImage, GlobalDefine.emptyOption, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Clears the image view's background only after a successful load; on failure
                    // or cancel, whatever background it had stays visible.
                    view.setBackgroundResource(R.color.transparent);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            holder.goodsCast.setText(
                    mContext.getResources().getString(R.string.wallet_goods_every_price, priceText));
            String leftCount = dBean.getRaid_remain();
            String countMode = mContext.getResources().getString(R.string.wallet_cur_record_counts);
            String leftText = String.format(countMode, leftCount);
            SpannableString sp =
                    FontBuild.build(leftText).setFontColor(ThemeUtil.getTextColor(mContext, R.attr.t_7), leftCount).create();
            holder.leftTv.setText(sp);
            // Status "2" shows the label_end badge and the 查看 label. Any other value, null
            // included, hides the badge and uses the setExchange mode. Visibility is set in both
            // branches because cells are recycled.
            if ("2".equals(dBean.getStatus())) {
                holder.goodsStatus.setImageResource(R.drawable.label_end);
                holder.goodsStatus.setVisibility(View.VISIBLE);
                holder.joinTv.setText("查看");
            } else {
                holder.goodsStatus.setVisibility(View.GONE);
                String btnStr = isExchange ? "兑换" : "参与";
                holder.joinTv.setText(btnStr);
            }
            // Both counts arrive as strings. A null or non-numeric value throws
            // NumberFormatException, which is caught so one bad record cannot stop the rest of the
            // grid from binding; its bar shows no progress rather than a recycled card's.
            try {
                int total = Integer.valueOf(dBean.getRaid_total());
                int amount = Integer.valueOf(dBean.getRaid_amount());
                // raid_amount is the bar's maximum and raid_total its progress, e.g. amount 50 and
                // total 20 fill 40 percent of the bar. ProgressBar clamps a total above the amount
                // to full.
                holder.buyProgress.setMax(amount);
                holder.buyProgress.setProgress(total);
            } catch (Exception e) {
                e.printStackTrace();
                holder.buyProgress.setProgress(0);
            }
            // This keyed tag is separate from the holder set with setTag(View), so storing the
            // record does not displace the holder read back on recycling.
            convertView.setTag(R.string.agility, dBean);
        }
        return convertView;
    }

    /**
     * 适配夜间模式
     */
    private void setTheme(GoodsGridAdapterHolder holder) {
        // Picks goods_progress_night when ThemeUtil reports night mode, otherwise goods_progress,
        // loading the drawable from resources on each call.
        if (ThemeUtil.isNight()) {
            holder.buyProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.goods_progress_night));
        } else {
            holder.buyProgress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.goods_progress));
        }
    }

    /**
     * Caches the cell's child views so that rebinding a recycled cell skips findViewById.
     */
    class GoodsGridAdapterHolder {
        ImageView goodsImage, goodsStatus;
        TextView goodsName, goodsCast;
        ProgressBar buyProgress;
        TextView leftTv, joinTv;
    }

}
