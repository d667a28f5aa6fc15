/*
 * Runs a script in a WebView by putting "javascript:" in front and ignoring the result; a null
 * WebView is skipped.
 */
package com.pelrolio.smart_bed.utils;

import android.webkit.WebView;

public class WebViewUtils {

    public static void executeJavascript(final WebView webview, final String script) {


        if (webview != null) {
            webview.evaluateJavascript("javascript:".concat(script), s -> {
            });
        }
    }


}
