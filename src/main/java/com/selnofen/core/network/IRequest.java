/*
 * Presents a request apart from its library: body, headers, retry policy, cancellation, caching,
 * sequence and tag, with getRequest exposing the underlying R object.
 */
package com.selnofen.core.network;

import com.selnofen.core.async.ICallback;

import java.util.Map;

/**
 * A network request seen apart from the library that sends it; R is the library's request type.
 */
public interface IRequest<T, R> {

    R getRequest();

    byte[] getRequestBody();

    IRetryPolicy getRetryPolicy();

    String getRequestBodyContentType();

    Map<String, String> getRequestHeaders();

    boolean isRequestCanceled();

    void cancelRequest();

    String getRequestCacheKey();

    int getRequestSequence();

    /**
     * Setters return the request so calls can be chained.
     */
    IRequest<?, ?> setRequestSequence(int sequenceNumber);

    int getRequestTrafficStatsTag();

    Object getRequestTag();

    IRequest<?, ?> setRequestTag(Object tag);

    IRequest<?, ?> setRequestRetryPolicy(IRetryPolicy retryPolicy);

    IRequest<?, ?> setRequestShouldCache(boolean shouldCache);

    boolean shouldCache();

    void setErrorCallback(ICallback<Exception> callback);

    int getTimeoutMs();
}
