/*
 * Shows one goods round: a header with the image, name, round number, exchange and snatch prices
 * and a status panel, above a paged list of current participation records. onViewCreated sends
 * request 100 for the detail and request 101 for the first record page through DiscoverShopDao.
 * One IRequestStatusListener, built in createListener, routes every reply by request code: 102 is
 * a later record page, 104 a snatch payment and 105 an exchange payment. A purchase starts from a
 * popup whose count callback calls sendPayment, and a failed return code goes to payResultFailed,
 * which can resend using the count and total kept in mAllCount and mAllCast. The loaded detail
 * bean, the last status drawn and the paging cursor mLastId are shared by these callbacks, so
 * createListener must run before the DAO and the loading dialog receive their listeners.
 */
package com.evvenix.wallet.ui.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.dialogs.AnzoUiDialog3Fragment;
import com.evvenix.dialogs.AnzoUiDialog4Fragment;
import com.evvenix.dialogs.AnzoUiDialog6Fragment;
import com.evvenix.dialogs.AnzoUiDialog7Fragment;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.toolbox.FontBuild;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.DirectBuyData;
import com.evvenix.wallet.bean.GoodsBean;
import com.evvenix.wallet.bean.GoodsCurRecordBean;
import com.evvenix.wallet.bean.GoodsCurRecordListBean;
import com.evvenix.wallet.bean.GoodsDetailBean;
import com.evvenix.wallet.bean.GoodsPayBaseBean;
import com.evvenix.wallet.bean.GoodsPayBean;
import com.evvenix.wallet.bean.GoodsRewardUserBean;
import com.evvenix.wallet.dao.DiscoverShopDao;
import com.evvenix.wallet.ui.activity.GoodsDetailActivity;
import com.evvenix.wallet.ui.activity.GoodsLastRecordActivity;
import com.evvenix.wallet.ui.activity.GoodsPartInActivity;
import com.evvenix.wallet.ui.activity.GoodsPayResultActivity;
import com.evvenix.wallet.ui.activity.LuckyRecordActivity;
import com.evvenix.wallet.ui.activity.NumberCalculateActivity;
import com.evvenix.wallet.ui.adapter.GoodsDetailListAdapter;
import com.evvenix.wallet.wallet.gold.GoldRechargeActivity;
import com.evvenix.wallet.widget.GoodsDireBuyPopWindow;
import com.evvenix.wallet.widget.GoodsPayPopWindow;
import com.evvenix.wallet.widget.RedEnvelopePopWindow;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Uses the list-fragment base for its pull-to-refresh list with refreshing turned off. The goods
 * information sits in a list header view, and the adapter rows hold the participation records.
 */
public class GoodsDetailFragment extends AbstractListFragment {

    /**
     * Also passed as the request tag in every DAO call made here.
     */
    private String TAG = "GoodsDetailFragment";


    /**
     * One handler for every clickable header and panel view, chosen by view id inside onClick.
     */
    private View.OnClickListener mClickListener;

    /**
     * Filled with the per-unit snatch price only when the status is starting.
     */
    private TextView mSnatchPrice;

    private TextView mGoDirectBuy;

    /**
     * Receives every DAO reply. The request code tells them apart: 100 detail, 101 first record
     * page, 102 later record page, 104 snatch payment, 105 exchange payment.
     */
    private IRequestStatusListener mRequestListener;

    /**
     * Finishes the host activity when the payment progress dialog is cancelled.
     */
    private DialogInterface.OnCancelListener mLoadingCancelListener;

    /**
     * Switches the screen between the loading, no-network, empty and normal views.
     */
    private FullRelativeLayout mFullLayout;

    private TextView buyPrice;

    private TextView buyDesc;

    private TextView snatchDesc;

    private ImageView mGoodsBigIv;

    private TextView mGoodsNameTv;

    private TextView mTurnTv;

    private TextView mDescTv;

    private TextView mGoToSnatch;

    /**
     * Holds exactly one status panel at a time: progress while starting, counting while opening,
     * winner while over. Each builder clears it before adding its own panel.
     */
    private RelativeLayout mRewardLayout;

    /**
     * Its visibility is set both by the resume check in refreshGoodsView and by the starting and
     * over panels, so the last writer decides.
     */
    private View line1;

    private DiscoverShopDao mShopDao;

    private LoadingProgressUtil mLoadingProgress;

    private RedEnvelopePopWindow.ISelectRedEnvelope mRedEnvelopeListener;

    private GoodsPayPopWindow.IBuyCountInfo mBuyCountListener;

    // data

    private GoodsDetailListAdapter mAdapter;

    private FragmentActivity mActivity;

    /**
     * Null until the first detail reply that carries data. Most handlers check it before reading
     * prices, ids or the currency type.
     */
    private GoodsDetailBean mGoodsDetailInfo;

    /**
     * Taken from unit_name on each detail refresh. Used in the snatch price text and in the -306
     * shortage message.
     */
    private String mCurrencyName;

    private String mGoodsId;

    /**
     * The same list object is handed to the adapter, and later pages are appended to it in place.
     * loadOldMsg pages only while it is non-empty.
     */
    private List<GoodsCurRecordBean> mCurRecordList;

    private String mDefineId;

    /**
     * Status of the loaded round. The go_snatch click branches on it.
     */
    private int mGoodsStatus;


    // showDialog
    private AnzoUiDialog3Fragment mStyleDialog3;
    private AnzoUiDialog4Fragment mStyleDialog4;
    private AnzoUiDialog1Fragment mStyleDialog1;
    private AnzoUiDialog6Fragment mStyleDialog6;

    /**
     * Null until a red envelope is picked. Sent as the red packet id with each payment; the -312
     * retry keeps it only for currency type "c".
     */
    private String mSelectedRedId;

    /**
     * Buy count string from the last popup callback. The red envelope path and the -312 retry
     * reuse it instead of asking again.
     */
    private String mAllCount;
    private String mAllCast;

    /**
     * Round status values reported by the server. Status 0 has no panel of its own in
     * refreshGoodsView.
     */
    private static final int GOODS_STATUS_READING = 0;
    private static final int GOODS_STATUS_STARTING = 1;
    private static final int GOODS_STATUS_OVER = 2;
    private static final int GOODS_STATUS_OPENNING = 3;
    /**
     * A sentinel that equals no status, so the first detail reply always builds a panel.
     */
    private int mOldStatus = -100;

