/*
 * Binds TopicBean rows to the item_news_recommend layout for an AdapterView such as a ListView.
 * setDataList replaces the rows with a copy, and addDataList appends to them. Ids passed to
 * addTopicStatus and addAdvertStatus go into two separate sets, which this class never clears;
 * getView checks them to pick the read title colour. getView reuses the convert view, finds
 * children through ViewHolder.get and applies theme attributes. It sends taps by position to the
 * ListItemClickListener and advert impressions to the AdvertItemShowListener.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.ViewHolder;
import com.evvenix.base.AdvertItemShowListener;
import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 资讯推荐列表：标题、封面、赞数；插入的广告（type 4 / "gdt"）显示角标并上报展示。打开过的条目标题变灰。
 */
public class RecommendListAdapter extends BaseAdapter {

    /**
     * Receives only the tapped position, so the host calls getItem if it needs the bean.
     */
    public interface ListItemClickListener {
        void itemClick(int pos);
    }

    private final Context mContext;
    private List<TopicBean> mList = new ArrayList<TopicBean>();
    /**
     * Kept apart from mReadAdverts so that an advert and a topic with the same id string do not
     * mark each other read.
     */
    private final HashSet<String> mReadTopics = new HashSet<String>();
    private final HashSet<String> mReadAdverts = new HashSet<String>();
    private AdvertItemShowListener mAdvertItemShowListener;
    private ListItemClickListener mItemClickListener;

    public RecommendListAdapter(Context context) {
        mContext = context;
    }

    public void setAdvertItemShowListener(AdvertItemShowListener listener) {
        mAdvertItemShowListener = listener;
    }

    public void setItemClickLitener(ListItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Returns the live list, not a copy; changes made through it show only after
     * notifyDataSetChanged.
     */
    public List<TopicBean> getList() {
        return mList;
    }

    /**
     * Copying keeps later edits to the caller's list out of the rows. A null argument throws from
     * the ArrayList constructor.
     */
    public void setDataList(List<TopicBean> list) {
        mList = new ArrayList<TopicBean>(list);
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so it also grows any list obtained from getList. A null argument throws
     * from addAll.
     */
    public void addDataList(List<TopicBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /** 记为打开过的广告 */
    public void addAdvertStatus(String id) {
        // No refresh is triggered here, so a visible row keeps its old title colour until it is
        // bound again.
        mReadAdverts.add(id);
    }

    /** 记为打开过的帖子 */
    public void addTopicStatus(String id) {
        mReadTopics.add(id);
    }

    /**
     * Calling equals on the literals makes a null type count as not an advert instead of throwing.
     */
    private static boolean isAdvert(TopicBean bean) {
        return "4".equals(bean.getType()) || "gdt".equals(bean.getType());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public TopicBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_news_recommend, parent, false);
        }
        TopicBean bean = mList.get(position);
        TextView title = ViewHolder.get(view, R.id.title);
        ImageView cover = ViewHolder.get(view, R.id.cover);
        TextView upCount = ViewHolder.get(view, R.id.up_count);
        TextView tag = ViewHolder.get(view, R.id.advert_tv_tag);
        boolean advert = isAdvert(bean);

        // One TypedValue is reused for every theme lookup in this bind.
        TypedValue value = new TypedValue();
        ThemeUtil.setBackGroundResource(R.attr.bg_list_item, value, view);
        // The id is checked in the set that matches the row kind. Read rows take t_2 and unread
        // rows t_1.
        boolean read = advert ? mReadAdverts.contains(bean.getId()) : mReadTopics.contains(bean.getId());
        ThemeUtil.setTextColor(read ? R.attr.t_2 : R.attr.t_1, value, title);
        ThemeUtil.setTextColor(R.attr.t_2, value, upCount);
        title.setText(bean.getTitle());

        // Only the first cover is shown. GONE on a null or empty list stops a recycled view from
        // keeping an earlier image.
        if (bean.getRecommend_covers() != null && !bean.getRecommend_covers().isEmpty()) {
            cover.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(bean.getRecommend_covers().get(0), cover);
        } else {
            cover.setVisibility(View.GONE);
        }
        // A null or non-numeric good_count falls through the swallowed exception to 0, which hides
        // the count. For example "12" shows "赞 12", while "abc" or "0" hides it.
        int up = 0;
        try {
            up = Integer.parseInt(bean.getGood_count());
        } catch (Exception e) {
        }
        if (up > 0 && !advert) {
            upCount.setVisibility(View.VISIBLE);
            upCount.setText("赞 " + up);
        } else {
            upCount.setVisibility(View.GONE);
        }
        // Each branch sets the visibility of tag and upCount because one convert view may show
        // adverts and ordinary rows in turn.
        if (advert) {
            tag.setVisibility(TextUtils.isEmpty(bean.getTag_desc()) ? View.GONE : View.VISIBLE);
            tag.setText(bean.getTag_desc());
            // The impression is reported on every bind of an advert row, scrolling back included,
            // with the key "NEWS_MODE" and the position.
            if (mAdvertItemShowListener != null) {
                mAdvertItemShowListener.reportItem("NEWS_MODE", position);
            }
        } else {
            tag.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind so the captured position matches the row now
        // shown. Taps do nothing while no ListItemClickListener is set.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.itemClick(position);
                }
            }
        });
        return view;
    }
}
