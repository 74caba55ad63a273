/*
 * Hosts two child pages in one container, a session list and a contacts list, and toggles between
 * them with two tab labels. onCreateView inflates the layout, and init reuses any children the
 * child FragmentManager restored by tag. switchTab adds whichever children are missing, shows one
 * and hides the other in a single transaction, and calls setTabSelected to restyle the labels and
 * record mSelect. Incoming messages, activity results and theme changes from the host are
 * forwarded to the children once they exist.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.MtaAgent;
import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.tim.ui.fragment.ContactsFragment;
import com.evvenix.module.sns.tim.ui.fragment.SessionFragment;
import com.evvenix.ui.BaseFragment;

public class MessageFragment extends BaseFragment {
    public static final String TAG = "MessageFragment";
    public static final int REQCODE_REFRESH = 10;
    private static final int TAB_SESSION = 0;
    private static final int TAB_FRIEND = 1;
    private TextView mSessionTab;
    private TextView mFriendTab;
    private SessionFragment mSessionFragment = null;
    private ContactsFragment mFriendFragment = null;

    /**
     * A value of -1 means no tab has been applied yet; switchTab compares against this to skip a
     * transaction when the tapped tab is already showing.
     */
    private int mSelect = -1;

    private int titleTextColor;
    private int unselectedTabTextColor;

    private View.OnClickListener mTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's id is passed on, and switchTab treats any id other than
            // R.id.session as the friend tab.
            switchTab(v.getId());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        titleTextColor = ThemeUtil.getTextColor(getActivity(), R.attr.t_4);
        unselectedTabTextColor = ThemeUtil.getTextColor(getActivity(), R.attr.t_11);
        mSessionTab = (TextView) view.findViewById(R.id.session);
        mFriendTab = (TextView) view.findViewById(R.id.friend);
        // 重建时（如旋转屏幕）子页面已由 child FragmentManager 恢复，沿用它们而不再添加
        mSessionFragment = (SessionFragment) getChildFragmentManager().findFragmentByTag(getString(R.string.message));
        mFriendFragment = (ContactsFragment) getChildFragmentManager().findFragmentByTag(getString(R.string.friend));
        switchTab(R.id.session);  // 切换到初始默认状态

        mSessionTab.setOnClickListener(mTabListener);
        mFriendTab.setOnClickListener(mTabListener);
        setTabSelected(TAB_SESSION);  // 设置默认显示的界面
    }

    /**
     * 消息事件接收；登录后的广播（isUpData 为 false）让两页以登录的用户重新加载
     */
    public void onMsgReceive(Intent intent) {
        if (mSessionFragment != null) {
            mSessionFragment.onMsgReceive(intent);
            // The extra defaults to true, so an intent without it is only forwarded, and only an
            // explicit false reloads both pages. mFriendFragment is dereferenced without a check
            // because init always sets both children together.
            if (!intent.getBooleanExtra("isUpData", true)) {
                mSessionFragment.load();
                mFriendFragment.load();
            }
        }
    }

    /**
     * 获得公告num
     */
    public int getAnnouncementNum() {
        // Before the view is created there is no session child, so the count is 0.
        if (mSessionFragment != null) {
            return mSessionFragment.getAnnouncementNum();
        }

        return 0;
    }

    /**
     * 切换fragment
     */
    private void switchTab(int id) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // Unless restored (see init), both children are created and added together in the first
        // transaction, so show/hide below always has two added fragments to act on. mSelect starts
        // at -1, so that first call never takes an early return.
        if (mSessionFragment == null) {
            mSessionFragment = new SessionFragment();
            // The tags given here are the same strings init looks up, which is how a recreated
            // fragment finds these children again.
            ft.add(R.id.fragment, mSessionFragment, getString(R.string.message));
        }

        if (mFriendFragment == null) {
            mFriendFragment = new ContactsFragment();
            ft.add(R.id.fragment, mFriendFragment, getString(R.string.friend));
        }
        if (id == R.id.session) {
            // The event is logged on every tap, including a tap on the already selected tab,
            // because the early return comes after it.
            MtaAgent.onItemEvent(getActivity(), "d_zybtj_message", "message_list");
            if (mSelect == TAB_SESSION) {
                return;
            }
            setTabSelected(TAB_SESSION);
            ft.show(mSessionFragment);
            ft.hide(mFriendFragment);
        } else {
            MtaAgent.onItemEvent(getActivity(), "d_zybtj_message", "message_friendlist");
            if (mSelect == TAB_FRIEND) {
                return;
            }
            setTabSelected(TAB_FRIEND);
            ft.show(mFriendFragment);
            ft.hide(mSessionFragment);
        }
        // Unlike commit, this does not throw if the host state has already been saved, though the
        // switch may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arriving while detached are dropped, since the child pages may not be usable
        // then.
        if (!isAdded()) {
            return;
        }
        switch (requestCode) {
            case REQCODE_REFRESH:
                if (mSessionFragment != null) {
                    // Only REQCODE_REFRESH is handled; resultCode is not checked and data is
                    // passed on unchanged.
                    mSessionFragment.refreshTips(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置当前显示的tab
     */
    private void setTabSelected(int position) {
        // mSelect is written first so the branches below read the new value. A position other than
        // the two constants updates mSelect but leaves the labels unchanged.
        mSelect = position;
        TypedValue colorTypedValue = new TypedValue();
        if (mSelect == TAB_SESSION) {
            mSessionTab.setBackgroundResource(R.drawable.top_left_label_s);
            mFriendTab.setBackgroundResource(R.drawable.top_right_label_d);
            // The selected label takes attribute t_20 and the other takes t_11, with one
            // TypedValue reused for all four calls.
            ThemeUtil.setTextColor(R.attr.t_20, colorTypedValue, mSessionTab);
            ThemeUtil.setTextColor(R.attr.t_11, colorTypedValue, mFriendTab);
        } else if (TAB_FRIEND == mSelect) {
            mSessionTab.setBackgroundResource(R.drawable.top_left_label_d);
            mFriendTab.setBackgroundResource(R.drawable.top_right_label_s);
            ThemeUtil.setTextColor(R.attr.t_11, colorTypedValue, mSessionTab);
            ThemeUtil.setTextColor(R.attr.t_20, colorTypedValue, mFriendTab);
        }
    }

    // - ---------------------------- 夜间模式 ------------------------------------ //

    public void onThemeChanged() {
        // The null checks let this run before onCreateView has created or restored the children.
        if (mSessionFragment != null) {
            mSessionFragment.onThemeChanged();
        }

        if (mFriendFragment != null) {
            mFriendFragment.onThemeChanged();
        }
    }


}