    /**
     * Exchange section. Shown only when the config switch is on and the round has an exchange
     * goods id.
     */
    private RelativeLayout exchangeLayout;
    private RelativeLayout snatchLayout;
    private RelativeLayout snatchDetailLayout;

    private int type;

    private View typeTwo;

    /**
     * Reads the ids, then builds the listeners before handing them to the DAO and the loading
     * dialog, because passing them first would hand over null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached because the callbacks below use it long after onCreate returns.
        mActivity = getActivity();
        Bundle bundle = getArguments();
        // With no arguments both ids stay null and getGoodsDetailData sends no request at all.
        if (bundle != null) {
            mGoodsId = bundle.getString("goods_id");
            mDefineId = bundle.getString("define_id");
            type = bundle.getInt("type");
        }
        // Must come before setListener and setOnCancelListener, which read the fields assigned
        // here.
        createListener();
        mShopDao = new DiscoverShopDao();
        mShopDao.setListener(mRequestListener);
        mLoadingProgress = new LoadingProgressUtil(mActivity);
        mLoadingProgress.setOnCancelListener(mLoadingCancelListener);

    }

    /**
     * Builds the state container and the list. The header must be built before the adapter is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_goods_detail, container, false);

        mFullLayout = (FullRelativeLayout) mView.findViewById(R.id.full_relative_layout);
        // Registers the loading, no-network and empty views that mFullLayout swaps between in
        // response to request 100.
        mFullLayout.setProgressView(R.layout.layout_view_loading);
        View netView = LayoutInflater.from(mActivity).inflate(R.layout.layout_view_no_network, null);
        // Tapping the no-network view resends both initial requests.
        netView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGoodsDetailData();
            }
        });
        mFullLayout.setNetWorkView(netView);
        mFullLayout.setEmptyView(R.layout.layout_view_empty);

        mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_list);
        // Refresh is off, which is why loadNewMsg has nothing to do.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Must come before setAdapter: on older Android a ListView rejects addHeaderView once an
        // adapter is set. It also assigns mGoToSnatch, which the next lines use.
        initHeaderView();
        mAdapter = new GoodsDetailListAdapter(mActivity);
        mPullRefreshListView.setAdapter(mAdapter);
        mGoToSnatch.setOnClickListener(mClickListener);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getGoodsDetailData();
    }

    /**
     * Inflates the goods header, caches its views, wires clicks and adds it to the list as a
     * header row.
     */
    private void initHeaderView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.goods_detail_header, null);
        mGoodsBigIv = (ImageView) view.findViewById(R.id.goods_detail_big_image);

        // Deferred with post so it runs after layout, when getWidth no longer returns 0. The
        // height becomes half the width: a 1080-pixel-wide image gets 540 pixels of height.
        mGoodsBigIv.post(new Runnable() {
            @Override
            public void run() {
                int width = mGoodsBigIv.getWidth();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                        .MATCH_PARENT, width / 2);
                mGoodsBigIv.setLayoutParams(lp);
            }
        });

        buyDesc = (TextView) view.findViewById(R.id.buy_desc);
        buyPrice = (TextView) view.findViewById(R.id.buy_price);

        snatchDesc = (TextView) view.findViewById(R.id.snatch_desc);
        mGoodsNameTv = (TextView) view.findViewById(R.id.goods_detail_name);
        mTurnTv = (TextView) view.findViewById(R.id.goods_detail_turns);
        mDescTv = (TextView) view.findViewById(R.id.goods_detail_desc);
        mSnatchPrice = (TextView) view.findViewById(R.id.snatch_price);
        mGoToSnatch = (TextView) view.findViewById(R.id.go_snatch);
        mRewardLayout = (RelativeLayout) view.findViewById(R.id.goods_details_notice_layout);

        // The previous-rounds row and the top area both open other screens through mClickListener.
        View lastRecordLayout = view.findViewById(R.id.goods_last_record_layout);
        lastRecordLayout.setOnClickListener(mClickListener);

        View topLayout = view.findViewById(R.id.goods_top_layout);
        topLayout.setOnClickListener(mClickListener);

        mGoDirectBuy = (TextView) view.findViewById(R.id.go_buy);
        mGoDirectBuy.setOnClickListener(mClickListener);

        exchangeLayout = (RelativeLayout) view.findViewById(R.id.buy_layout);

        snatchLayout = (RelativeLayout) view.findViewById(R.id.snatch_layout);
        snatchDetailLayout = (RelativeLayout) view.findViewById(R.id.snatch_detail_layout);
        line1 = view.findViewById(R.id.line1);
        typeTwo = view.findViewById(R.id.type_two);
        // getListView comes from the base class. The header scrolls together with the record rows.
        getListView().addHeaderView(view);
    }

    /**
     * Sends the detail request (100) and the first record page request (101) together. Their
     * replies arrive independently.
     */
    private void getGoodsDetailData() {
        // Either id is enough, and both are always passed, null or not, to the DAO.
        if ((!TextUtils.isEmpty(mGoodsId) || !TextUtils.isEmpty(mDefineId))) {
            mShopDao.getGoodsDetail(100, TAG, mGoodsId, mDefineId, false);
            // "0" is the start cursor for the first page. Later pages pass mLastId instead.
            mShopDao.getGoodsCurrentRecord(101, TAG, mGoodsId, "0", mDefineId, false);
        }
    }

    /**
     * Builds the starting panel: a needed count, a remaining count and a progress bar.
     */
    private void initStartStatusView() {
        snatchDetailLayout.setVisibility(View.VISIBLE);
        line1.setVisibility(View.VISIBLE);
        View progressView = LayoutInflater.from(mActivity).inflate(R.layout.goods_detail_header_progress, null);
        ProgressBar progress = (ProgressBar) progressView.findViewById(R.id.goods_detail_buy_progress);
        TextView needs = (TextView) progressView.findViewById(R.id.goods_detail_needs);
        TextView left = (TextView) progressView.findViewById(R.id.wallet_goods_left);
        int raid_amount = mGoodsDetailInfo.getRaid_amount();
        int raid_remain = mGoodsDetailInfo.getRaid_remain();
        int raid_total = mGoodsDetailInfo.getRaid_total();
        // The resource string is formatted with the total number of parts needed.
        needs.setText(String.format(getResources().getString(R.string.wallet_all_needs_count), raid_amount));
        String sUser = raid_remain + "";
        // The remaining-count string is passed as the part of the text to color with theme
        // attribute t_7.
        left.setText(FontBuild.build("剩余" + sUser + "人次").setFontColor(ThemeUtil.getTextColor(mActivity,R.attr.t_7),sUser)
                .create());
        // Skipped when raid_amount is 0 so the bar never gets a zero maximum. For example, amount
        // 100 and total 37 show the bar 37 percent full.
        if (raid_amount != 0) {
            progress.setMax(raid_amount);
            progress.setProgress(raid_total);
        }
        // Clearing first keeps only one panel in the container.
        mRewardLayout.removeAllViews();
        mRewardLayout.addView(progressView);
    }

    /**
     * Builds the opening panel, whose only action is the rule link.
     */
    private void initOpenStatusView() {
        View openView = LayoutInflater.from(mActivity).inflate(R.layout.goods_detail_header_census, null);
        TextView consusRule = (TextView) openView.findViewById(R.id.consus_rule);
        consusRule.setOnClickListener(mClickListener);
        mRewardLayout.removeAllViews();
        mRewardLayout.addView(openView);
    }

    /**
     * Builds the winner panel. It hides the snatch detail area and line1.
     */
    private void initOverStatusView() {
        snatchDetailLayout.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        GoodsRewardUserBean rewardUser = mGoodsDetailInfo.getReward_user();
        // When there is no reward user, nothing is replaced, so whatever panel was there before
        // stays.
        if (rewardUser != null) {
            View overView = LayoutInflater.from(mActivity).inflate(R.layout.goods_detail_header_reward, null);
            TextView luckyNumber = (TextView) overView.findViewById(R.id.reward_number);

            TextView consusRule = (TextView) overView.findViewById(R.id.consus_rule_detail);
            TextView userName = (TextView) overView.findViewById(R.id.reward_user_name);
            TextView buyCount = (TextView) overView.findViewById(R.id.reward_user_buy_counts);
            TextView buyDetail = (TextView) overView.findViewById(R.id.reward_buy_detail);
            ImageView coinImg = (ImageView) overView.findViewById(R.id.reward_coin_level);
            CircleImageView rewardAvater = (CircleImageView) overView.findViewById(R.id.reward_user_avater);

            // The lucky number comes from the detail bean, not from the reward user.
            luckyNumber.setText(mGoodsDetailInfo.getLucky_number());

            userName.setText(rewardUser.getUser_name());
            buyCount.setText(String.format(mActivity.getResources().getString(R.string.wallet_reward_times),
                    rewardUser.getRaid_num()));

            ImageLoader.getInstance().displayImage(rewardUser.getAvatar_url(), rewardAvater, GlobalDefine
                    .avatarImageOption);
            consusRule.setOnClickListener(mClickListener);
            buyDetail.setOnClickListener(mClickListener);
            mRewardLayout.removeAllViews();
            mRewardLayout.addView(overView);
            // The coin level badge is loaded with Glide, while the avatar uses ImageLoader with
            // the shared avatar options.
            Glide.with(mActivity).load(rewardUser.getCoin_level_url()).asBitmap().into(coinImg);
        }
    }

    /**
     * Sets the snatch button label, its enabled state and, for the starting status, the price
     * line.
     */
    private void refrshSnatchView(int goodsStatus) {
        // Over stays enabled because the click handler sends any status other than starting to a
        // newer round.
        if (GOODS_STATUS_OVER == goodsStatus) {
            mGoToSnatch.setText("已结束");
            mGoToSnatch.setEnabled(true);
        } else if (GOODS_STATUS_OPENNING == goodsStatus) {
            mGoToSnatch.setText("结算中");
            mGoToSnatch.setEnabled(false);
        } else {
            mGoToSnatch.setEnabled(true);
            mGoToSnatch.setText("参与夺宝");
            int price = mGoodsDetailInfo.getPrice();
            String sPrice = price + mCurrencyName;
            SpannableString ss = FontBuild.build(String.format("价格:" + mActivity.getResources().getString(R
                    .string.wallet_goods_every_price), sPrice)).setFontColor(ThemeUtil.getTextColor(mActivity,R.attr
                    .t_7), sPrice).create();
            mSnatchPrice.setText(ss);
        }
    }

    /**
     * Called after each detail reply. Without a bean it does nothing.
     */
    private void refreshGoodsView() {
        if (mGoodsDetailInfo != null) {
            // The currency name must be set here, before refrshSnatchView builds its price text.
            mCurrencyName = mGoodsDetailInfo.getUnit_name();
            mGoodsStatus = mGoodsDetailInfo.getStatus();
            ImageLoader.getInstance().displayImage(mGoodsDetailInfo.getGoods_url(), mGoodsBigIv, GlobalDefine
                    .squareimageOption);

            mGoodsNameTv.setText(mGoodsDetailInfo.getName());
            mTurnTv.setText(mGoodsDetailInfo.getSequence());



            // An empty resume hides the text and line1. A later status panel may change line1
            // again, but only when the status has changed.
            if (TextUtils.isEmpty(mGoodsDetailInfo.getResume())) {
                mDescTv.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            } else {
                mDescTv.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                mDescTv.setText(mGoodsDetailInfo.getResume());
            }

            // The full text joins the number and the unit, and only the number is colored.
            String sPrice = mGoodsDetailInfo.getBuy_price() + mGoodsDetailInfo.getUnit_name();
            SpannableString ss = FontBuild.build("价格:" + sPrice).setFontColor(ThemeUtil.getTextColor(mActivity,R
                    .attr.t_7), mGoodsDetailInfo.getBuy_price() + "").create();

            buyPrice.setText(ss);
            buyDesc.setText(mGoodsDetailInfo.getBuy_declare());
            snatchDesc.setText(mGoodsDetailInfo.getRaid_declare());

            // Direct purchase is possible only while exchange stock remains. At zero the button
            // shows sold out and is disabled.
            if(mGoodsDetailInfo.getBuy_remain() > 0){
                mGoDirectBuy.setText("全价兑换");
                mGoDirectBuy.setEnabled(true);
            }else{
                mGoDirectBuy.setText("已抢光");
                mGoDirectBuy.setEnabled(false);
            }


            // Both the remote config switch "f_switch_goods_exchange" equal to "1" and a positive
            // buy_goods_id are needed to show the exchange section.
            if ("1".equals(UcmManager.getInstance().getConfig("f_switch_goods_exchange")) && mGoodsDetailInfo.getBuy_goods_id() > 0) {
                exchangeLayout.setVisibility(View.VISIBLE);
                typeTwo.setVisibility(View.VISIBLE);
            } else {
                exchangeLayout.setVisibility(View.GONE);
                typeTwo.setVisibility(View.GONE);
            }

            // The panel is rebuilt only when the status differs from the last one drawn. First
            // load: -100 to 1 builds the progress panel. A reload still at 1 leaves that panel,
            // and its counts, as they were. A change to 2 builds the winner panel.
            if (mOldStatus != mGoodsStatus) {
                // Status 0, or any value without a case, builds nothing, but mOldStatus still
                // records it.
                switch (mGoodsStatus) {
                    case GOODS_STATUS_STARTING:
                        initStartStatusView();
                        refrshSnatchView(GOODS_STATUS_STARTING);
                        break;
                    case GOODS_STATUS_OVER:
                        initOverStatusView();
                        refrshSnatchView(GOODS_STATUS_OVER);
                        break;
                    case GOODS_STATUS_OPENNING:
                        initOpenStatusView();
                        refrshSnatchView(GOODS_STATUS_OPENNING);
                        break;
                }
                mOldStatus = mGoodsStatus;
            }
        }
    }

    /**
     * Opens the full-price exchange popup, filled from the buy_ fields of the loaded detail. Its
     * count callback is the same mBuyCountListener used by the snatch popup.
     */
    public void showDirectWindow(){
        DirectBuyData data = new DirectBuyData();
        data.setImg(mGoodsDetailInfo.getBuy_url());
        data.setLeftCount(mGoodsDetailInfo.getBuy_remain());
        data.setPrice(mGoodsDetailInfo.getBuy_price());
        data.setTitle(mGoodsDetailInfo.getName());
        GoodsDireBuyPopWindow popWindow = new GoodsDireBuyPopWindow(getActivity(),data);
        popWindow.setBuyListener(mBuyCountListener);
        // Focusable lets the popup take input. A background drawable together with
        // outside-touchable lets a tap outside close it.
        popWindow.setFocusable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown over the whole window, anchored to the decor view at offset 0,0.
        popWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);

    }

    /**
     * Opens the snatch count popup with the currency, unit price, remaining parts and the score
     * options of the round. Nothing opens before the detail has loaded.
     */
    private void showBuyPopupWindow() {
        if (mGoodsDetailInfo != null) {
            GoodsPayPopWindow pop = new GoodsPayPopWindow(mActivity, mGoodsDetailInfo.getCurrency_type(), mCurrencyName,
                    mGoodsDetailInfo.getPrice(), mGoodsDetailInfo.getRaid_remain(), mGoodsDetailInfo.getRaid_score_options
                    ());
            pop.setBuyListener(mBuyCountListener);
            pop.setFocusable(true);
            pop.setBackgroundDrawable(new ColorDrawable());
            pop.setOutsideTouchable(true);
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Anchored to the bottom of the window that holds the snatch button.
            pop.showAtLocation(mGoToSnatch, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Sends the payment request directly, with no red envelope popup. An exchange sends
     * buy_goods_id with code 105; a snatch sends goods_id with code 104. The red envelope id is
     * whatever mSelectedRedId last held. The "0" flag marks a first attempt; the retry after -312
     * sends "1".
     */
    private void sendPayment(String count, String payType) {
        if (mGoodsDetailInfo != null) {
            mAllCount = count;
            if (mShopDao != null) {

                // The unit price is the snatch price unless the pay type is "exchange", which uses
                // the buy price.
                int price = mGoodsDetailInfo.getPrice(); // 价格
                if("exchange".equals(payType)){
                    price = mGoodsDetailInfo.getBuy_price();
                }
                String allPrice = "";
                // Price 5 and count "3" give "15". A count that is not an integer leaves the total
                // as "", and the request is still sent.
                try {
                    allPrice = price * Integer.valueOf(count) + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Kept so that a retry after -312 sends the same total.
                mAllCast = allPrice;


                // The snatch id is the round goods id. The exchange id is the separate
                // buy_goods_id turned into a string.
                String id = mGoodsDetailInfo.getGoods_id();
                if("exchange".equals(payType)){
                    int goods_id = mGoodsDetailInfo.getBuy_goods_id();
                    String sid = "" + goods_id;
                    mShopDao.payGoods(105, TAG, sid, mGoodsDetailInfo.getCurrency_type(),
                            mAllCount, mSelectedRedId, allPrice, "0", false);
                }else{
                    mShopDao.payGoods(104, TAG, id, mGoodsDetailInfo.getCurrency_type(),
                            mAllCount, mSelectedRedId, allPrice, "0", false);
                }
            }
        }
    }

    /**
     * Reacts to a non-1 payment return code. What value holds depends on the code: a shortage
     * count for -312, a count already bought for -308, a new goods id for -303. Type is "exchange"
     * or "".
     */
    private void payResultFailed(int code, final String value, final String type) {
        // Button labels shared by the two-button dialogs below.
        String exit = getResources().getString(R.string.negative_button);
        String action = getResources().getString(R.string.positive_button);
        switch (code) {
            // Out of stock: only an exchange shows a message. A snatch shows nothing.
            case -316:
                if("exchange".equals(type)){
                    ToastUtil.showToast(mActivity,"库存不足");
                }
                break;
            // -314, -313 and -311 each show a one-button dialog with their own message.
            case -314:
                String message314 = getResources().getString(R.string.wallet_pay_error);
                String buttonText314 = getResources().getString(R.string.wallet_dialog_known);
                // A dialog of the same style that is still showing is closed before the field is
                // replaced, so only one stays on screen.
                if (mStyleDialog3 != null && mStyleDialog3.isShowing()) {
                    mStyleDialog3.dismiss();
                }
                mStyleDialog3 = AnzoUiDialogManager.initDialog3();
                mStyleDialog3.setContentMessage(message314);
                mStyleDialog3.setButtonText(buttonText314);
                mStyleDialog3.showStyleDialog(mActivity);
                break;
            case -313:
                String message = getResources().getString(R.string.wallet_order_failed);
                String buttonText = getResources().getString(R.string.wallet_dialog_known);
                if (mStyleDialog3 != null && mStyleDialog3.isShowing()) {
                    mStyleDialog3.dismiss();
                }
                mStyleDialog3 = AnzoUiDialogManager.initDialog3();
                mStyleDialog3.setContentMessage(message);

                mStyleDialog3.setButtonText(buttonText);
                mStyleDialog3.showStyleDialog(mActivity);
                break;
            // Stock shortage. The description is formatted with value, and the right button
            // resends the same count and total with the "1" flag.
            case -312:
                String messageLack = getResources().getString(R.string.wallet_buy_lack);

                if("exchange".equals(type)){
                    messageLack = "可兑换商品不足，请确认是否兑换剩余商品？";
                }

                String describe = String.format(getResources().getString(R.string.wallet_lack_count), value);

                if (mStyleDialog4 != null && mStyleDialog4.isShowing()) {
                    mStyleDialog4.dismiss();
                }
                mStyleDialog4 = AnzoUiDialogManager.initDialog4();
                mStyleDialog4.setContentMessage(messageLack);
                mStyleDialog4.setDescribtionMessage(describe);
                mStyleDialog4.setLeftButtonMessage(exit);
                mStyleDialog4.setRightButtonMessage(action);
                mStyleDialog4.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the detail is gone by the time of the tap, the dialog just closes and
                        // nothing is sent.
                        if (mStyleDialog4 != null) {
                            if (mGoodsDetailInfo == null) {
                                mStyleDialog4.dismiss();
                            } else {
                                String id = mGoodsDetailInfo.getGoods_id();
                                // Defaults to a snatch payment. An exchange switches to code 105
                                // and to the exchange goods id.
                                int payCode = 104;
                                if("exchange".equals(type)){
                                    int goods_id = mGoodsDetailInfo.getBuy_goods_id();
                                    String sid = "" + goods_id;
                                    payCode = 105;
                                    id = sid;
                                }
                                // The retry after -312 sends the "1" flag with mAllCast, the total
                                // of the last payment sent. Only currency type "c"
                                // keeps the selected red envelope; other types send an empty id.
                                if("c".equals(mGoodsDetailInfo.getCurrency_type())){
                                    mShopDao.payGoods(payCode, TAG, id, mGoodsDetailInfo.getCurrency_type(),
                                            mAllCount, mSelectedRedId, mAllCast, "1", false);
                                }else{
                                    mShopDao.payGoods(payCode, TAG, id, mGoodsDetailInfo.getCurrency_type(),
                                            mAllCount,"", mAllCast, "1", false);
                                }

                                mStyleDialog4.dismiss();
                            }
                        }
                    }
                });
                mStyleDialog4.showStyleDialog(mActivity);
                break;
            case -311:
                String messageRed = getResources().getString(R.string.wallet_red_pkg_error);
                String buttonTextRed = getResources().getString(R.string.wallet_dialog_known);
                if (mStyleDialog3 != null && mStyleDialog3.isShowing()) {
                    mStyleDialog3.dismiss();
                }
                mStyleDialog3 = AnzoUiDialogManager.initDialog3();
                mStyleDialog3.setContentMessage(messageRed);
                mStyleDialog3.setButtonText(buttonTextRed);
                mStyleDialog3.showStyleDialog(mActivity);
                break;
            // Purchase limit. The remaining allowance is the user limit minus value, never below
            // 0. Limit 10 and value "7" show 10 and 3; value "12" shows 10 and 0.
            case -308:
                int limitCount = 0;
                if (mGoodsDetailInfo != null) {
                    limitCount = mGoodsDetailInfo.getUser_limit();
                }
                int allCount = 0;
                // A value that cannot be parsed counts as 0, so the whole limit is shown as
                // remaining.
                try {
                    allCount = Integer.valueOf(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int lastCount = limitCount - allCount;
                if (lastCount < 0) {
                    lastCount = 0;
                }
                String message308 = String.format(getResources().getString(R.string.wallet_buy_limit), limitCount, lastCount);
                if (mStyleDialog3 != null && mStyleDialog3.isShowing()) {
                    mStyleDialog3.dismiss();
                }
                mStyleDialog3 = AnzoUiDialogManager.initDialog3();
                String buttonText308 = getResources().getString(R.string.wallet_dialog_known);
                mStyleDialog3.setContentMessage(message308);
                mStyleDialog3.setButtonText(buttonText308);
                mStyleDialog3.showStyleDialog(mActivity);
                break;
            // Not enough currency. Only currency type "a" gets a dialog; any other type shows a
            // toast asking for an update.
            case -306:

                String noAsset = mActivity.getResources().getString(R.string.wallet_get_capital);
                String messageLack306 = String.format(mActivity.getResources().getString(R.string.wallet_captil_lack),
                        mCurrencyName);
                String currency = mGoodsDetailInfo.getCurrency_type();
                if (mGoodsDetailInfo != null) {
                    if ("a".equals(currency)) {
                        // The config "f_money_guide" equal to "1" decides whether the two action
                        // buttons do anything.
                        boolean haveFreeGold = "1".equals(UcmManager.getInstance().getConfig("f_money_guide"));
                        if (mStyleDialog6 != null && mStyleDialog6.isShowing()) {
                            mStyleDialog6.dismiss();
                        }
                        mStyleDialog6 = AnzoUiDialogManager.initDialog6();
                        String buttonTextLeft = mActivity.getResources().getString(R.string.wallet_get_coin);
                        mStyleDialog6.showStyleDialog(mActivity);
                        mStyleDialog6.setContentMessage(messageLack306);
                        mStyleDialog6.setRightButtonMessage("去充值");
                        mStyleDialog6.setLeftButtonMessage(buttonTextLeft);
                        // The close button always logs an event and dismisses the dialog.
                        mStyleDialog6.setCloseListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MtaAgent.onEvent(getActivity(), "f_zybtj_oneYuan_buy_noGold_cancel");
                                mStyleDialog6.dismiss();
                            }
                        });
                        // With the guide off, the recharge and earn buttons get no listeners.
                        if (haveFreeGold) {
                            mStyleDialog6.setRightClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    MtaAgent.onEvent(getActivity(), "f_zybtj_oneYuan_buy_noGold_getGold");
                                    if (mGoodsDetailInfo != null) {
                                        // 跳到充值页面
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("from_goods", true);
                                        // Opens the recharge screen with from_goods set, so that
                                        // screen can tell where it was opened from.
                                        ActivityUtils.next(mActivity, GoldRechargeActivity.class, bundle);
                                    }
                                    mStyleDialog6.dismiss();
                                }
                            });
                            mStyleDialog6.setLeftClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    MtaAgent.onEvent(getActivity(), "f_zybtj_oneYuan_buy_noGold_takeTask");
                                    //跳到赚钱豆页面
                                    AppEngine.getInstance().getGuessHelper().gotoExternalPage(mActivity,
                                            3, null);
                                    mStyleDialog6.dismiss();
                                }
                            });
                        }
                    } else {
                        ToastUtil.showToast(mActivity, "暂不支持的夺宝类型，请更新版本哟");
                    }
                }
                break;
            // The round has ended. value may carry the id of a newer round.
            case -303:
                String messageTime = getResources().getString(R.string.wallet_buy_time_over);

                boolean hasNewGoods = false;
                // A newer round exists only if value is non-empty, not "0" and different from the
                // current goods id. For example, "0" or the current id falls through to the plain
                // notice.
                if (!TextUtils.isEmpty(value) && !"0".equals(value) && !value.equals(mGoodsDetailInfo.getGoods_id())) {
                    hasNewGoods = true;
                }

                if (hasNewGoods) {
                    String messageNew = getResources().getString(R.string.wallet_buy_over_new);
                    if (mStyleDialog1 != null && mStyleDialog1.isShowing()) {
                        mStyleDialog1.dismiss();
                    }
                    mStyleDialog1 = AnzoUiDialogManager.initDialog1();
                    mStyleDialog1.setContentMessage(messageNew);
                    mStyleDialog1.setLeftButtonMessage(exit);
                    mStyleDialog1.setRightButtonMessage(action);
                    // The right button opens the newer round and leaves this screen.
                    mStyleDialog1.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle b = new Bundle();
                            b.putString("goods_id", value);
                            ActivityUtils.next(mActivity, GoodsDetailActivity.class, b);
                            ActivityUtils.goBack(mActivity);
                        }
                    });
                    mStyleDialog1.showStyleDialog(mActivity);
                } else {
                    String buttonTime = getResources().getString(R.string.wallet_dialog_known);
                    if (mStyleDialog3 != null) {
                        mStyleDialog3.dismiss();
                    }
                    mStyleDialog3 = AnzoUiDialogManager.initDialog3();
                    mStyleDialog3.setContentMessage(messageTime);
                    mStyleDialog3.setButtonText(buttonTime);
                    mStyleDialog3.showStyleDialog(mActivity);
                }
                break;
            // Any other code opens the payment result screen as a failure, started with request
            // code 1001.
            default:
                Bundle data = new Bundle();
                data.putBoolean("successfull", false);
                ActivityUtils.next(mActivity, GoodsPayResultActivity.class, data, 1001);
                break;
        }
    }

    /**
     * Returns null, so the base class gets no list bean. The records reach the list through
     * mAdapter instead.
     */
    @Override
    public ListBean getList() {
        return null;
    }

    /**
     * Left empty because refresh is off for this list.
     */
    @Override
    protected void loadNewMsg() {

    }

    /**
     * Fetches the next record page (102) from cursor mLastId. It only runs once the first page has
     * loaded with at least one record.
     */
    @Override
    protected void loadOldMsg() {
        if ((!TextUtils.isEmpty(mGoodsId) || !TextUtils.isEmpty(mDefineId))
                && mCurRecordList != null
                && mCurRecordList.size() != 0) {
            mShopDao.getGoodsCurrentRecord(102, TAG, mGoodsId, mLastId, mDefineId, false);
        }
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {

    }

    /**
     * Success notice for a card-key exchange, shown with an empty title.
     */
    public void showOUFEIDialog() {
        AnzoUiDialog7Fragment dialog = new AnzoUiDialog7Fragment();
        dialog.setContent("兑换成功，发货可能需要几分钟时间，稍后请在我的夺宝-兑换记录中查看卡密。");
        dialog.setTitle("");
        dialog.showStyleDialog(getActivity());
    }

    /**
     * Builds the request, click, cancel, buy count and red envelope listeners. onCreate calls it
     * before any of them are handed out.
     */
    private void createListener() {

        //使用请求结果返回的数据显示结果
        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean data) {
                // Replies that arrive after the fragment is detached are dropped. The handlers
                // need the activity, resources and views.
                if (isAdded()) {
                    switch (requestCode) {
                        // 103 is handled the same way as the detail request 100. A missing body or
                        // a missing inner bean shows the empty view.
                        case 100:
                        case 103:
                            // Ends any refresh indicator before the result is shown.
                            mPullRefreshListView.onRefreshComplete();
                            if (data == null) {
                                mFullLayout.empty();
                                return;
                            }
                            GoodsBean bean = (GoodsBean) data;
                            mGoodsDetailInfo = bean.getData();
                            if (mGoodsDetailInfo == null) {
                                mFullLayout.empty();
                                return;
                            } else {
                                mFullLayout.normal();
                            }
                            refreshGoodsView();
                            break;
                        // First record page. With no records, a footer shows the no-record message
                        // and the cursor stays unset.
                        case 101:
                            if (data == null) {
                                mPullRefreshListView.showNoMoreFooterView(mActivity.getResources().getString(R.string.wallet_goods_no_record));
                                return;
                            }
                            GoodsCurRecordListBean firstPage = (GoodsCurRecordListBean) data;
                            mCurRecordList = firstPage.getData();
                            if (mCurRecordList == null || mCurRecordList.size() == 0) {
                                mPullRefreshListView.showNoMoreFooterView(mActivity.getResources().getString(R.string.wallet_goods_no_record));
                                return;
                            }
                            mAdapter.setRecordList(mCurRecordList);
                            mAdapter.notifyDataSetChanged();

                            // The cursor for the next page is the sort value of the last record
                            // received.
                            int size = mCurRecordList.size();
                            GoodsCurRecordBean lastRecord = mCurRecordList.get(size - 1);
                            if (lastRecord != null)
                                mLastId = lastRecord.getSort();
                            break;
                        // Later page. Nothing is appended unless the first page has already set
                        // mCurRecordList.
                        case 102:
                            if (data == null) {
                                mPullRefreshListView.showNoMoreFooterView();
                                return;
                            }
                            GoodsCurRecordListBean laterPage = (GoodsCurRecordListBean) data;
                            List<GoodsCurRecordBean> laterlist = laterPage.getData();
                            if (laterlist == null || laterlist.size() == 0 || mCurRecordList == null) {
                                mPullRefreshListView.showNoMoreFooterView();
                                return;
                            }

                            // The load-more footer is restored before the page-size check, which
                            // may replace it with the end footer.
                            mPullRefreshListView.showLoadMoreFooterView();
                            mCurRecordList.addAll(laterlist);
                            mAdapter.setRecordList(mCurRecordList);
                            mAdapter.notifyDataSetChanged();

                            int laterSize = laterlist.size();

                            int pageSize = laterPage.getList_size();

                            // A short page means the end. With page size 20 and 12 rows received,
                            // the end footer shows and mLastId is not moved.
                            if (laterSize < pageSize) {
                                mPullRefreshListView.showNoMoreFooterView();
                                return;
                            }
                            GoodsCurRecordBean last = laterlist.get(laterSize - 1);
                            if (last != null)
                                mLastId = last.getSort();

                            break;
                        // Payment reply. The progress shown in onStart is hidden first.
                        case 104:
                        case 105:
                            mLoadingProgress.hide();
                            // No body: a snatch opens the failed result screen; an exchange opens
                            // the exchange record list for buy_goods_id with from set to true.
                            if (data == null) {
                                Bundle b1 = new Bundle();
                                if (104 == requestCode) {
                                    b1.putBoolean("successfull", false);
                                    ActivityUtils.next(mActivity, GoodsPayResultActivity.class, b1, 1001);
                                } else {
                                    int id = mGoodsDetailInfo.getBuy_goods_id();
                                    b1.putString("VIEWTEMPLET_PARAM_ID", "" + id);
                                    b1.putString("type","exchange");
                                    b1.putBoolean("from",true);
                                    ActivityUtils.next(mActivity, LuckyRecordActivity.class, b1);
                                }
                                return;
                            }

                            GoodsPayBean payBean = ((GoodsPayBaseBean) data).getData();
                            // A reply without a pay bean is handled like a missing body: a snatch
                            // shows failure, an exchange goes to the record list with from set to
                            // true.
                            if (payBean == null) {

                                Bundle b1 = new Bundle();
                                if (104 == requestCode) {
                                    b1.putBoolean("successfull", false);
                                    ActivityUtils.next(mActivity, GoodsPayResultActivity.class, b1, 1001);
                                } else {
                                    if(payBean != null && 3 == payBean.getDeliver_type() && 11 == payBean.getModel_type()){
                                        showOUFEIDialog();
                                    }else{
                                        b1.putString("type","exchange");
                                        b1.putBoolean("from",true);
                                        int id = mGoodsDetailInfo.getBuy_goods_id();
                                        b1.putString("VIEWTEMPLET_PARAM_ID", "" + id);
                                        ActivityUtils.next(mActivity, LuckyRecordActivity.class, b1);
                                    }

                                }
                                return;
                            }
                            // Return code 1 is success. Any other code goes to payResultFailed
                            // with the payment type.
                            int result = payBean.getReturn_code();
                            if (result == 1) {
                                Bundle b = new Bundle();
                                // A successful snatch passes the red packet, round, goods name,
                                // count and time to the result screen under request code 1001.
                                if (104 == requestCode) {
                                    b.putBoolean("successfull", true);
                                    if (payBean != null) {
                                        b.putString("red_name", payBean.getRed_packet_name());
                                        b.putString("turn", payBean.getSequence());
                                        b.putString("goods_name", payBean.getName());
                                        b.putInt("counts", payBean.getRaid_num());
                                        b.putLong("date", payBean.getRaid_time());
                                    }
                                    ActivityUtils.next(mActivity, GoodsPayResultActivity.class, b, 1001);
                                } else if (3 == payBean.getDeliver_type() && 11 == payBean.getModel_type()) {
                                    // A card key (deliver type 3, model type 11) gets its dialog instead.
                                    showOUFEIDialog();
                                } else {
                                    // A successful exchange opens the record list with from set to
                                    // false and the new record id.
                                    b.putString("type","exchange");
                                    b.putBoolean("from",false);
                                    int id = mGoodsDetailInfo.getBuy_goods_id();
                                    b.putString("VIEWTEMPLET_PARAM_ID", "" + id);
                                    b.putString("record_id", ""+payBean.getRecord_id());
                                    ActivityUtils.next(mActivity, LuckyRecordActivity.class, b);
                                }

                            } else {
                                if(105 == requestCode){
                                    payResultFailed(result, payBean.getValue(),"exchange");
                                }else{
                                    payResultFailed(result, payBean.getValue(),"");
                                }
                            }
                            break;
                    }
                }
            }

            // Shows progress for each request kind. Request 101 has no indicator of its own.
            @Override
            public void onStart(int requestCode) {
                switch (requestCode) {
                    case 100:
                        mFullLayout.loading();
                        break;
                    case 102:
                        mPullRefreshListView.showFooterView();
                        break;
                    case 104:
                    case 105:
                        mLoadingProgress.show();
                        break;
                }
            }

            // Request 100 falls back to the no-network view, whose tap resends. Record pages show
            // a failed footer, and payments only hide the progress.
            @Override
            public void onError(VolleyError error, int requestCode) {
                switch (requestCode) {
                    case 100:
                        mFullLayout.network();
                        break;
                    case 101:
                    case 102:
                        mPullRefreshListView.showFailedFooterView();
                        break;
                    case 104:
                    case 105:
                        mLoadingProgress.hide();
                        break;
                }
            }
        };

        // Dispatches by view id. Purchase buttons first require a logged-in user.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.consus_rule) {
                    MtaAgent.onEvent(mActivity, "f_zybtj_oneYuan_buy_calculRule");
                    Bundle bundle = new Bundle();
                    // The rule page address is built from InitHelper.DEFAULT_DOMAIN, and the page
                    // is opened without a menu.
                    bundle.putString("VIEWTEMPLET_PARAM_WEBURL", "http://static." + InitHelper.DEFAULT_DOMAIN +
                            "/webapp/app/guess/rule.html");
                    bundle.putString("VIEWTEMPLET_PARAM_TITLE", "玩法说明");
                    bundle.putBoolean("IS_SHOW_MENU",false);
                    ActivityUtils.next(getActivity(), WebViewActivity.class, bundle);
                } else if (id == R.id.consus_rule_detail) {
                    MtaAgent.onEvent(mActivity, "f_zybtj_oneYuan_buy_calculInfo");
                    Bundle bundle = new Bundle();
                    if (mGoodsDetailInfo != null) {
                        bundle.putString("goods_id", mGoodsDetailInfo.getGoods_id());
                    }
                    ActivityUtils.next(mActivity, NumberCalculateActivity.class, bundle);
                } else if (id == R.id.reward_buy_detail) {
                    Bundle bundle = new Bundle();
                    if (mGoodsDetailInfo != null) {
                        GoodsRewardUserBean rewardUser = mGoodsDetailInfo.getReward_user();
                        if (rewardUser != null) {
                            bundle.putString("user_id", rewardUser.getUser_id());
                            bundle.putString("goods_id", mGoodsDetailInfo.getGoods_id());
                        }
                    }
                    ActivityUtils.next(mActivity, GoodsPartInActivity.class, bundle);
                } else if (id == R.id.go_snatch) {
                    // A user who is not logged in is sent to an external page for result code 801.
                    if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(getActivity(), 0, null, 801);
                    } else {
                        // While starting, the count popup opens. In any other status the screen is
                        // replaced by the newer round given by new_goods_id and raid_define_id.
                        if (mGoodsStatus == GOODS_STATUS_STARTING) {
                            MtaAgent.onEvent(getActivity(), "f_zybtj_oneYuan_buynow");
                            showBuyPopupWindow();
                        } else {
                            Bundle bundle = new Bundle();
                            if (mGoodsDetailInfo != null) {
                                bundle.putString("goods_id", mGoodsDetailInfo.getNew_goods_id());
                                bundle.putString("define_id", mGoodsDetailInfo.getRaid_define_id());
                            }
                            ActivityUtils.next(mActivity, GoodsDetailActivity.class, bundle);
                            mActivity.finish();
                        }
                    }
                } else if (id == R.id.goods_last_record_layout) {
                    MtaAgent.onEvent(getActivity(), "f_zybtj_oneYuan_previous");
                    Bundle bundle = new Bundle();
                    if (mGoodsDetailInfo != null) {
                        bundle.putString("series_id", mGoodsDetailInfo.getRaid_define_id());
                    }
                    ActivityUtils.next(mActivity, GoodsLastRecordActivity.class, bundle);
                } else if (id == R.id.goods_top_layout) {
                    // Opens the goods description page, titled, without a menu. The address is
                    // added only when the detail has loaded.
                    Bundle bundle = new Bundle();
                    if (mGoodsDetailInfo != null) {
                        bundle.putString("VIEWTEMPLET_PARAM_WEBURL", mGoodsDetailInfo.getDesc_url());
                    }
                    bundle.putBoolean("IS_SHOW_MENU",false);
                    bundle.putString("VIEWTEMPLET_PARAM_TITLE", "商品介绍");
                    ActivityUtils.next(mActivity, WebViewActivity.class, bundle);
                }else if(R.id.go_buy == id){
                    if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(getActivity(), 0, null, 801);
                    } else {
                        showDirectWindow();
                    }
                }
            }
        };

        // Cancelling the payment progress closes the whole screen, not just the dialog.
        mLoadingCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mActivity.finish();
            }
        };

        // Receives the count from both the snatch and the exchange popups, and payType tells them
        // apart.
        mBuyCountListener = new GoodsPayPopWindow.IBuyCountInfo() {
            @Override
            public void buyICount(String count, String payType) {
                // An empty count, or a detail that has not loaded, is ignored.
                if (!TextUtils.isEmpty(count) && mGoodsDetailInfo != null) {
                    mAllCount = count;
                    sendPayment(count, payType);
                }
            }

            @Override
            public void monyLack(int realNeed, int wealthCount) {

            }
        };

        // Pays with the chosen red envelope and the total from the picker. The count comes from
        // mAllCount, set by an earlier buyICount call.
        mRedEnvelopeListener = new RedEnvelopePopWindow.ISelectRedEnvelope() {
            @Override
            public void selectedInfo(String id, String allprice, String payType) {
                if (mShopDao != null) {

                    // Both are stored so that a -312 retry resends the same envelope and total.
                    mSelectedRedId = id;
                    mAllCast = allprice;

                    String goodsId = mGoodsDetailInfo.getGoods_id();
                    if("exchange".equals(payType)){
                        int goods_id = mGoodsDetailInfo.getBuy_goods_id();
                        String sid = "" + goods_id;
                        mShopDao.payGoods(105, TAG, sid, mGoodsDetailInfo.getCurrency_type(),
                                mAllCount, mSelectedRedId, allprice, "0", false);
                    }else{
                        mShopDao.payGoods(104, TAG, goodsId, mGoodsDetailInfo.getCurrency_type(),
                                mAllCount, mSelectedRedId, allprice, "0", false);
                    }
                }
            }
        };


    }


}
