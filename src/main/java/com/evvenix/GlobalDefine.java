package com.evvenix;

/**
 * App-wide constants.
 */
public class GlobalDefine {

    /** The game this build of the app is for. */
    public static final String APP_NAME = "lol";
    /** Added to the User-Agent of every API request. */
    public static final String USER_AGENT_STRING = "EvvenixApp";
}
