/*
 * Fetches the props list page by page through MyWalletDao, which reports back to this presenter. A
 * request code marks each call as the first page or a later one. Only the first page picks the
 * screen state, and every page that returns data is appended through addPropsItem.
 */
package com.evvenix.wallet.wallet.props;

import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.wallet.bean.PropsEntity;
import com.evvenix.wallet.bean.PropsListBean;
import com.evvenix.wallet.dao.MyWalletDao;

import java.util.List;

/**
 * 从钱包接口分页取道具：第一页决定界面状态（空 / 无网络 / 正常），后面的页追加到列表。
 */
public class PropsPresenter implements PropsContract.Presenter, IRequestStatusListener {

    private static final String TAG = "PropsPresenter";
    /**
     * Request codes passed with each DAO call and returned in the callbacks. They are the only way
     * onSuccess and onError tell the first page from later ones.
     */
    private static final int FIRST_PAGE = 100;
    private static final int NEXT_PAGE = 101;

    private final PropsContract.View mView;
    private final MyWalletDao mDao = new MyWalletDao();

    public PropsPresenter(PropsContract.View view) {
        mView = view;
        mDao.setListener(this);
    }

    @Override
    public void start() {
        mView.switchStateView(FullRelativeLayout.STATE_LOADING);
        requestPropsList(true, "0");
    }

    @Override
    public void retryRequestPropsList() {
        // Unlike start, this does not switch the view to the loading state first.
        requestPropsList(true, "0");
    }

    @Override
    public void requestPropsList(boolean firstPage, String lastId) {
        mDao.getPropsList(firstPage ? FIRST_PAGE : NEXT_PAGE, TAG, lastId);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        // A null result leaves list null: a first page then shows the network state, and a later
        // page adds nothing.
        List<PropsEntity> list = result == null ? null : ((PropsListBean) result).getData();
        if (requestCode == FIRST_PAGE) {
            if (result == null || !"200".equals(result.getCode())) {
                mView.switchStateView(FullRelativeLayout.STATE_NETWORK);
                return;
            }
            if (list == null || list.isEmpty()) {
                mView.switchStateView(FullRelativeLayout.STATE_EMPTY);
                return;
            }
            mView.switchStateView(FullRelativeLayout.STATE_NORMAL);
        }
        if (list != null) {
            mView.addPropsItem(list);
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (requestCode == FIRST_PAGE) {
            // A failed later page changes nothing on screen.
            mView.switchStateView(FullRelativeLayout.STATE_NETWORK);
        }
    }
}
