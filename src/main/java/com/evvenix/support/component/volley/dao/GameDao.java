/*
 * Every API method fills in the caller's params map and goes through post, which wraps the single
 * listener set by setListener into the client's callbacks. mListener is read when each callback
 * fires, so a listener set or cleared later still applies. With a null listener the results are
 * dropped.
 */
package com.evvenix.support.component.volley.dao;

import android.content.Context;

import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;

import java.util.Map;

/**
 * A DAO method builds the params of its API call and posts it; the answer is parsed into the call's
 * bean and handed to the listener with the caller's request code. useCache serves the cached answer
 * when there is one. onDestroy(tag) drops the calls posted under that tag.
 */
public class GameDao {

    protected Context mContext;
    protected IRequestStatusListener mListener;

    public GameDao(Context context) {
        mContext = context;
    }

    public void setListener(IRequestStatusListener listener) {
        mListener = listener;
    }

    public void onDestroy(String tag) {
        GameApiClient.cancelPost(tag);
    }

    /**
     * The banner adverts of one position (params[position]).
     */
    public void getHeroAdvertList(Map<String, String> params, int requestCode, boolean useCache, String tag) {
        // Writes into the caller's map, so the caller's map changes, and any "api" entry it
        // already held is replaced.
        params.put("api", "advert.herolist");
        post(params, requestCode, useCache, tag, AdvertDataBean.class);
    }

    /**
     * requestCode and beanClass are final so the anonymous callbacks can capture them; each post
     * call captures its own pair.
     */
    protected void post(Map<String, String> params, final int requestCode, boolean useCache, String tag,
                        final Class<? extends BaseBean> beanClass) {
        GameApiClient.post(mContext, params, tag, new Response.Listener<String>() {
            @Override
            public void onStart() {
                if (mListener != null) {
                    mListener.onStart(requestCode);
                }
            }

            @Override
            public void onResponse(String response) {
                if (mListener != null) {
                    // The string answer is parsed only when a listener is set, into the bean class
                    // chosen by the calling DAO method.
                    mListener.onSuccess(requestCode, GameApiClient.parseJsonObject(response, beanClass));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mListener != null) {
                    mListener.onError(error, requestCode);
                }
            }
        }, useCache);
    }
}
