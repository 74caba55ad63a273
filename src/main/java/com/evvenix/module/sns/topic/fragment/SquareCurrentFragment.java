/*
 * Feed list page whose pages come from the square.current API.
 */
package com.evvenix.module.sns.topic.fragment;

/**
 * 圈子：最新动态。
 */
public class SquareCurrentFragment extends SquareFeedsFragment {

    @Override
    protected String getApi() {
        return "square.current";
    }
}
