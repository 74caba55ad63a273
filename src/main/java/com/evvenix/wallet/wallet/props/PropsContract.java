/*
 * Splits the props screen into a View that shows pages and states and a Presenter that fetches
 * them: start loads the first page, and later pages are requested with the id of the last shown
 * item.
 */
package com.evvenix.wallet.wallet.props;

import com.evvenix.wallet.bean.PropsEntity;

import java.util.List;

/**
 * 我的道具：界面与取数据之间的约定。
 */
public interface PropsContract {

    interface View {
        /** 追加一页道具 */
        void addPropsItem(List<PropsEntity> data);

        /** FullRelativeLayout 的状态：正常、空、加载中、无网络 */
        void switchStateView(int viewId);
    }

    interface Presenter {
        /** 显示加载中并请求第一页 */
        void start();

        /** 无网络视图点击后重新请求第一页 */
        void retryRequestPropsList();

        /** 请求一页：firstPage 为 false 时 lastId 是已显示的最后一条的 id */
        void requestPropsList(boolean firstPage, String lastId);
    }
}
