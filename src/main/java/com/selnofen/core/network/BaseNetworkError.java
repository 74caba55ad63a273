/*
 * Wraps a VolleyError as an INetworkError so code using the interface can read the network time
 * and reach the original error; createParseError builds one around a new ParseError.
 */
package com.selnofen.core.network;

import com.selnofen.core.volley.ParseError;
import com.selnofen.core.volley.VolleyError;

public class BaseNetworkError implements INetworkError<VolleyError> {

    private final VolleyError volleyError;


    public static INetworkError createParseError(){
        return new BaseNetworkError(new ParseError());
    }



    public BaseNetworkError(VolleyError volleyError){
        this.volleyError = volleyError;
    }


    @Override
    public long getNetworkTimeMs() {
        return volleyError.getNetworkTimeMs();
    }


    @Override
    public VolleyError getError() {
        return volleyError;
    }
}
