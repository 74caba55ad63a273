package com.selnofen.core.network;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.async.ICallback;
import com.selnofen.core.volley.AuthFailureError;
import com.selnofen.core.volley.Request;

import java.util.Map;

/**
 * Wrapper class which exposes an underlying Request through IRequest
 *
 */
class RequestWrapper<T> implements IRequest<T,Request<T>>
{

    private final JsonObjectRequest request;

    /**
     * A null request throws NullPointerException on getUrl(). A null URL throws
     * NullPointerException, and an empty URL throws IllegalArgumentException. A failed check
     * leaves no usable wrapper, even though the field is set first.
     */
    RequestWrapper(JsonObjectRequest request)
            throws NullPointerException
    {
        this.request = request;
        if (request.getUrl() == null) {
            throw new NullPointerException(
                    decodeString(encodedBytes[20], encodedBytes[20], (byte) -encodedBytes[8]).intern());
        }

        if (request.getUrl().length() == 0) {
            throw new IllegalArgumentException(
                    decodeString((byte) -encodedBytes[8], encodedBytes[20], encodedBytes[20]).intern());
        }
    }

    /**
     * Get underlying request
     *
     * @return request
     */
    @Override
    public Request<T> getRequest()
    {
        // Unchecked cast. T is never compared with the wrapped request's type, so a mismatch only
        // shows where the values are used.
        return (Request<T>) request;
    }

    /**
     * Returns body of the request
     *
     * @return body of the request, or null if it could not be retrieved
     */
    @Override
    public byte[] getRequestBody()
    {
        // Auth failures are reported and swallowed, so callers must handle a null body.
        byte[] body = null;
        try
        {
            body = request.getBody();
        } catch (AuthFailureError e)
        {
            CaughtExceptionManager.handleException(e);
        }
        return body;
    }

    /**
     * Retrieve retry policy of underlying request wrapped as IRetryPolicy
     * @return retry policy
     */
    @Override
    public IRetryPolicy getRetryPolicy()
    {
        // A new wrapper is created on every call, so two results are never the same object.
        return new RetryPolicyWrapper<>(request.getRetryPolicy());
    }

    /**
     * Returns content type of request body
     * @return content type
     */
    @Override
    public String getRequestBodyContentType()
    {
        return request.getBodyContentType();
    }

    /**
     * Callback to retrieve headers of a request
     * @return headers
     */
    @Override
    public Map<String, String> getRequestHeaders()
    {
        // As with the body, an auth failure yields null headers rather than an exception.
        Map<String, String> headers = null;
        try
        {
            headers = request.getHeaders();
        } catch(AuthFailureError e)
        {
            CaughtExceptionManager.handleException(e);
        }
        return headers;

    }

    /**
     * Check if request has been canceled
     * @return true if cancelled else false
     */
    @Override
    public boolean isRequestCanceled()
    {
        return request.isCanceled();
    }

    /**
     * Mark request as cancelled
     */
    @Override
    public void cancelRequest()
    {
        request.cancel();
    }

    /**
     * Callback to retrieve a cache key of underlying request
     * @return cache key
     */
    @Override
    public String getRequestCacheKey()
    {
        return request.getCacheKey();
    }

    /**
     * returns sequence value of a request
     * @return sequence
     */
    @Override
    public int getRequestSequence()
    {
        return request.getSequence();
    }

    /**
     * set sequence for request
     */
    @Override
    public IRequest<?,?> setRequestSequence(int sequenceNumber)
    {
        request.setSequence(sequenceNumber);
        // Setters return this so calls can be chained.
        return this;
    }

    /**
     * retrieve traffic stats tag
     */
    @Override
    public int getRequestTrafficStatsTag()
    {
        return request.getTrafficStatsTag();
    }

    /**
     * retrieve tag object
     */
    @Override
    public Object getRequestTag()
    {
        return request.getTag();
    }

    /**
     * set tag object
     */
    @Override
    public IRequest<?,?> setRequestTag(Object tag)
    {
        request.setTag(tag);
        return this;
    }

    /**
     * set retry policy of the request
     */
    @Override
    public IRequest<?,?> setRequestRetryPolicy(IRetryPolicy retryPolicy)
    {
        // Only the inner policy reaches the request, and the wrapper is discarded. A null
        // retryPolicy throws NullPointerException here.
        request.setRetryPolicy(retryPolicy.getPolicy());
        return this;
    }

    /**
     * change state if caching is to be enabled on this request
     */
    @Override
    public IRequest<?,?> setRequestShouldCache(boolean shouldCache)
    {
        request.setShouldCache(shouldCache);
        return this;
    }


    /**
     * get caching enabled state
     */
    @Override
    public boolean shouldCache()
    {
        return request.shouldCache();
    }

    @Override
    public void setErrorCallback(ICallback<Exception> callback)
    {
        // The field is always a JsonObjectRequest, which extends ErrorCallbackRequest. The
        // constructor rejects null, so this branch always runs.
        switch (request instanceof ErrorCallbackRequest ? 1 : 0)
        {
        case 1:
            ((ErrorCallbackRequest)request).setErrorCallback(callback);
        }
    }

    @Override
    public int getTimeoutMs() {return request.getTimeoutMs();}

    // Each character is derived from the previous one and the next entry of encodedBytes.
    private static String decodeString(byte length, short start, short offset) {
        // The output holds length*2+17 bytes; for example, length 0 gives 17. Reading starts at
        // table index 20 - offset*16, and each value is narrowed to a byte. The String(byte[],
        // int) constructor puts 0 in each char's high byte.
        int index = 20 - (offset << 4);
        int value = start * 2 + 85;
        byte[] data = encodedBytes;
        int size = length * 2 + 17;
        byte[] bytes = new byte[size];
        int last = size - 1;
        int position = -1;
        while (true) {
            position++;
            bytes[position] = (byte) value;
            if (position == last) {
                break;
            }
            value = value - data[index] - 3;
            index++;
        }
        return new String(bytes, 0);
    }
    
    /**
     * Only decodeString reads this table. Changing any entry changes both constructor exception
     * messages.
     */
    private static final byte[] encodedBytes = {
        56, 115, 84, 30, -32, 3, 73, -70, -1, -16, 68, -80, 81, -69, -6, 66, -81, -10, 6,
        -3, 0, 3, 41, -70, -1, -16, -3, -4, -8, 81, -69, -6, 66, -72, -11, -6, -7, -8,
    };

}
