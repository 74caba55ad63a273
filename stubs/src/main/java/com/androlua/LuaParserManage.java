package com.androlua;

/**
 * Stand-in for AndroLua's video parser manager (only the calls the app makes): there is no parser
 * script to check, so the check does nothing.
 */
public class LuaParserManage {

    private static final LuaParserManage INSTANCE = new LuaParserManage();

    public static LuaParserManage getInstance() {
        return INSTANCE;
    }

    public void checkLuaVideoParser(String tag) {
    }
}
