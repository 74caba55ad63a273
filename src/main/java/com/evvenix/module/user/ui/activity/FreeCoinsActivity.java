/*
 * Lists tasks that give free coins and sends a claim request whenever the list adapter asks for
 * one. Every TaskDao request reports to one anonymous IRequestStatusListener. That listener fills
 * the adapter when the list arrives, shows a failure view when the list request fails, and records
 * a successful claim. The recorded claim makes both back and home navigation return RESULT_OK, so
 * the caller can tell a reward was taken.
 */
package com.evvenix.module.user.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.FreeCoinDetailBean;
import com.evvenix.module.user.bean.FreeCoinListBean;
import com.evvenix.module.user.dao.TaskDao;
import com.evvenix.module.user.ui.adapter.FreeCoinsAdapter;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.List;

public class FreeCoinsActivity extends BaseActivity {

    /**
     * Request codes that let the single shared listener tell a list reply from a claim reply.
     */
    private static final int GET_FREE_LIST = 1001;
    private static final int GET_REWARD_COINS = 1002;

    /**
     * Passed as the tag argument of every TaskDao request.
     */
    private String TAG = "FreeCoinsActivity";

    private View.OnClickListener mClickListener;
    private IRequestStatusListener mRequestListener;
    private IGetCoinsListener mGetCoinsListener;

    private FreeCoinsAdapter mAdapter;
    private List<FreeCoinDetailBean> mFreeListData;
    private RelativeLayout mFailedView;
    private TaskDao mCoinDao;


    /**
     * Set on any successful claim and never cleared, so one claim is enough for RESULT_OK on exit.
     */
    private boolean mIsGetSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_free_coins);
        // get_coin_title is a format string whose placeholder is filled with the currency name.
        getSupportActionBar().setTitle(String.format(getResources().
                getString(R.string.get_coin_title), GlobalDefine.CURRENCY_SYSTEM_A_NAME));
        // Must run first, because TaskDao receives mRequestListener and initView hands
        // mGetCoinsListener to the adapter.
        createListener();
        mCoinDao = new TaskDao(this);
        mCoinDao.setListener(mRequestListener);
        getFreeListData();
        initView();
    }

    private void initView() {
        ListView mListView = (ListView) findViewById(R.id.free_coin_list);
        mFailedView = (RelativeLayout) findViewById(R.id.free_coin_failed_view);
        // The failure view is added once here; only its visibility changes after that, in the list
        // callbacks.
        View view = getEmptyView(R.drawable.loading_failed, getString(R.string.DATA_LOAD_ERROR), 0);
        mFailedView.addView(view);
        mAdapter = new FreeCoinsAdapter(this);
        mAdapter.setGetCoinsListener(mGetCoinsListener);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Inflates global_empty_view with no parent and fills in its image and text. A textColor of 0
     * keeps the layout's own text color.
     */
    protected View getEmptyView(int resID, String strInfo, int textColor) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.global_empty_view, null);
        ((ImageView) view.findViewById(R.id.empty_image)).setImageResource(resID);
        ((TextView) view.findViewById(R.id.empty_text)).setText(strInfo);
        if (0 != textColor) {
            ((TextView) view.findViewById(R.id.empty_text)).setTextColor(textColor);
        }
        return view;
    }

    private void getFreeListData() {
        mCoinDao.getRewardCoinsList(GET_FREE_LIST, TAG, false);
    }

    private void getRewardCoins(String id) {
        mCoinDao.getFreeCoin(GET_REWARD_COINS, TAG, id, false);
    }

    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        // Every call from the adapter sends one claim request for the given id.
        mGetCoinsListener = new IGetCoinsListener() {
            @Override
            public void getCoinsReward(String id) {
                getRewardCoins(id);
            }
        };

        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onStart(int requestCode) {
            }

            @Override
            public void onSuccess(int requestCode, BaseBean data) {
                switch (requestCode) {
                    case GET_FREE_LIST:
                        // A list reply hides the failure view even when the list is empty. The
                        // adapter is updated only for a non-empty list, so an empty reply leaves
                        // any rows already shown.
                        mFailedView.setVisibility(View.GONE);
                        if (data != null) {
                            FreeCoinListBean bean = (FreeCoinListBean) data;
                            mFreeListData = bean.getData();
                            if (null != mFreeListData && 0 != mFreeListData.size()) {
                                mAdapter.setListData(mFreeListData);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case GET_REWARD_COINS:
                        // The claim reply body is not inspected; reaching onSuccess counts as
                        // claimed.
                        mIsGetSuccess = true;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(VolleyError info, int requestCode) {
                // Only a list failure is shown; a failed claim leaves mIsGetSuccess unchanged.
                switch (requestCode) {
                    case GET_FREE_LIST:
                        mFailedView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // the result must be set before finishing, or the caller never receives it
        if (mIsGetSuccess) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Sets the same result as onBackPressed, so both ways out report the claim.
                if (mIsGetSuccess) {
                    setResult(RESULT_OK);
                }
                ActivityUtils.goBack(this);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Implemented in createListener and set on the adapter, which calls it with the id of the item
     * to claim.
     */
    public interface IGetCoinsListener {
        void getCoinsReward(String id);
    }

}
