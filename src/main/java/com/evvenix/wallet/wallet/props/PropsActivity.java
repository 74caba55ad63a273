/*
 * Shows the signed-in user's props as a paged list, first sending a user who is not logged in to
 * another page and building the list only once login succeeds. initView sets up three things: a
 * FullRelativeLayout for the empty, loading and no-network states; a RecyclerView whose adapter
 * reads the activity's own mList; and a PropsPresenter that calls back through addPropsItem and
 * switchStateView. Paging works by cursor: when the list is scrolled to its end, the id of the
 * last shown item goes to the presenter, and each page that comes back is appended to mList.
 */
package com.evvenix.wallet.wallet.props;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.utils.StateViewEmptyBuilder;
import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.PropsEntity;
import com.evvenix.wallet.widget.DividerItemDecoration;
import com.evvenix.wallet.widget.refresh.AbstractLoadMoreRecyclerAdapter;
import com.evvenix.wallet.widget.refresh.LoadMoreRecyclerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PropsActivity extends BaseActivity implements PropsContract.View {

    private PropsContract.Presenter mPresenter;

    private FullRelativeLayout mFullRelativeLayout;
    private RecyclerView mRecyclerView;
    /**
     * Backing list shared by reference with ListAdapter, so items appended here appear after
     * notifyDataSetChanged without any copying.
     */
    private ArrayList<PropsEntity> mList = new ArrayList<PropsEntity>();
    /**
     * Id of the last shown item at the time of the most recent load-more request; it is sent as
     * the paging cursor and compared again in addPropsItem.
     */
    private String mLastId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle("我的道具");

        // Views are inflated only when logged in; otherwise the page started with request code 801
        // returns to onActivityResult, which decides whether to build them or close.
        if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            // 未登录时先跳转登录页
            Intent targetPage = new Intent(this, AppEngine.getInstance().getTopicHelper().getExternalPage(0));
            startActivityForResult(targetPage, 801);

        } else {
            initView();
        }
    }

    public void initView() {
        setContentView(R.layout.activity_props);

        mPresenter = new PropsPresenter(this);

        mFullRelativeLayout = (FullRelativeLayout) findViewById(R.id.relative_layout);
        mFullRelativeLayout.setEmptyView(StateViewEmptyBuilder.build(this, R.layout.layout_view_empty).emptyText("你目前没有道具").create());
        mFullRelativeLayout.setProgressView(R.layout.layout_view_loading);

        // Tapping the no-network view shows the loading state and asks the presenter to retry the
        // request.
        View netWork = LayoutInflater.from(this).inflate(R.layout.layout_view_no_network, null);
        netWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 加载进度条
                switchStateView(FullRelativeLayout.STATE_LOADING);

                // 从服务器获取数据
                mPresenter.retryRequestPropsList();
            }
        });
        mFullRelativeLayout.setNetWorkView(netWork);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        if (ThemeUtil.isNight()) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.line_divider_item_night, 1));
        } else {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.line_divider_item, 1));
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 使用自定义recycleview,添加了"没有更多数"据提示
        ListAdapter adapter = new ListAdapter(mRecyclerView, mList);
        adapter.setLoadMoreListener(new AbstractLoadMoreRecyclerAdapter.OnLoadMoreListener() {
            public void onLoadMore(int lastItemPosition) {
                // The adapter reports the position of the last item; that item's id becomes the
                // cursor for the next page, requested with false as the first argument.
                mLastId = mList.get(lastItemPosition).getId();
                mPresenter.requestPropsList(false, mLastId);
            }
        });
        mRecyclerView.setAdapter(adapter);

        // Started last, so any callback it triggers finds mRecyclerView, the adapter and
        // mFullRelativeLayout already assigned.
        mPresenter.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login state is checked again instead of relying on resultCode: when logged in, the page
        // is built; in any other case the activity finishes.
        if (801 == requestCode) {
            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                initView();
            } else {
                finish();
            }
        }
    }

    @Override
    public void addPropsItem(List<PropsEntity> data) {
        mList.addAll(data);
        mRecyclerView.getAdapter().notifyDataSetChanged();

        // If the last id of the new page equals the cursor that requested it, the adapter is told
        // there is no more data. An empty page throws an index exception here, which is caught and
        // printed.
        try {
            if (TextUtils.equals(mLastId, data.get(data.size() - 1).getId())) {
                // 设置没有更多数据
                ((ListAdapter) mRecyclerView.getAdapter()).noMoreData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void switchStateView(int viewId) {
        mFullRelativeLayout.switchState(viewId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.goBack(PropsActivity.this);
        }
        return super.onOptionsItemSelected(item);
    }

    private class ListAdapter extends LoadMoreRecyclerAdapter<ListAdapter.ViewHolder> {

        private List<PropsEntity> list;

        public ListAdapter(RecyclerView recyclerView, ArrayList<PropsEntity> data) {
            super(recyclerView);
            this.list = data;
        }

        @Override
        protected ViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_props, parent, false));
        }

        @Override
        protected void doBindViewHolder(ViewHolder holder, int position) {
            // Guards against an empty or null list before indexing.
            if (list == null || list.size() == 0) {
                return;
            }
            PropsEntity bean = list.get(position);
            if (bean != null) {
                holder.name.setText(bean.getName());
                // Number and unit are joined with no separator, so a count of 3 shows as 3
                // immediately followed by the unit text.
                holder.count.setText(bean.getNumber() + bean.getUnit());
                holder.descript.setText(bean.getDesc());
                ImageLoader.getInstance().displayImage(bean.getIcon(), holder.icon, GlobalDefine.emptyOption);
            }
        }

        @Override
        protected int doItemCount() {
            return list == null ? 0 : list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView name;
            private TextView count;
            private ImageView icon;
            private TextView descript;

            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
                count = (TextView) itemView.findViewById(R.id.count);
                icon = (ImageView) itemView.findViewById(R.id.icon);
                descript = (TextView) itemView.findViewById(R.id.descript);
            }
        }
    }

}
