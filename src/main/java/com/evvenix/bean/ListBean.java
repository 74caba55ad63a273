package com.evvenix.bean;

/**
 * 列表页（AbstractListFragment.getList）持有的一页数据。
 */
public class ListBean extends BaseBean {
}
