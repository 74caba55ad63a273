/*
 * Shows one tag's recommended topics in a pull-to-refresh list, under a header with an
 * auto-scrolling banner and, for the fragment at position 0, an optional template view. Loading is
 * lazy: the first banner and list requests go out only once the view is built and the fragment is
 * visible. Responses come back through onSuccess by request code: 100 for list pages, 103 for
 * banner adverts, 104 for a topic's like count. Feed adverts from AdvertManager are wrapped as
 * TopicBean rows and inserted into each page, and advertMapNews records which row holds which
 * advert so that show reports and clicks can find it. Paging is driven by mLastId: "0" loads a
 * first page that replaces the list, and any other id appends.
 */
package com.evvenix.module.sns.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.advert.activity.AdvertFileUitl;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.advert.bean.TxtDetailBean;
import com.evvenix.base.AdvertItemShowListener;
import com.evvenix.base.AppEngine;
import com.evvenix.base.DataObserverListener;
import com.evvenix.base.DataObserverManager;
import com.evvenix.base.EntranceEnum;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.AdvertBean;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.adapter.RecommendListAdapter;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.GameDao;
import com.evvenix.support.lib.autoScrollViewpager.AutoScrollViewPager;
import com.evvenix.support.lib.autoScrollViewpager.ImagePagerAdapter;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.TabRefreshable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the listener for both DAOs, for advert show events from the list and banner adapters,
 * for data observer updates and for retry taps on the list.
 */
