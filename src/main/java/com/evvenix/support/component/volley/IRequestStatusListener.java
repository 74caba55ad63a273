/*
 * Each callback carries back the request code given to the DAO, so one listener can tell apart
 * several requests it has running at once.
 */
package com.evvenix.support.component.volley;

import com.evvenix.bean.BaseBean;

/**
 * What a DAO tells its screen about one request, told apart by the request code the screen passed.
 * onSuccess gets the answer parsed into the DAO's bean (null when it doesn't parse).
 */
public interface IRequestStatusListener {

    void onStart(int requestCode);

    void onSuccess(int requestCode, BaseBean result);

    void onError(VolleyError error, int requestCode);
}
