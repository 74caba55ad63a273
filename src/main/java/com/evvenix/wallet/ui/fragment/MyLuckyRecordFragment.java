/*
 * Shows the winning records and clears the current user's stored reward message once the page is
 * both loaded and shown: after a load while visible, or when the tab becomes visible.
 */
package com.evvenix.wallet.ui.fragment;

import android.widget.BaseAdapter;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.wallet.bean.MyLuckyRecordListBean;
import com.evvenix.wallet.ui.adapter.MyLuckyRecordAdapter;
import com.evvenix.wallet.utils.RedDotHelper;

/**
 * 幸运（中奖）记录；这一页显示给用户后，中奖推送留下的提醒就清掉。
 */
public class MyLuckyRecordFragment extends MyRecordFragment {

    private MyLuckyRecordAdapter mAdapter;

    @Override
    protected String recordType() {
        return "lucky";
    }

    @Override
    protected BaseAdapter createAdapter() {
        mAdapter = new MyLuckyRecordAdapter(getActivity());
        return mAdapter;
    }

    @Override
    protected int bindList(BaseBean list) {
        mAdapter.setLuckyRecordList(((MyLuckyRecordListBean) list).getData());
        mAdapter.notifyDataSetChanged();
        if (getUserVisibleHint()) {
            rewardSeen();
        }
        return mAdapter.getCount();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager can set the hint before the fragment is attached, so getActivity is checked
        // first; without it rewardSeen would get a null context.
        if (isVisibleToUser && getActivity() != null) {
            rewardSeen();
        }
    }

    private void rewardSeen() {
        // Only the per-user reward entry is removed; the lucky tab name added by saveRewardMessage
        // stays in the red-dot names.
        RedDotHelper.removeRewardMessage(getActivity(), AppEngine.getInstance().getUserInfoHelper().getUserId());
    }
}
