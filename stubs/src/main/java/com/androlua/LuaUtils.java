package com.androlua;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AndroLua's LuaUtils (only the calls the app makes): the request parameters the Lua
 * script download sends: the given extras.
 */
public class LuaUtils {

    public static HashMap<String, String> getLuaRequestParams(Map<String, String> extras) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (extras != null) {
            params.putAll(extras);
        }
        return params;
    }
}
