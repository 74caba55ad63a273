/*
 * A single-method callback that screens implement to handle a shown advert row.
 */
package com.evvenix.base;

/**
 * 列表或轮播图中的广告显示出来时，上报展示。mode 为广告位（如 "NEWS_MODE"、"FLASH_BOX_MODE"），position 为它在列表中的位置。
 */
public interface AdvertItemShowListener {

    void reportItem(String mode, int position);
}
