package com.just.agentweb;

import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * Stand-in for AgentWeb's config (the library is not served): cookies come from CookieManager.
 */
public class AgentWebConfig {
    public static String getCookiesByUrl(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public static void debug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
