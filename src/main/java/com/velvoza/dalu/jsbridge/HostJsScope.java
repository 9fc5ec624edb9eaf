package com.velvoza.dalu.jsbridge;

import android.webkit.WebView;

/**
 * What the app's own web pages may call through the bridge (window.KLJavaScriptAndroid): open an app
 * link the way JsToJumpUtil routes it.
 */
public class HostJsScope {

    public static void jump(WebView webView, String url, String title) {
        JsToJumpUtil.JsTo(url, webView.getContext(), title, false);
    }
}
