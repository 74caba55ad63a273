package com.androlua;

import android.content.Context;

/**
 * Stand-in for AndroLua's LuaHelper (only the calls the app makes): it starts no Lua interpreter,
 * it only keeps the context it was given.
 */
public class LuaHelper {

    private static final LuaHelper INSTANCE = new LuaHelper();

    private Context mContext;

    public static LuaHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
