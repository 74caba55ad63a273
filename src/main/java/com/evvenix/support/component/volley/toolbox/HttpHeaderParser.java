package com.evvenix.support.component.volley.toolbox;

/**
 * Utility methods for parsing HTTP headers: those of com.selnofen.core.volley.toolbox.
 */
public class HttpHeaderParser extends com.selnofen.core.volley.toolbox.HttpHeaderParser {
}
