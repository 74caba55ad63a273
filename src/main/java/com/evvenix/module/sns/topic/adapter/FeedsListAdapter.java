/*
 * Shows a list of feed posts, turning each FeedsBean into a row that displays the author, time,
 * server and role, text, images, like and comment counts, and advert or recommendation extras.
 * getView inflates or reuses a row and caches its views in a ViewHolder stored as the row's tag.
 * It then applies theme colours, runs bindDataToView and attaches click listeners that forward
 * every tap to the IItemClickListener. Images use a cell size computed once from the screen width
 * in the constructor: one image is sized by its aspect ratio, and several go into a three-column
 * grid. Tapping a picture on a non-advert post opens ImagePagerActivity.
 */
package com.evvenix.module.sns.topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AdvertItemShowListener;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.UrlsBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.helper.UpDownCacheHelper;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.fragment.ViewHDImageFragment;
import com.evvenix.module.sns.topic.listener.IItemClickListener;
import com.evvenix.module.sns.topic.utils.FaceImgUtil;
import com.evvenix.module.sns.topic.utils.TopicStringUtil;
import com.evvenix.module.sns.topic.widget.LongClickLinkMovementMethod;
import com.evvenix.report.AvatarMaskManager;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.ImageLoaderUtil;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.support.transition.ImageTransitionUtil;
import com.evvenix.ui.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主题帖列表Adapter
 */
public class FeedsListAdapter extends AbstractAppListAdapter<FeedsBean> {

    /**
     * Optional; when set, getView reports each position it binds, passing an empty string as the
     * first argument.
     */
    private AdvertItemShowListener advertItemShowListener;

    /**
     * When true, a row whose bean has a non-empty recommend reason shows the reason, fan count and
     * follow button in place of time, server and role name.
     */
    private boolean isRecommend = false;

    /**
     * Bounds used by setSingleImage for landscape images: a ratio above 2.5 is capped at 2.5 cell
     * widths, and a ratio between 2 and 2.5 keeps one cell of height.
     */
    public static final float RATIO_SUPER_WIDE = 2.5f;

    public static final float RATIO_WIDE = 2;
    /**
     * Bounds used by setSingleImage for portrait images: a ratio below 0.4 is capped at 2.5 cells
     * tall, and a ratio between 0.4 and 0.5 keeps one cell of width.
     */
    public static final float RATIO_SUPER_LONG = 0.4f;
    public static final float RATIO_LONG = 0.5f;

    private static final int maxCountOne = 1000;
    private static final int maxCountThree = 10000;
    private static final double maxCountTwo = 10D;

    Context context;

    public void setAdvertItemShowListener(AdvertItemShowListener listener) {
        this.advertItemShowListener = listener;
    }

    /**
     * Filled once per inflated row and stored as the view's tag, so a recycled row skips
     * findViewById; getView inflates a fresh row whenever the tag is missing.
     */
    protected static class ViewHolder {
        LinearLayout item;
        View divier;
        ImageView topIcon;
        CircleImageView avatar;
        ImageView imgVipFlag;
        ImageView avatarFrame;
        ImageView gender;
        TextView username;
        TextView time;
        TextView serverName;
        TextView roleName;
        TextView topicContent;
        FrameLayout imagesLayout;
        GridLayout imagesGrid;
        ImageView imageSingle;

        RelativeLayout upLayout;
        TextView topicUp;
        RelativeLayout commentLayout;
        LinearLayout operationBar;
        TextView topicComment;
        TextView tvAdvertLabel;

        View div1;
        View div2;
        View div3;
        View recommendLayout;
        View divAttention;
        TextView recommendReason;
        TextView fansNum;
        TextView attention;
    }

    /**
     * Receives every row, avatar, like, follow and image tap; setListener calls it without a null
     * check, so the constructor must be given a non-null listener.
     */
    private IItemClickListener mItemClickListener;
    /**
     * Bounds are set once in the constructor because setCompoundDrawables draws with the
     * drawable's own bounds rather than its intrinsic size.
     */
    private Drawable mSupported;
    private Drawable mUnSupported;
    /**
     * Side of one image cell in pixels; keeps 100 if calculateImageSize throws.
     */
    private int mCellSize = 100;

