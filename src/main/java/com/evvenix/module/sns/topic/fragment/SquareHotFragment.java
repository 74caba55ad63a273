/*
 * Feed list page whose pages come from the square.hot API.
 */
package com.evvenix.module.sns.topic.fragment;

/**
 * 圈子：热门动态（赞多的在前）。
 */
public class SquareHotFragment extends SquareFeedsFragment {

    @Override
    protected String getApi() {
        return "square.hot";
    }
}
