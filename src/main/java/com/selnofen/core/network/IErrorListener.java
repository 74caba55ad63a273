/*
 * Couples a listener object of type L with a handler for network errors.
 */
package com.selnofen.core.network;

public interface IErrorListener<L> {

    L getListener();

    void onErrorResponse(INetworkError networkError);
}
