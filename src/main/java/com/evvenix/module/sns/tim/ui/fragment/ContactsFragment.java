/*
 * Lists the nicknames of the users that FansDao.getFanList returns for the logged-in user, and
 * opens a user's page on tap. load sends the request only when someone is logged in, and the
 * fragment is its own listener. onSuccess rebuilds both mUsers and the adapter's strings from the
 * reply in the same order, so a row position indexes mUsers directly. Start and error callbacks do
 * nothing, so a failed request leaves the previous rows on screen.
 */
package com.evvenix.module.sns.tim.ui.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.user.bean.UserFanListBean;
import com.evvenix.module.user.dao.FansDao;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友页：登录用户关注的人（昵称）；点一项打开该用户的主页。
 */
public class ContactsFragment extends BaseFragment implements IRequestStatusListener {

    private static final String TAG = "ContactsFragment";

    /**
     * Kept parallel to the adapter's rows: entry i is the user behind row i.
     */
    private final List<UserFanListBean.UserItemBean> mUsers = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_contacts, container, false);
        ListView list = (ListView) mView.findViewById(R.id.contacts_list);
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                // Hands the tapped user's id to TopicHelper's external-page route with code 1; the
                // position is valid because the rows are rebuilt from mUsers.
                b.putString("user_id", mUsers.get(position).getUser_id());
                AppEngine.getInstance().getTopicHelper().gotoExternalPage(getActivity(), 1, b);
            }
        });
        load();
        return mView;
    }

    /**
     * 取登录用户关注的人（未登录时不取）。
     */
    public void load() {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            FansDao dao = new FansDao(getActivity());
            dao.setListener(this);
            dao.getFanList(AppEngine.getInstance().getUserInfoHelper().getUserId(), false, 0, TAG);
        }
    }

    @Override
    public void onThemeChanged() {
        if (mView != null) {
            ThemeUtil.setBackGroundColor(R.attr.b_3, new TypedValue(), mView);
        }
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        // The view check keeps a reply that arrives after the view is destroyed from touching the
        // list. A null data list leaves the old rows in place.
        if (data instanceof UserFanListBean && ((UserFanListBean) data).getData() != null && mView != null) {
            // mUsers is refilled before the adapter so that both hold the same users in the same
            // order.
            mUsers.clear();
            mUsers.addAll(((UserFanListBean) data).getData());
            mAdapter.clear();
            for (UserFanListBean.UserItemBean user : mUsers) {
                mAdapter.add(user.getNickname());
            }
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }
}
