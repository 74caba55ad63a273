/*
 * Lists stored version entries; DATA_VERSION is its only key.
 */
package com.evvenix.base;

/**
 * DataVersionManager 保存的版本项。
 */
public enum VersionEnum {
    DATA_VERSION
}
