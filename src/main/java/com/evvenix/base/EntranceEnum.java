/*
 * Lists entrance positions for template views; NEWS is its only value.
 */
package com.evvenix.base;

/**
 * 模板入口的位置。
 */
public enum EntranceEnum {
    NEWS
}
