/*
 * Shows participation times in a NoScrollListView, with the data pushed in from outside through
 * setTimeList. The adapter exists only from onViewCreated on. A call made before that drops the
 * list without keeping it.
 */
package com.evvenix.wallet.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.custom.widget.NoScrollListView;
import com.evvenix.ui.BaseFragment;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.GoodsPartInTimeBean;

import java.util.List;

public class PartInTimeFragment extends BaseFragment {

    private PartInTimeAdapter mTimeAdapter;
    private Activity mActivity;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_partin_time, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NoScrollListView noScrollListView = null;
        noScrollListView = (NoScrollListView) mView.findViewById(R.id.partin_time_listview);
        // The adapter starts empty and uses the activity captured in onCreate.
        mTimeAdapter = new PartInTimeAdapter(mActivity);
        noScrollListView.setAdapter(mTimeAdapter);
    }

    public void setTimeList(List<GoodsPartInTimeBean> dataList) {
        // Each call replaces the whole list and redraws it; a null list shows no rows.
        if (mTimeAdapter != null) {
            mTimeAdapter.setDataList(dataList);
            mTimeAdapter.notifyDataSetChanged();
        }
    }

}