    public FeedsListAdapter(Context context, IItemClickListener l) {
        super(context, new ArrayList<FeedsBean>());
        this.context = context;
        this.mItemClickListener = l;

        // Must run before any row is bound, since bindImagesData and setSingleImage size every
        // image from mCellSize.
        calculateImageSize();

        mSupported = mContext.getResources().getDrawable(R.drawable.global_up_p);
        mSupported.setBounds(0, 0, mSupported.getIntrinsicWidth(), mSupported.getIntrinsicHeight());

        mUnSupported = mContext.getResources().getDrawable(R.drawable.global_up_d);
        mUnSupported.setBounds(0, 0, mUnSupported.getIntrinsicWidth(), mUnSupported.getIntrinsicHeight());
    }

    public void setRecommend(boolean recommend) {
        this.isRecommend = recommend;
    }

    /**
     * Splits the screen width, less 12dp on each side, into three columns and subtracts 5dp of
     * spacing; e.g. 1080px at density 3 gives (1080 - 36 - 36) / 3 - 15 = 321.
     */
    private void calculateImageSize() {
        try {
            // A context that isn't an Activity throws ClassCastException here, which is caught
            // below and leaves mCellSize at 100.
            mCellSize = (UiUtils.getScreenWidth((Activity) mContext) - UiUtils.dip2px(mContext, 12) - UiUtils.dip2px(mContext, 12)) / 3 - UiUtils.dip2px(mContext, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the list by reference, not by copying, so later changes the caller makes to that
     * list appear in the adapter; null is ignored and the old data stays.
     */
    public void setDataList(List<FeedsBean> bean) {
        if (bean != null) {
            this.bean = bean;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends only posts whose id is not already in the list, comparing each incoming post with
     * every existing one; duplicates inside the incoming list itself are both kept, because only
     * the existing list is searched.
     */
    public void addDataList(List<FeedsBean> list) {
        if (list != null) {
            List<FeedsBean> result = new ArrayList<>();
            for (FeedsBean element : list) {
                for (FeedsBean feedsBean : bean) {
                    // Setting the loop variable to null marks the incoming post as a duplicate so
                    // the check below skips it.
                    if (element.getId().equals(feedsBean.getId())) {
                        element = null;
                        break;
                    }
                }
                if (element != null) {
                    result.add(element);
                }
            }
            bean.addAll(result);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any failure while binding is swallowed, and the row becomes an empty View with no
        // ViewHolder tag; such a view handed back for reuse is replaced by a new row.
        try {
            View view;
            final ViewHolder holder;
            // A convertView without a ViewHolder tag is the plain View returned on a failed bind
            // and cannot be reused.
            if (convertView == null || convertView.getTag() == null) {
                view = mInflater.inflate(R.layout.topic_listview_item, parent, false);
                holder = new ViewHolder();
                holder.item = (LinearLayout) view.findViewById(R.id.item);
                holder.divier = view.findViewById(R.id.divier);
                holder.topIcon = (ImageView) view.findViewById(R.id.top_icon);
                holder.avatar = (CircleImageView) view.findViewById(R.id.user_avatar);
                holder.imgVipFlag = (ImageView) UiUtils.findViewById(view,R.id.img_user_vip_flag);
                holder.avatarFrame = (ImageView) view.findViewById(R.id.avatar_frame);
                holder.gender = (ImageView) view.findViewById(R.id.gender);
                holder.username = (TextView) view.findViewById(R.id.user_name);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.serverName = (TextView) view.findViewById(R.id.server_name);
                holder.roleName = (TextView) view.findViewById(R.id.role_name);
                holder.topicContent = (TextView) view.findViewById(R.id.topic_content);
                // Set once per inflated row, since the movement method stays on the TextView when
                // the row is recycled.
                holder.topicContent.setMovementMethod(LongClickLinkMovementMethod.getInstance());
                holder.imagesLayout = (FrameLayout) view.findViewById(R.id.images_layout);
                holder.imagesGrid = (GridLayout) view.findViewById(R.id.images_grid);
                // Three columns gives up to three images per row; bindImagesData relies on this to
                // show four images as two rows of two.
                holder.imagesGrid.setColumnCount(3);
                holder.imageSingle = (ImageView) view.findViewById(R.id.image_single);
                holder.upLayout = (RelativeLayout) view.findViewById(R.id.up_layout);
                holder.topicUp = (TextView) view.findViewById(R.id.topic_up);
                holder.commentLayout = (RelativeLayout) view.findViewById(R.id.comment_layout);
                holder.operationBar = (LinearLayout) UiUtils.findViewById(view,R.id.topic_operation_bar);
                holder.tvAdvertLabel = (TextView) UiUtils.findViewById(view,R.id.advert_tv_tag);
                holder.topicComment = (TextView) view.findViewById(R.id.topic_comment);
                holder.div1 = view.findViewById(R.id.topic_list_div1);
                holder.div2 = view.findViewById(R.id.topic_list_div2);
                holder.div3 = view.findViewById(R.id.topic_list_div3);
                holder.divAttention = view.findViewById(R.id.attention_line);
                holder.recommendLayout = view.findViewById(R.id.layout_recommend_reason);
                holder.recommendReason = (TextView) view.findViewById(R.id.recommend_reason);
                holder.fansNum = (TextView) view.findViewById(R.id.fans_num);
                holder.attention = (TextView) view.findViewById(R.id.attention);
                view.setTag(holder);
                // Each touch on the row is handed to the advert helper, and any exception it
                // throws is ignored.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        try {
                            AppEngine.getInstance().getAdvertHelper().addClickPostion(motionEvent);
                        } catch (Exception e) {

                        }
                        // Returning false leaves the event unconsumed, so click listeners on the
                        // row and its children still fire.
                        return false;
                    }
                });
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Theme colours are applied on every bind, not only on inflate, so recycled rows pick
            // up a theme that changed after they were created.
            final TypedValue value = new TypedValue();
            ThemeUtil.setTextColor(R.attr.t_3, value, holder.topicContent);
            int color = ThemeUtil.getTextColor(context, R.attr.t_2, value);
            holder.topicUp.setTextColor(color);
            holder.topicComment.setTextColor(color);
            ThemeUtil.setBackGroundColor(R.attr.l_1, value, holder.div1);
            ThemeUtil.setBackGroundColor(R.attr.l_3, value, holder.div2);
            ThemeUtil.setBackGroundColor(R.attr.l_2, value, holder.div3);
            ThemeUtil.setBackGroundColor(R.attr.l_5, value, holder.divAttention);
            ThemeUtil.setBackGroundResource(R.attr.bg_list_item, value, holder.item);
            ThemeUtil.setBackGroundResource(R.attr.bg_list_item, value, holder.upLayout);
            ThemeUtil.setBackGroundResource(R.attr.bg_list_item, value, holder.commentLayout);

            final FeedsBean item = getItem(position);
            // Binding happens before listeners are set; the row is fully filled before the ad
            // listener is told about the position.
            bindDataToView(holder, item, position);

            if (advertItemShowListener != null) {
                advertItemShowListener.reportItem("", position);
            }

            // Listeners are replaced on every bind because a recycled row now shows a different
            // position and bean.
            setListener(holder, item, position);

            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new View(mContext);
    }

    /**
     * Avatar and username both lead to onUserAvatarClick, and the comment area leads to
     * onTopicItemClick like the row itself; each listener captures this bind's position and bean.
     */
    private void setListener(final ViewHolder holder, final FeedsBean bean, final int position) {
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onTopicItemClick(position);
            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onUserAvatarClick(position);
            }
        });

        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onUserAvatarClick(position);
            }
        });

        holder.upLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean.isUp() is read when the tap happens, so it reflects any change made to the
                // bean after binding.
                mItemClickListener.onTopicUpClick(holder.topicUp, position, bean.isUp());
            }
        });

        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onTopicItemClick(position);
            }
        });

        holder.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the follow state as it is at tap time, together with the tapped view.
                mItemClickListener.onAttention(position, bean.getIs_attention(), v);
            }
        });
    }

    /**
     * Sets every view's text and visibility explicitly on each bind, because a recycled row still
     * holds the previous post's state.
     */
    private void bindDataToView(ViewHolder holder, FeedsBean bean, int position) {
        if (bean.isSticky()) {
            holder.topIcon.setVisibility(View.VISIBLE);
        } else {
            holder.topIcon.setVisibility(View.GONE);
        }

        // The avatar loads asynchronously through Universal Image Loader with the shared avatar
        // options.
        ImageLoader.getInstance().displayImage(bean.getAvatar_url(), holder.avatar, GlobalDefine.avatarImageOption, new AnimateFirstDisplayListener());
        AvatarMaskManager.getInstance().loadMaskIcon(mContext, bean.getUserLogoFrameId(), holder.avatarFrame);
        //认证用户显示VIP标识
        if (bean.getCertification_title() == 1) {
            holder.imgVipFlag.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the flag's space, so the name does not shift
            // between certified and other users.
            holder.imgVipFlag.setVisibility(View.INVISIBLE);
        }
        holder.username.setText(bean.getUser_name());

        if (!TextUtils.isEmpty(bean.getPublish_time())) {
            holder.time.setText(DateUtils.newFriendlyTime(bean.getPublish_time()));
        } else {
            holder.time.setText("");
        }

        if (!TextUtils.isEmpty(bean.getService_area_name())) {
            holder.serverName.setText(bean.getService_area_name());
        } else {
            holder.serverName.setText("");
        }

        // Shows the career with a leading dash, e.g. "-Mage", or clears the text when there is no
        // bind info or no career.
        if (bean.getGameBindInfo() != null && !TextUtils.isEmpty(bean.getGameBindInfo().getCareer())) {
            holder.roleName.setText("-" + bean.getGameBindInfo().getCareer());
        } else {
            holder.roleName.setText("");
        }
        // swxf 显示绑定的游戏角色名
        if ("swxf".equals(GlobalDefine.APP_NAME)) {
            // In the swxf build the role name replaces the career text, without the dash.
            if (bean.getGameBindInfo() != null && !TextUtils.isEmpty(bean.getGameBindInfo().getRolename())) {
                holder.roleName.setText(bean.getGameBindInfo().getRolename());
            } else {
                holder.roleName.setText("");
            }
        }

        // An empty gender or "1" shows the male icon, and "2" shows the female icon.
        if (!TextUtils.isEmpty(bean.getGender()) && !bean.getGender().equals("1")) {
            if ("2".equalsIgnoreCase(bean.getGender())) {
                holder.gender.setImageResource(R.drawable.female);
            }
        } else {
            holder.gender.setImageResource(R.drawable.male);
        }

        //内容
        if (TextUtils.isEmpty(bean.getContent())) {
            holder.topicContent.setVisibility(View.GONE);
        } else {
            holder.topicContent.setVisibility(View.VISIBLE);
            // Newlines become spaces and "<br />" tags are dropped, so "a\nb<br />c" becomes "a
            // bc" before FaceImgUtil renders it with the post's topic relations.
            String text = bean.getContent().replaceAll("\n", " ").replaceAll("<br />", "");
            FaceImgUtil sub = new FaceImgUtil(context, holder.topicContent, text, bean.getDynamic_topic_relations());
            sub.loadText();
        }

        bindImagesData(holder, bean, position);

        // Runs before the up icon and count are chosen, so any flag or count it writes into the
        // bean is what this row shows.
        checkUpCache(bean);
        if (bean.isUp()) {
            holder.topicUp.setCompoundDrawables(mSupported, null, null, null);
        } else {
            holder.topicUp.setCompoundDrawables(mUnSupported, null, null, null);
        }

        // An empty count shows the label string instead of a number.
        if (!TextUtils.isEmpty(bean.getGood_count())) {
            holder.topicUp.setText(TopicStringUtil.formatNum(bean.getGood_count()));
        } else {
            holder.topicUp.setText(R.string.support);
        }

        if (!TextUtils.isEmpty(bean.getComment_count())) {
            holder.topicComment.setText(TopicStringUtil.formatNum(bean.getComment_count()));
        } else {
            holder.topicComment.setText(R.string.comments);
        }

        // Advert rows hide time, server and gender with INVISIBLE, which keeps the header layout,
        // and remove the like/comment bar entirely; the tag label shows only when tag_desc is
        // non-empty.
        if (bean.isAdvert()) {
            holder.time.setVisibility(View.INVISIBLE);
            holder.serverName.setVisibility(View.INVISIBLE);
            holder.gender.setVisibility(View.INVISIBLE);
            holder.operationBar.setVisibility(View.GONE);
            String tagTitle = bean.getTag_desc();
            if (!TextUtils.isEmpty(tagTitle)) {
                holder.tvAdvertLabel.setText(tagTitle);
                holder.tvAdvertLabel.setVisibility(View.VISIBLE);
            } else {
                holder.tvAdvertLabel.setVisibility(View.GONE);
            }
        } else {
            holder.time.setVisibility(View.VISIBLE);
            holder.serverName.setVisibility(View.VISIBLE);
            holder.gender.setVisibility(View.VISIBLE);
            holder.operationBar.setVisibility(View.VISIBLE);
            holder.tvAdvertLabel.setVisibility(View.GONE);
        }

        // This block runs after the advert block and sets the visibility of time, server name and
        // role name again; an advert's time and server name stay hidden. Keep this order if moving
        // either block.
        if (isRecommend && !TextUtils.isEmpty(bean.getRecommend_reason())) {
            holder.recommendLayout.setVisibility(View.VISIBLE);
            holder.attention.setVisibility(View.VISIBLE);
            holder.fansNum.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.GONE);
            holder.serverName.setVisibility(View.GONE);
            holder.roleName.setVisibility(View.GONE);

            holder.recommendReason.setText(bean.getRecommend_reason());
            // Fan count is shown after a fixed label, e.g. "粉丝: 120".
            holder.fansNum.setText("粉丝: " + bean.getFans());
            // An is_attention of 1 shows the followed style; any other value shows the follow
            // button.
            if (1 == bean.getIs_attention()) {
                holder.attention.setText("已关注");
                ThemeUtil.setTextColor(R.attr.t_7, holder.attention);
                holder.attention.setBackgroundResource(R.drawable.bt4_pressed);
            } else {
                holder.attention.setText("+ 关注");
                ThemeUtil.setTextColor(R.attr.t_4, holder.attention);
                holder.attention.setBackgroundResource(R.drawable.bt4_nomal);
            }
        } else {
            holder.recommendLayout.setVisibility(View.GONE);
            holder.attention.setVisibility(View.GONE);
            holder.fansNum.setVisibility(View.GONE);
            // Restores the header that the recommendation branch hides on recycled rows, while
            // keeping an advert's time and server name hidden.
            holder.time.setVisibility(bean.isAdvert() ? View.INVISIBLE : View.VISIBLE);
            holder.serverName.setVisibility(bean.isAdvert() ? View.INVISIBLE : View.VISIBLE);
            holder.roleName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes the bean's like flag and count in place, so the adjusted values also stay for later
     * binds and for the like click, which reads isUp() from the same bean.
     */
    private void checkUpCache(FeedsBean bean) {
        //本地缓存有点赞记录但数据未标记时，补上点赞状态和点赞数
        if (bean != null) {
            if (bean.isUp() || UpDownCacheHelper.getTopicCacheUpAction(bean.getId()) != 0) {
                // A post marked as liked whose count is empty or "0" is shown with a count of 1.
                if (bean.isUp() && (TextUtils.isEmpty(bean.getGood_count()) || "0".equals(bean.getGood_count()))) {
                    bean.setGood_count("1");
                }
            } else {
                if (!TextUtils.isEmpty(bean.getGood_count())) {
                    // A count that isn't an integer is left unchanged.
                    try {
                        bean.setGood_count(String.valueOf(Integer.parseInt(bean.getGood_count()) + 1));
                    } catch (Exception e) {
                    }
                } else {
                    bean.setGood_count("1");
                }
                bean.setIs_up("1");
            }
        }
    }

    /**
     * getImages() must not be null; with no images the whole image area is hidden, with one the
     * sized single view is used, and otherwise the grid is used.
     */
    private void bindImagesData(ViewHolder holder, FeedsBean bean, int position) {
        if (bean.getImages().isEmpty()) {
            holder.imagesLayout.setVisibility(View.GONE);
        } else {
            holder.imagesLayout.setVisibility(View.VISIBLE);
            // Full-size and thumbnail URLs are gathered in image order so that each cell's index
            // matches the pager's list.
            ArrayList<UrlsBean> url = new ArrayList<>();
            final ArrayList<String> smallUrls = new ArrayList<>();
            for (FeedsBean.FeedsImageBean feedsImageBean : bean.getImages()) {
                UrlsBean subUrl = new UrlsBean();
                subUrl.setUrl(feedsImageBean.getUrl());
                url.add(subUrl);
                smallUrls.add(feedsImageBean.getSmall_url());
            }

            int length = bean.getImages().size();
            if (length == 1) {
                holder.imageSingle.setVisibility(View.VISIBLE);
                holder.imagesGrid.setVisibility(View.GONE);
                ThemeUtil.setBackGroundColor(R.attr.b_1, holder.imageSingle);
                // The single view's listener is set through openImages with index 0 into the same
                // lists.
                setSingleImage(holder.imageSingle, bean.getImages().get(0));
                openImages(holder.imageSingle, 0, url, smallUrls, position);
            } else {
                holder.imageSingle.setVisibility(View.GONE);
                holder.imagesGrid.setVisibility(View.VISIBLE);

                // Grid children map to images as 0→0, 1→1, 2 hidden, 3→2, 4→3, and every child
                // from 5 on is hidden.
                if (length == 4) {
                    // 四张图时跳过第三格，按两行两列显示
                    for (int k = 0; k < holder.imagesGrid.getChildCount(); k++) {
                        ImageView img = (ImageView) holder.imagesGrid.getChildAt(k);
                        img.getLayoutParams().width = mCellSize;
                        img.getLayoutParams().height = mCellSize;
                        if (k == 2) {
                            img.setVisibility(View.GONE);
                        } else if (k < 2) {
                            img.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.displayImageBySaveNetworkForFeedsList(mContext, bean.getImages().get(k).getSmall_url(), img, mCellSize, mCellSize);
                            openImages(img, k, url, smallUrls, position);
                        } else if (k > 2 && k <= length) {
                            img.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.displayImageBySaveNetworkForFeedsList(mContext, bean.getImages().get(k - 1).getSmall_url(), img, mCellSize, mCellSize);
                            openImages(img, k - 1, url, smallUrls, position);
                        } else {
                            img.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Child k shows image k; children at or past the image count are hidden, and
                    // images beyond the grid's child count are not shown.
                    for (int k = 0; k < holder.imagesGrid.getChildCount(); k++) {
                        ImageView img = (ImageView) holder.imagesGrid.getChildAt(k);
                        img.getLayoutParams().width = mCellSize;
                        img.getLayoutParams().height = mCellSize;
                        if (k < length) {
                            img.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.displayImageBySaveNetworkForFeedsList(mContext, bean.getImages().get(k).getSmall_url(), img, mCellSize, mCellSize);
                            openImages(img, k, url, smallUrls, position);
                        } else {
                            img.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Integer.parseInt throws on a missing or non-numeric size, and getView's catch then returns
     * an empty row.
     */
    private void setSingleImage(ImageView img, FeedsBean.FeedsImageBean feedsImageBean) {
        int width = Integer.parseInt(feedsImageBean.getWidth());
        int height = Integer.parseInt(feedsImageBean.getHeight());

        float ratio = (float) width / (float) height;

        int finalWidth;
        int finalHeight;

        // With mCellSize 300, a square image becomes 600×600.
        if (width == height) {
            finalWidth = finalHeight = 2 * mCellSize;
        } else if (width > height) {
            // With mCellSize 300: 1000×300 (ratio 3.3) gives 750×300, 900×400 (2.25) gives
            // 675×300, and 800×600 (1.33) gives 600×450.
            if (ratio > RATIO_SUPER_WIDE) {
                finalHeight = mCellSize;
                finalWidth = (int) (finalHeight * RATIO_SUPER_WIDE);
            } else if (ratio > RATIO_WIDE) {
                finalHeight = mCellSize;
                finalWidth = (int) (finalHeight * ratio);
            } else {
                finalWidth = 2 * mCellSize;
                finalHeight = (int) (finalWidth / ratio);
            }
        } else if (width < height) {
            // With mCellSize 300: 200×1000 (0.2) gives 300×750, 450×1000 (0.45) gives 300×666, and
            // 600×800 (0.75) gives 450×600.
            if (ratio < RATIO_SUPER_LONG) {
                finalWidth = mCellSize;
                finalHeight = (int) (finalWidth / RATIO_SUPER_LONG);
            } else if (ratio < RATIO_LONG) {
                finalWidth = mCellSize;
                finalHeight = (int) (finalWidth / ratio);
            } else {
                finalHeight = 2 * mCellSize;
                finalWidth = (int) (finalHeight * ratio);
            }
        } else {
            finalWidth = finalHeight = 0;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) img.getLayoutParams();
        layoutParams.width = finalWidth;
        layoutParams.height = finalHeight;

        ThemeUtil.setBackGroundColor(R.attr.b_1, img);
        img.setLayoutParams(layoutParams);

        // The thumbnail is requested at the computed display size, not at the image's own size.
        ImageLoaderUtil.displayImageBySaveNetworkForFeedsList(mContext, feedsImageBean.getSmall_url(), img, finalWidth, finalHeight);
    }

    /**
     * adapterPosition must be a valid index into the adapter's list, since the advert check reads
     * that item on every bind.
     */
    private void openImages(final ImageView imageView, final int pos, final ArrayList<UrlsBean> list, final ArrayList<String> thumbList, final int adapterPosition) {
        ThemeUtil.setBackGroundColor(R.attr.b_1, imageView);
        // On an advert post, a tap on an image behaves like a tap on the row, so the pager is
        // never opened.
        if (getList().get(adapterPosition).isAdvert()) {
            //如果是广告，图片的点击跟文字的点击相同，只传出当前的Item位置
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogTool.i("Click image on advert item, just goto detail!");
                    mItemClickListener.onTopicItemClick(adapterPosition);
                }
            });
        } else {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The second argument is true only for a four-image post, matching the
                    // two-by-two grid.
                    ImageTransitionUtil.setTransitionFinderByItem(imageView, list.size() == 4);
                    File file = ViewHDImageFragment.getSdcardImg(list.get(pos).getUrl());

                    final ArrayList<String> imageUrls;
                    //大图已在sdcard里时，不传当前位置的缩略图
                    if (file.exists() && file.canRead() && thumbList != null) {
                        imageUrls = new ArrayList<>(thumbList);
                        imageUrls.set(pos, null);
                    } else {
                        imageUrls = thumbList;
                    }

                    // Stays false when the tag is missing or is not a Boolean, which leads to the
                    // plain navigation below.
                    boolean isLoaded = false;
                    try {
                        //tag可能为空或不是Boolean
                        isLoaded = (boolean) imageView.getTag(R.id.tag_image_loaded);
                    } catch (Exception e) {
                    }

                    // A loaded thumbnail gets a shared-element transition named for this position;
                    // otherwise the pager opens without a transition, and the last argument tells
                    // it which case applies. Both calls pass the view's current size and the same
                    // request code.
                    if (isLoaded) {
                        ActivityUtils.nextWithTransition((Activity) mContext,
                                ImagePagerActivity.createIntent(
                                        FeedsListAdapter.this.mContext,
                                        list,
                                        imageUrls,
                                        thumbList,
                                        pos,
                                        imageView.getWidth(),
                                        imageView.getHeight(),
                                        true),
                                imageView, ViewHDImageFragment.getTransitionName(imageView.getContext(), pos), 9001);
                    } else {
                        ActivityUtils.next((Activity) mContext, ImagePagerActivity.createIntent(
                                FeedsListAdapter.this.mContext,
                                list,
                                imageUrls,
                                thumbList,
                                pos,
                                imageView.getWidth(),
                                imageView.getHeight(),
                                false), 9001);
                    }
                }
            });
        }
    }

}