public class NewsListFragment extends AbstractListFragment<TopicListBean> implements AdvertItemShowListener,
        DataObserverListener, IRequestStatusListener, IPullToRefreshRetryListener, TabRefreshable {

    /**
     * Number of feed advert slots asked for in each NEWS_MODE advert request.
     */
    private static final int            LIST_SIZE      = 20;
    private static int                  listSize;

    public static final String          TAG            = "NewsListFragment";

    // topic type
    public static final String          TYPE_TOPIC     = "1";
    public static final String          TYPE_NEWS      = "2";
    public static final String          TYPE_NOTICE    = "3";
    public static final String          TYPE_MATCH     = "6";
    private static final String         TYPE_ALL       = "0";
    /**
     * Latest list response; after a paged load its data is replaced by the adapter's full list, so
     * getList() reflects every row on screen.
     */
    private TopicListBean               mTopicListBean = null;

    private TopicDao                    mTopicDao      = null;
    private RecommendListAdapter        mRecommendListAdapter = null;

    /**
     * Tag id sent as params[tagId]; it comes from the "id" argument and stays TYPE_ALL when no
     * arguments are given.
     */
    private String     mTag           = TYPE_ALL;
    /**
     * Row whose like count was last requested by updateUpDownStatus; the 104 response updates this
     * row.
     */
    private int         mCurrPos      = 0;
    /**
     * Position from the "pos" argument; only position 0 simulates advert data and shows the news
     * template.
     */
    private int         mPos;

    // tag
    public static final String          TAG_ALL       = "0";

    /**
     * In-flight guards: while true, initRecommendList and initAdvertList send nothing. They are
     * cleared on success, on a null result and on error.
     */
    private boolean                     mFetchingList  = false;
    private boolean                     mFetchingAdvert = false;

    private AutoScrollViewPager         viewPager;
    private LinearLayout                mOvalLayout;
    private View                        mHeaderView;
    private ImagePagerAdapter           mImagePagerAdapter;
    private View mRootView;

    //懒加载
    private boolean isVisible = false;
    private boolean isPrepared = false;

    /**
     * Banner items, passed to ImagePagerAdapter at creation and afterwards cleared and refilled in
     * place, followed by notifyDataSetChanged.
     */
    private ArrayList<AdvertBean>       mAdvertBeans     = new ArrayList<AdvertBean>();
    /**
     * Banner slot position mapped to its advert detail; the banner click handler looks adverts up
     * here.
     */
    private SparseArray<AdvertDetailBean> advertMapBanner = new SparseArray<AdvertDetailBean>();;
    /**
     * Absolute list row (startPos plus index in the page) mapped to the advert shown there;
     * reportItem and gotoDetailPage look it up by row.
     */
    private SparseArray<AdvertDetailBean> advertMapNews = new SparseArray<AdvertDetailBean>();;

    /**
     * Last banner advert detail fetched in setAdvertAdapter; every banner show event reports this
     * one.
     */
    private AdvertDetailBean advertDetailBean;
    
    private RelativeLayout newsTemplateLayout;
    private GameDao mGameDao;
    private AdvertDataBean mAdvertListDataBean;
    private AdvertManager advertManager;
    private View temlateView;
    
    /**
     * UCM value of f_switch_news_template that turns the template view on.
     */
    private static final String NEWS_PEMPLATE_ON = "1";
    /**
     * Time of the last accepted list click, used to drop clicks that come less than 700 ms later.
     */
    private long itemclickTime = 0l;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // Both DAOs report back to this fragment's onStart, onSuccess and onError, so request
        // codes must stay distinct between them.
        mTopicDao = new TopicDao(getActivity());
        mTopicDao.setListener(this);
        mGameDao = new GameDao(getActivity());
        mGameDao.setListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTag = bundle.getString("id");
            mPos = bundle.getInt("pos");

        }
        advertManager = new AdvertManager(getActivity());
        // Registered here and removed in onDestroy; while registered, observerUpData can rebuild
        // the template view.
        DataObserverManager.getInstance().add(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        // The header is inflated in onCreateView, which runs before this method, and is added
        // before buildListAdapter sets the adapter.
        getListView().addHeaderView(mHeaderView);
        getListView().setDividerHeight(0);
        mPullRefreshListView.setOnPullRefreshRetryListener(this);
        buildListAdapter();
        advertManager.initPreLoadListener(mPullRefreshListView, "NEWS_MODE");
        //引入懒加载机制
        isPrepared = true;
        onLazyLoad();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything in the header is built before super.onCreateView, so onViewCreated can add it
        // to the list.
        mHeaderView = inflater.inflate(R.layout.topic_advert_header_layout, null);
        viewPager = (AutoScrollViewPager) mHeaderView.findViewById(R.id.viewpager);
        newsTemplateLayout = (RelativeLayout) mHeaderView.findViewById(R.id.news_template_layout);
        mOvalLayout = (LinearLayout) mHeaderView.findViewById(R.id.vb);
        ImageView del_adv = (ImageView) mHeaderView.findViewById(R.id.del_adv);
        del_adv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Hides the whole header, banner and template view alike, until the view is built
                // again.
                mHeaderView.setVisibility(View.GONE);
            }
        });
        mImagePagerAdapter = new ImagePagerAdapter(getActivity(), mAdvertBeans);
        // Looping stays off until setAdvertAdapter has banners to show, and is turned on there.
        mImagePagerAdapter.setInfiniteLoop(false);
        viewPager.setAdapter(mImagePagerAdapter);
        mImagePagerAdapter.setAdvertItemShowListener(this,"FLASH_BOX_MODE");
        mImagePagerAdapter.notifyDataSetChanged();
        if (mPos == 0)
        {
            // Only the first fragment (position 0) runs this simulated advert request and may host
            // the template view.
            advertManager.simulateRequstAdvertData("NEWS_MODE", LIST_SIZE);
            if (NEWS_PEMPLATE_ON.equals(UcmManager.getInstance().getConfig("f_switch_news_template")))
            {
                temlateView = AppEngine.getInstance().getTemplateHelper()
                        .getTemplateView(EntranceEnum.NEWS);
                if (newsTemplateLayout != null)
                {
                    newsTemplateLayout.addView(temlateView);
                }
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    @Override
    public void observerUpData(String key)
    {
        // Same rule as onCreateView: position 0 with the switch on, once the layout exists.
        if (mPos != 0 || newsTemplateLayout == null
                || !NEWS_PEMPLATE_ON.equals(UcmManager.getInstance().getConfig("f_switch_news_template")))
        {
            return;
        }
        temlateView = AppEngine.getInstance().getTemplateHelper()
                .getTemplateView(EntranceEnum.NEWS);
        // Clearing first replaces the old template view instead of stacking a second one beside
        // it.
        newsTemplateLayout.removeAllViews();
        newsTemplateLayout.addView(temlateView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreate and onViewCreated; onLazyLoad then does nothing
        // because isPrepared is still false.
        isVisible = isVisibleToUser;
        onLazyLoad();
    }
    /**
     * Each request goes out once per fragment: the banner only while no banner data exists, the
     * list and feed adverts only while no list exists, so showing the tab again does not refetch.
     */
    private void onLazyLoad() {

        if (isVisible && isPrepared) {
            if (mAdvertListDataBean == null)
            {
                initAdvertList(true);
            }

            if (mTopicListBean == null) {
                initRecommendList(mLastId, mTag, true);
                if(advertManager != null){
                    advertManager.requstAdvertData("NEWS_MODE", LIST_SIZE);
                }
            }
        }

    }

    /**
     * Requests the banner list for position topic_top under code 103; the response lands in
     * onSuccess and then in setAdvertAdapter.
     */
    private void initAdvertList(final boolean showProgress)
    {
        if (!mFetchingAdvert)
        {
            mFetchingAdvert = true;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("params[position]", "topic_top");
            mGameDao.getHeroAdvertList(map, 103, showProgress, "NewsListFragment");
        }
    }





    /**
     * Turns a feed advert into a list row, or returns null when its first material is not a feed
     * or lacks a cover image or title. The caller must make sure getMaterials() is non-empty,
     * because get(0) is called before the try block.
     */
    @Nullable
    private TopicBean wrapMaterialToTopicBean(AdvertDetailBean detailBean) {

        TopicBean topicBean = null;

        MaterialsDetailBean materialsDetailBean = detailBean.getMaterials().get(0);

        try{

            if(materialsDetailBean != null){
                String materialType;
                materialType = materialsDetailBean.getType();
                List<TxtDetailBean> txts = null;
                String localImg = "";
                String title = "";

                // Only the first feed is read. Scanning its images and texts keeps the last entry
                // whose name matches, the cover image giving the local URI and the text giving the
                // title.
                if(AdvertManager.MATERIALS_FEEDS.equals(materialType)){
                    txts = materialsDetailBean.getFeeds().get(0).getTxts();
                    List<ImageDetailBean> imgs= materialsDetailBean.getFeeds().get(0).getImgs();

                    for(ImageDetailBean imageDetailBean : imgs){
                        String fileName = imageDetailBean.getName();
                        if("封面".equals(fileName)){
                            localImg = AdvertFileUitl.getLocalAdvertUri(imageDetailBean.getUrl());
                        }
                    }

                    for(TxtDetailBean txtDetailBean : txts){
                        if("标题".equals(txtDetailBean.getName())){
                            title = txtDetailBean.getContent();
                        }
                    }
                }

                // Both the local image and the title are needed. Without either, null is returned
                // and the advert is skipped.
                if(!TextUtils.isEmpty(localImg) && !TextUtils.isEmpty(title)){
                    topicBean = new TopicBean();
                    topicBean.setTitle(title);

                    ArrayList<String> covers = new ArrayList<>();
                    covers.add(localImg);
                    topicBean.setRecommend_covers(covers);

                    // Types "gdt" and "4" mark a row as an inserted advert; loadOldMsg and
                    // gotoDetailPage test for exactly these two values.
                    if("gdt".equals(detailBean.getProvider())){
                        topicBean.setType("gdt");
                    }else{
                        topicBean.setType("4");
                    }
                    topicBean.setTag_desc(detailBean.getTag_desc());
                    // A provisional unique id. insertAdvertDataIntoList replaces it with the
                    // preceding row's id whenever there is one.
                    topicBean.setId(System.currentTimeMillis()+"");
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return topicBean;
    }

    // requests the recommend list of the given tag, starting after lastId
    private void initRecommendList(String lastId, String tag, boolean showProgress) {
        if (!mFetchingList) {
            mFetchingList = true;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("params[tagId]", tag);
            map.put("params[lastId]", lastId);
            // Code 100 routes the response to the list branch of onSuccess; mFetchingList stays
            // set until that response, a null result or an error.
            mTopicDao.getRecommendList(map, 100, showProgress);
        }

    }

    @Override
    protected void buildListAdapter() {
        mRecommendListAdapter = new RecommendListAdapter(getActivity());
        mRecommendListAdapter.setAdvertItemShowListener(this);
        mRecommendListAdapter.setItemClickLitener(new RecommendListAdapter.ListItemClickListener() {
            @Override
            public void itemClick(final int pos) {
                long mTime = System.currentTimeMillis();
                // Debounce example: clicks at 1000 and 1500 ms give 500 < 700, so the second is
                // dropped; a click at 1800 ms passes.
                if (mTime-itemclickTime >= 700L)
                {
                    itemclickTime = mTime;
                    gotoDetailPage(pos);
                }

            }
        });
        mPullRefreshListView.setAdapter(mRecommendListAdapter);

    }

    /**
     * Reports the show event of the advert at the given position.
     * @param feed_type
     * @param pos
     */
    @Override
    public void reportItem(String feed_type, int pos)
    {
        // pos must be the same absolute row used as the key in advertMapNews. For a row without an
        // advert, get returns null and that null is what gets reported.
        if ("NEWS_MODE".equals(feed_type))
        {
            if (advertManager != null && advertMapNews != null)
            {
                advertManager.reportShowEvent(advertMapNews.get(pos));
            }

        }else if ("FLASH_BOX_MODE".equals(feed_type))
        {
            // Banner shows report the last detail fetched in setAdvertAdapter, whatever pos is.
            advertManager.reportShowEvent(advertDetailBean);
        }
    }

    @Override
    protected void initTitle(View view) {

    }

    @Override
    protected void loadNewMsg() {
        // Resetting the cursor to "0" makes onSuccess treat the response as a first page, which
        // replaces the list and clears advertMapNews.
        mLastId = TAG_ALL;
        initAdvertList(false);
        initRecommendList(mLastId, mTag, false);
        if(advertManager != null){
            advertManager.requstAdvertData("FLASH_BOX_MODE");
            advertManager.requstAdvertData("NEWS_MODE",LIST_SIZE,true);
        }
    }

    @Override
    protected void loadOldMsg() {
        // Older items are fetched only when rows already exist. With an empty list there is no
        // cursor to continue from.
        if (mTopicListBean != null && mTopicListBean.getSize() > 0) {
            mPullRefreshListView.showFooterView();

            TopicBean topicBean = mTopicListBean.getItem(mTopicListBean.getSize() - 1);
            if (topicBean != null) {
                // If the last item is an inserted advert, its id is borrowed or made up. The item
                // before it gives the real paging cursor; an advert alone loads from the start.
                if("4".equals(topicBean.getType()) || "gdt".equals(topicBean.getType())){
                    mLastId = mTopicListBean.getSize() > 1 ? mTopicListBean.getItem(mTopicListBean.getSize() - 2).getId() : TAG_ALL;
                }else{
                    mLastId = topicBean.getId();
                }
                initRecommendList(mLastId, mTag, false);
            }
        }
    }

    @Override
    protected void listViewItemClick(AdapterView list, View view, int pos, long id) {
    }

    @Override
    public TopicListBean getList() {
        return mTopicListBean;
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {

        if(!isAdded()){
            return;
        }

        // A null result still clears the matching in-flight flag, so the next refresh or page can
        // be requested.
        if (result == null) {
            if (requestCode == 100) {
                mFetchingList = false;
                mPullRefreshListView.onRefreshComplete();
            } else if(requestCode == 103){
                mFetchingAdvert = false;
            }
            return;
        }
        switch (requestCode) {
            case 100:
                try {
                    mFetchingList = false;
                    mPullRefreshListView.onRefreshComplete();
                    // After any list response, pulling works only from the top; older pages come
                    // through loadOldMsg.
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    List<TopicBean> nweList = ((TopicListBean) result).getData();
                    mTopicListBean = (TopicListBean) result;

                    // Any cursor other than "0" means a later page. Adverts are inserted with
                    // startPos equal to the rows already shown, then the page is appended.
                    if (!TAG_ALL.equals(mLastId) && mTopicListBean != null) {
                        if (nweList.isEmpty()) {
                            mPullRefreshListView.showNoMoreFooterView();
                        } else {
                            insertAdvertDataIntoList(nweList, mRecommendListAdapter.getList().size());
                            mRecommendListAdapter.addDataList(nweList);
                        }
                        // Copies the adapter's full list back into mTopicListBean, so getList(),
                        // loadOldMsg and gotoDetailPage index the same rows the user sees.
                        mTopicListBean.getData().clear();
                        mTopicListBean.getData().addAll(mRecommendListAdapter.getList());
                        return;
                    }

                    // A first page starts the row-to-advert map over, since every row index is
                    // counted again from 0.
                    advertMapNews.clear();
                    insertAdvertDataIntoList(mTopicListBean.getData(),0);

                    // Only once adverts have been inserted is emptiness checked, so a page holding
                    // nothing but adverts is still shown. The empty view uses the night or day
                    // image to match the theme.
                    if(mTopicListBean == null || mTopicListBean.getData() == null || mTopicListBean.getData().size() == 0){

                        if(ThemeUtil.isNight()){
                            mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.no_data_night,
                                    getActivity().getString(R.string.topic_empty)));
                        }else{
                            mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.no_data,
                                    getActivity().getString(R.string.topic_empty)));
                        }

                        return;

                    }

                    // The new data is handed to the adapter through the list view's message queue
                    // rather than straight from the callback.
                    mPullRefreshListView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mRecommendListAdapter.setDataList(mTopicListBean.getData());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 103:
                try {
                    mFetchingAdvert = false;
                    // Stored so that onLazyLoad does not request the banner again, then the banner
                    // is rebuilt from it.
                    mAdvertListDataBean = (AdvertDataBean) result;
                    setAdvertAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 104:
            try {
                TopicActionBean bean = (TopicActionBean) result;
                try {
                    // A like count that is not a number throws here and is caught, and the row
                    // stays unchanged.
                    int upCount = Integer.parseInt(bean.getData().getGood_count());
                    updateActionsToItem(mCurrPos, bean.getData().had_good(), upCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

                default:
                    break;
            }
    }

    /**
     * Positions from AdvertManager count from the top of the whole list. startPos is how many rows
     * are shown before nweList. Example: startPos 20, a page of 20, position 25. That gives index
     * 5 in the page, and advert number i+1 takes the id of the page item at index 4. A negative
     * position means the top: on the first page it passes the range check and maps to index 0.
     */
    private void insertAdvertDataIntoList(List<TopicBean> nweList,int startPos) {

        if(advertManager == null || !AdvertManager.getAdvertEnabled("NEWS_MODE")){
            return;
        }

        // nweList grows with every insertion, so later positions are checked against the list
        // including adverts already added.
        int position[] = advertManager.getAdvertPositionInt("NEWS_MODE");
        if(position != null){
            for (int i=0;i<position.length;i++){
                int insertPosition = position[i];

                // Example: startPos 0, size 20, position 3 passes, giving index 3. With startPos
                // 20, position 3 fails and is left for the first page.
                if((insertPosition < 0 && startPos == 0) || (insertPosition >= startPos && insertPosition <= (nweList.size() + startPos))){
                    // The advert for slot i is asked for with index i+1.
                    AdvertDetailBean detailBean = advertManager.getAdvertData("NEWS_MODE",i+1);
                    if(detailBean != null){
                        if(detailBean.getMaterials() != null && detailBean.getMaterials().size()>0){
                            TopicBean topicBean = wrapMaterialToTopicBean(detailBean);

                            insertPosition = insertPosition - startPos;
                            if(insertPosition < 0){
                                insertPosition = 0;
                            }

                            // Example: index 3 takes the id of nweList[2], so the advert row
                            // carries the id of the row above it.
                            if(topicBean != null && insertPosition >= 1 && nweList.size() > insertPosition - 1){
                                String preId = nweList.get(insertPosition - 1).getId();
                                topicBean.setId(preId);
                            }

                            // An index inside the page inserts before that row, and an index equal
                            // to the size appends. Either way the advert is recorded under its
                            // absolute row.
                            if(topicBean != null && insertPosition >= 0 && insertPosition < nweList.size()){
                                nweList.add(insertPosition,topicBean);
                                advertMapNews.put(startPos + insertPosition,detailBean);
                            }else if (topicBean != null && insertPosition >= 0 && insertPosition == nweList.size()){
                                nweList.add(topicBean);
                                advertMapNews.put(startPos + insertPosition,detailBean);
                            }
                        }
                    }
                }

            }
        }

    }

    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            case 100: {
                // The loading view appears only for the first load; later pages and refreshes keep
                // the current list on screen.
                if (mTopicListBean == null) {
                    mPullRefreshListView.onStart(mLoadingView, "" + mLastId);
                }
                break;
            }
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {

        switch (requestCode) {
            case 100:
                mFetchingList = false;
                // Shows the retry view, which calls back into onRequestRetry or
                // onRequestLoadMoreRetry, and marks the footer as failed.
                mPullRefreshListView.onFailure(mRetryView, this, mLastId);
                mPullRefreshListView.showLoadFailFooterView();
                break;
            case 103:
                mFetchingAdvert = false;
                break;
            default:
                break;
        }
    }

    /**
     * Updates the like count of one row in place, without rebuilding the adapter. The bean's count
     * is changed only when the row is on screen.
     */
    private void updateActionsToItem(int position, boolean up, int upCount) {
        if (position < getList().getData().size()) {
            TopicBean topicBean = getList().getData().get(position);
            if (topicBean == null) {
                return;
            }
            // Visible positions count header rows, so the header count is taken away to compare
            // them with a data index.
            boolean visiable = position >= (getListView().getFirstVisiblePosition() - getListView()
                    .getHeaderViewsCount())
                    && position <= getListView().getLastVisiblePosition() - getListView().getHeaderViewsCount();
            if (!visiable) {
                return;
            }

            int firstPos = getListView().getFirstVisiblePosition() - getListView().getHeaderViewsCount();
            View convertView = getListView().getChildAt(position - firstPos);
            TextView topCountText = (TextView) convertView.findViewById(R.id.up_count);
            topicBean.setGood_count(String.valueOf(upCount));
            if (upCount > 0) {
                topCountText.setVisibility(View.VISIBLE);
                // The count is shown after a fixed prefix and hidden when it is 0 or less.
                topCountText.setText("赞 " + String.valueOf(upCount));
            } else {
                topCountText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the banner: items from the server list first, then one FLASH_BOX_MODE advert per
     * configured position. The pager, the dots and auto-scroll follow the result.
     */
    private void setAdvertAdapter(){
        if (mAdvertBeans != null) {
            mAdvertBeans.clear();
        }
        if (mAdvertListDataBean.getData() != null && mAdvertListDataBean.getData().getList() != null) {
            mAdvertBeans.addAll(mAdvertListDataBean.getData().getList());
        }

        if(advertManager != null && AdvertManager.getAdvertEnabled("FLASH_BOX_MODE")){
            int intPositions[] = advertManager.getAdvertPositionInt("FLASH_BOX_MODE");
            if(intPositions != null && intPositions.length > 0){

                advertMapBanner.clear();

                for(int i=0;i<intPositions.length;i++){

                    int position = intPositions[i];

                    // On every pass, index 0 is what gets asked for, and the field keeps whichever
                    // detail was fetched last.
                    advertDetailBean = advertManager.getAdvertData("FLASH_BOX_MODE",0);
                    if(advertDetailBean != null){
                        if(advertDetailBean.getMaterials() != null && advertDetailBean.getMaterials().size()>0){

                            AdvertBean advertBean = wrapMaterialToBannerAdvert(advertDetailBean.getMaterials().get(0));

                            // A negative position becomes 0. A position past the end appends, so
                            // position 9 in a list of 3 lands at index 3.
                            position = position<0?0:position;

                            if(advertBean != null && position >= 0) {
                                advertMapBanner.put(position, advertDetailBean);
                                if(position<mAdvertBeans.size()){
                                    mAdvertBeans.add(position,advertBean);
                                }else{
                                    mAdvertBeans.add(advertBean);
                                }
                            }else{
                                // Logs an advert that has no usable local image; it is left out of
                                // the banner.
                                LogTool.e(String.format("Advert data ignored! position=%s, data=%s", position, advertBean));
                            }
                        }
                    }
                }
            }
        }

        if (mAdvertBeans == null || mAdvertBeans.isEmpty()) {
            viewPager.setVisibility(View.GONE);
            mOvalLayout.setVisibility(View.GONE);

        } else {
            viewPager.setVisibility(View.VISIBLE);
            mOvalLayout.setVisibility(View.VISIBLE);
            mImagePagerAdapter.setAdvertClickListener(new ImagePagerAdapter.AdvertClickListener() {
                @Override
                public void onClick(int pos, AdvertBean advertBean) {
                    if(advertManager == null || getActivity() == null || advertMapBanner == null){
                        return;
                    }

                    // SparseArray keys are kept in ascending order, so the scan finds the smallest
                    // key greater than pos. Example: keys {0, 2}: pos 1 gives 2, and pos 2 finds
                    // none and uses 2 itself. A key with no advert yields null.
                    int position=0;
                    boolean find = false;
                    for(int i=0;i<advertMapBanner.size();i++){
                        position = advertMapBanner.keyAt(i);
                        if(position > pos){
                            find = true;
                            break;
                        }
                    }

                    if(!find){
                        position = pos;
                    }
                    advertManager.goToAdvertDetail(getActivity(),advertMapBanner.get(position));
                }

            });
            // Looping starts only now, when at least one banner exists.
            mImagePagerAdapter.setInfiniteLoop(true);
            mImagePagerAdapter.notifyDataSetChanged();
            setOvalLayout(mOvalLayout, R.layout.news_advert_point, R.id.ad_item_v,
                    R.drawable.news_advert_dot_p, R.drawable.news_advert_dot_d);
            viewPager.setInterval(2500);
            viewPager.startAutoScroll();
        }
    }

    /**
     * Turns an image material into a banner item pointing at its locally cached file. Other
     * material types, a missing image or an empty path give null.
     */
    private AdvertBean wrapMaterialToBannerAdvert(MaterialsDetailBean materialsDetailBean){

        AdvertBean advertBean = null;

        try{

            if(materialsDetailBean != null){
                String type = materialsDetailBean.getType();

                String localPath = null;

                if(AdvertManager.MATERIALS_IMAGE.equals(type)){
                    ImageDetailBean bean = materialsDetailBean.getImg().get(0);
                    if(bean != null){
                        localPath = AdvertFileUitl.getLocalAdvertUri(bean.getUrl());
                    }
                }

                if(!TextUtils.isEmpty(localPath)){
                    advertBean = new AdvertBean();
                    advertBean.setImage_url(localPath);
                    // Redirect type "advert" marks the banner item as an advert.
                    advertBean.setRedirect_type("advert");
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return advertBean;
    }

    public void refreshing() {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setRefreshing(true);
        }
    }

    /**
     * Out-of-range positions and a missing list are ignored. Otherwise the position is kept in
     * mCurrPos for the 104 response and that topic's actions are requested.
     */
    public void updateUpDownStatus(int position) {
        if (getList() == null || getList().getData() == null || getList().getData().size() <= position) {
            return;
        }
        mCurrPos = position;
        TopicBean topicBean = getList().getData().get(position);
        String id = topicBean.getId();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("params[topicId]", id);
        mTopicDao.fetchTopicActions(map, 104, false, true);
    }

    // click to go detail page


    private void gotoDetailPage(int pos){
        // pos indexes getList().getData(), which matches the adapter's rows because onSuccess
        // copies the adapter list back after each paged load.
        TopicBean topicBean = getList().getData().get(pos);
        if (topicBean != null) {
            Log.d("NewsListFragment", "type:" + topicBean.getType());
            String link_type = topicBean.getRedirect_type();
            // Redirect types 7, 8 and 9 open external pages with codes 1, 2 and 6, and only type 8
            // passes its redirect data as match_id.
            if ("7".equals(link_type)) {
                AppEngine.getInstance().getGuessHelper()
                        .gotoExternalPage(getActivity(), 1, null);
            } else if ("8".equals(link_type)) {
                Bundle bundle = new Bundle();
                bundle.putString("match_id", topicBean.getRedirect_data());
                AppEngine.getInstance().getGuessHelper().gotoExternalPage(getActivity(), 2, bundle);
            } else if ("9".equals(link_type)) {
                AppEngine.getInstance().getGuessHelper()
                        .gotoExternalPage(getActivity(), 6, null);
            } else {
                if (topicBean.getType().equals(TYPE_NEWS)) {
                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("topic_id", topicBean.getId());
                    intent.putExtra("pos", pos);
                    ActivityUtils.next(getActivity(), intent, 201);
                }else{
                    // Advert rows open their detail through advertMapNews under the same row
                    // index, while other types open the topic detail.
                    if(("gdt".equals(topicBean.getType()) || "4".equals(topicBean.getType())) && advertManager != null) {
                        advertManager.goToAdvertDetail(getActivity(), advertMapNews.get(pos));
                    }else{
                        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                        intent.putExtra("topic_id", topicBean.getId());
                        intent.putExtra("pos", pos);
                        ActivityUtils.next(getActivity(), intent, 201);
                    }
                }
            }

            // Marks the row's id as viewed, in separate advert and topic sets. The redraw is
            // delayed by 500 ms.
            if("4".equals(topicBean.getType()) || "gdt".equals(topicBean.getType())){
                mRecommendListAdapter.addAdvertStatus(topicBean.getId());
            }else{
                mRecommendListAdapter.addTopicStatus(topicBean.getId());
            }
            mPullRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecommendListAdapter.notifyDataSetChanged();
                }
            }, 500);
        }
    }


    @Override
    public void onRequestRetry() {
        // Retrying after a failed first load starts from the first page again.
        mLastId = TAG_ALL;
        mPullRefreshListView.showFooterView();
        initRecommendList(mLastId, mTag, false);

    }

    @Override
    public void onRequestLoadMoreRetry() {
        // With no list, loading starts from the first page; otherwise the id of the last row
        // becomes the cursor.
        if (mTopicListBean == null || mTopicListBean.getSize() == 0) {
            mLastId = TAG_ALL;
        } else {
            mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getId();
        }
        mPullRefreshListView.showFooterView();
        initRecommendList(mLastId, mTag, false);
    }
    /**
     * Builds one dot per banner item, focuses the first and keeps the focused dot in step with the
     * pager.
     */
    private void setOvalLayout(final LinearLayout ovalLayout, int layout, final int ovalLayoutItemId, int focusedId, int normalId) {
        if (ovalLayout != null) {
            // Old dots are removed first, so each rebuild leaves exactly one dot per item.
            ovalLayout.removeAllViewsInLayout();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < mAdvertBeans.size(); i++) {
                ovalLayout.addView(inflater.inflate(layout, null));
            }
            if (mAdvertBeans.size() > 0){
                ovalLayout.getChildAt(0).findViewById(ovalLayoutItemId)
                        .setBackgroundResource(focusedId);
            }
        }
        final int finalFoucusedId = focusedId;
        final int finalNormalId = normalId;

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int oldIndex = 0;
            int curIndex = 0;

            @Override
            public void onPageSelected(int index) {
                int size = mAdvertBeans.size();
                if (size == 0) {
                    return;
                }
                // With looping on, page indexes can run past the item count. Example: 3 items,
                // page 7 gives dot 1.
                curIndex = index % size;
                if (ovalLayout != null) {
                    ovalLayout.getChildAt(oldIndex).findViewById(ovalLayoutItemId)
                            .setBackgroundResource(finalNormalId);
                    ovalLayout.getChildAt(curIndex).findViewById(ovalLayoutItemId)
                            .setBackgroundResource(finalFoucusedId);
                }
                oldIndex = curIndex;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    @Override
    public void onPause()
    {
        super.onPause();
        // Auto-scroll is paused and resumed only when there are banners, which matches the moment
        // setAdvertAdapter starts it.
        if (viewPager != null && mAdvertBeans.size() > 0)
        {
            viewPager.stopAutoScroll();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (viewPager != null && mAdvertBeans.size() > 0)
        {
            viewPager.startAutoScroll();
        }
    }


    @Override
    public void onThemeChange() {

        TypedValue value = new TypedValue();
        // Repaints the root background from the theme attribute, and the adapter redraws its rows
        // for the new theme.
        ThemeUtil.setBackGroundColor(R.attr.b_3, value, mRootView);
        if(mRecommendListAdapter != null){
            mRecommendListAdapter.notifyDataSetChanged();
        }

        super.onThemeChange();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        DataObserverManager.getInstance().remove(this);
        if (advertManager != null)
        {
            advertManager.onDestroy();
        }

    }


    @Override
    public void refreshCurrentTab()
    {
        refreshing();
        if (mPullRefreshListView != null) {
            ListView listview = mPullRefreshListView.getRefreshableView();
            // Scrolls to the top only when the list has rows, while the refresh indicator is still
            // set.
            if (listview.getAdapter().getCount() > 0) {
                listview.smoothScrollToPosition(0);
            }
            mPullRefreshListView.setRefreshing(true);
        }
    }
}
