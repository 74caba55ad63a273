package com.evvenix.wallet.utils;

/**
 * Marker interface.
 */
public interface NoMix {
}
