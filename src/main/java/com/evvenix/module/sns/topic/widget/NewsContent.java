/*
 * Builds the header of a news detail page from a TopicContentBean: the constructor inflates the
 * layout, finds its views, binds the title, source and time, and shows or hides the video area. It
 * then runs the ContentDetail steps for the tag, web view, advert and theme. The fields it sets
 * but does not declare (mActivity, mTopicContentBean, mTopicContentListener, mShareManager,
 * mRootView, mVideoSrc, mTopicDao) are inherited, so the base-class methods read the same state.
 * After construction the owning screen pushes in recommended topics, the favourite state and the
 * hot-comments title through the public update methods, and these write into the same root view.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.advert.activity.AdvertFileUitl;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.UrlsBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.helper.TopicVideoPlayHelper;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.listener.IContentDetailListener;
import com.evvenix.share.ShareManager;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 资讯详情的正文：标题、来源与时间、视频、正文、收藏标记、文中插画广告（NEWS_DETAIL_MODE）、相关推荐、热门评论标题。
 */
public class NewsContent extends ContentDetail {

    /**
     * One key shared by all three advert calls in initAdvertView: the enabled check, the lookup of
     * cached data and the request for the next advert. All three therefore refer to the same
     * advert slot.
     */
    private static final String ADVERT_MODE = "NEWS_DETAIL_MODE";

    /**
     * There is one manager per header, built in the constructor with the hosting activity.
     * initAdvertView uses it to read the cached advert, open the advert's detail, report a show
     * event and request the next advert.
     */
    public AdvertManager advertManager;

    private TextView mTitle;
    private TextView mSource;
    private TextView mFav;
    private ImageView mAdvert;
    private LinearLayout mRecommends;
    private View mRecommendTitle;
    private View mHotCommentsTitle;
    private ImageView mPlay;
    /**
     * Flipped on every play-button tap and copied into the button's selected state. True means the
     * last tap asked for playback. It starts false.
     */
    private boolean mPlaying;

