/*
 * Wraps an error of type E together with its network time in milliseconds.
 */
package com.selnofen.core.network;

public interface INetworkError<E> {

    long getNetworkTimeMs();

    E getError();
}