    public NewsContent(BaseActivity activity, TopicContentBean bean, IContentDetailListener listener, ShareManager shareManager) {
        mActivity = activity;
        mTopicContentBean = bean;
        mTopicContentListener = listener;
        mShareManager = shareManager;
        advertManager = new AdvertManager(activity);
        // The layout is inflated with no parent, so it is not attached here, and the root
        // element's layout params are not applied until mRootView is added to a container.
        mRootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.news_detail_header, null);
        mTitle = (TextView) mRootView.findViewById(R.id.news_title);
        mSource = (TextView) mRootView.findViewById(R.id.news_source);
        mFav = (TextView) mRootView.findViewById(R.id.news_fav);
        mAdvert = (ImageView) mRootView.findViewById(R.id.news_advert);
        mRecommends = (LinearLayout) mRootView.findViewById(R.id.news_recommends);
        mRecommendTitle = mRootView.findViewById(R.id.news_recommend_title);
        mHotCommentsTitle = mRootView.findViewById(R.id.hot_comments_title);
        mVideoSrc = (TextView) mRootView.findViewById(R.id.topic_video_src);
        mPlay = (ImageView) mRootView.findViewById(R.id.video_play);
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting playback is handed to the listener with STATUS_PLAY. Pausing acts
                // directly on the VideoView inside this header.
                mPlaying = !mPlaying;
                mPlay.setSelected(mPlaying);
                if (mPlaying) {
                    mTopicContentListener.onPlayClick(TopicVideoPlayHelper.STATUS_PLAY);
                } else {
                    ((VideoView) mRootView.findViewById(R.id.topic_video_view)).pause();
                }
            }
        });
        // These steps run only after every field above is set, because the base-class steps read
        // the shared fields. onThemeChange comes last so that its colours land on views that are
        // already bound.
        bindHeader();
        addAipaiTag();
        initWebView();
        initAdvertView();
        onThemeChange();
    }

    /**
     * bindHeader only sets values on existing views, so it can run again after every refresh
     * without adding anything. mTopicContentBean.getData() must be non-null.
     */
    private void bindHeader() {
        TopicContentBean.TopicContentDataBean data = mTopicContentBean.getData();
        mTitle.setText(data.getTitle());
        // A source of "Daily" gives "Daily  " followed by the friendly time, with two spaces
        // between them. A null source gives the time alone. An empty but non-null source still
        // adds the two spaces.
        String source = data.getSource() == null ? "" : data.getSource() + "  ";
        mSource.setText(source + DateUtils.newFriendlyTime(data.getPublish_time()));
        // The whole video block depends only on whether getVideo() is null. Its contents are not
        // checked here.
        mRootView.findViewById(R.id.video_layout).setVisibility(data.getVideo() == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refreshView(TopicContentBean bean) {
        // The base refresh runs first, and then the header is rebound. The header reads from the
        // mTopicContentBean field, not from the bean argument.
        super.refreshView(bean);
        bindHeader();
    }

    /**
     * The illustration advert: shown when its image is downloaded; asks for the next one each time.
     */
    public void initAdvertView() {
        // The advert is hidden first, so any failed check below leaves nothing visible, including
        // when this method is called again.
        mAdvert.setVisibility(View.GONE);
        // When adverts are disabled, the display is skipped, but the request for the next advert
        // at the end still runs.
        if (AdvertManager.getAdvertEnabled(ADVERT_MODE)) {
            // The same 1 is passed to requstAdvertData below, so the lookup and the request use
            // the same argument.
            final AdvertDetailBean advert = advertManager.getAdvertData(ADVERT_MODE, 1);
            if (advert != null && advert.getMaterials() != null && !advert.getMaterials().isEmpty()) {
                // Only the first material is used, and only if it is of image type with at least
                // one image. Any other material leaves the view hidden.
                MaterialsDetailBean material = advert.getMaterials().get(0);
                if (AdvertManager.MATERIALS_IMAGE.equals(material.getType()) && material.getImg() != null
                        && !material.getImg().isEmpty()) {
                    ImageDetailBean image = material.getImg().get(0);
                    String local = AdvertFileUitl.getLocalAdvertUri(image.getUrl());
                    // The image is shown only from a local copy. An empty local URI leaves the
                    // view hidden, and nothing in this method downloads the file.
                    if (!TextUtils.isEmpty(local)) {
                        mAdvert.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(local, mAdvert);
                        mAdvert.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                advertManager.goToAdvertDetail(mActivity, advert);
                            }
                        });
                        // The show event is reported only on the path where the advert has
                        // actually been made visible.
                        advertManager.reportShowEvent(advert);
                    }
                }
            }
        }
        // This request runs on every path, whether or not an advert was enabled, found or shown.
        advertManager.requstAdvertData(ADVERT_MODE, 1);
    }

    public void updateHotCommentsTitle() {
        // Nothing in this class hides the title again once it is shown.
        mHotCommentsTitle.setVisibility(View.VISIBLE);
    }

    public void updateRecommends(List<TopicBean> recommends) {
        // The old rows are removed first, so repeated calls replace the list instead of stacking
        // rows. The title is hidden for both a null list and an empty list.
        mRecommends.removeAllViews();
        mRecommendTitle.setVisibility(recommends == null || recommends.isEmpty() ? View.GONE : View.VISIBLE);
        if (recommends == null) {
            return;
        }
        for (final TopicBean topic : recommends) {
            TextView row = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_news_recommend_title, mRecommends, false);
            row.setText(topic.getTitle());
            // Each row is coloured when it is created, because onThemeChange only recolours rows
            // that already exist.
            ThemeUtil.setTextColor(R.attr.t_1, row);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                    // The tapped topic's id is passed to NewsDetailActivity under the extra key
                    // "topic_id".
                    intent.putExtra("topic_id", topic.getId());
                    ActivityUtils.next(mActivity, intent);
                }
            });
            mRecommends.addView(row);
        }
    }

    /** The favourite mark: the user has (fav) or has not saved this news. */
    public void updataSelectIcon(boolean fav) {
        // The selected state drives the view's selector drawables and colours. The text switches
        // between two string resources.
        mFav.setSelected(fav);
        mFav.setText(fav ? R.string.news_fav_on : R.string.news_fav_off);
    }

    @Override
    protected void doShareReport() {
        // The DAO is created lazily on the first share report and then reused for later ones.
        if (mTopicDao == null) {
            mTopicDao = new TopicDao(mActivity);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[type]", "news");
        // The report carries only params[type] = news, sent with request code 0.
        mTopicDao.shareReport(params, 0);
    }

    @Override
    protected void onJsImageClick(String clicked_url, JSONObject img_json) {
        // Each image URL in the news is wrapped in a UrlsBean, and the pager starts at the clicked
        // URL's position. For example, with urls [a, b, c], clicking b gives index 1. A URL that
        // is not in the list gives -1 from indexOf, and that value is passed on unchanged. A null
        // clicked URL or a null list does nothing.
        ArrayList<String> urls = mTopicContentBean.getData().getImage_urls();
        if (clicked_url == null || urls == null) {
            return;
        }
        ArrayList<UrlsBean> images = new ArrayList<UrlsBean>();
        for (String url : urls) {
            UrlsBean bean = new UrlsBean();
            bean.setUrl(url);
            images.add(bean);
        }
        postStartImagePagerActivity(images, urls.indexOf(clicked_url), img_json);
    }

    @Override
    public void onThemeChange() {
        // The base colours are applied first and then this header's own views. The loop assumes
        // every child of mRecommends is a TextView, which holds as long as only updateRecommends
        // adds rows.
        super.onThemeChange();
        ThemeUtil.setTextColor(R.attr.t_1, mTitle);
        ThemeUtil.setTextColor(R.attr.t_2, mSource);
        ThemeUtil.setTextColor(R.attr.t_2, mVideoSrc);
        ThemeUtil.setTextColor(R.attr.t_7, mFav);
        for (int i = 0; i < mRecommends.getChildCount(); i++) {
            ThemeUtil.setTextColor(R.attr.t_1, (TextView) mRecommends.getChildAt(i));
        }
    }
}
