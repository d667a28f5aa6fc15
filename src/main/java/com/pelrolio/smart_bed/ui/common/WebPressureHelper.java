/*
 * Process-wide holder of one WebView that draws pressure.html from the app's assets and receives
 * pressure readings as JavaScript calls. init must run first: it builds and loads the view once,
 * and later calls do nothing even with another context. The same view is then moved between
 * containers with attachLayout and detachedLayout, and setPressureData pushes each byte array into
 * the page.
 */
package com.pelrolio.smart_bed.ui.common;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrolio.smart_bed.utils.WebViewUtils;

public class WebPressureHelper {
    private WebView mWebPressure;

    public void attachLayout(ViewGroup container) {
        if (container != null) {
            container.addView(mWebPressure);
        }
    }

    public void attachLayout(ViewGroup container, ViewGroup.LayoutParams lp) {
        // Adds nothing unless both the container and the layout params are given.
        if (container != null && lp != null) {
            container.addView(mWebPressure, lp);
        }
    }

    public void detachedLayout(ViewGroup container) {
        if (container != null) {
            container.removeView(mWebPressure);
        }
    }

    public ViewGroup.LayoutParams getWebLayoutParams() {
        return mWebPressure.getLayoutParams();
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }

        if (mWebPressure == null) {
            mWebPressure = new WebView(context);
            WebSettings settings = mWebPressure.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // 设置缓存模式
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // 设置文件系统访问权限
            settings.setAllowFileAccess(true);
            WebView.setWebContentsDebuggingEnabled(true);
            // Every link is loaded in this same view and reported as handled, so links open inside
            // it.
            mWebPressure.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            mWebPressure.loadUrl("file:///android_asset/html/pressure.html");
        }
    }

    public void setPressureData(byte[] data) {
        if (data == null || mWebPressure == null) {
            return;
        }

        // 构建 JavaScript 数组字符串
        StringBuilder jsArray = new StringBuilder();
        jsArray.append("[");
        // Java bytes are signed, so e.g. {1, -2, 3} builds [1,-2,3] and the call
        // setPressureData('[1,-2,3]'), which passes the array as a quoted string.
        for (byte b : data) {
            jsArray.append(b).append(",");
        }

        // 替换最后一个逗号为反括号
        jsArray.setCharAt(jsArray.length() - 1, ']');

        // 执行 JavaScript 代码来调用 setPressureData 函数
        WebViewUtils.executeJavascript(mWebPressure, "setPressureData('" + jsArray.toString() + "')");
    }

    /**
     * Holder class whose static field is built on the first getInstance call.
     */
    public static final class InnerClass {
        private static final WebPressureHelper sHelper = new WebPressureHelper();

        private InnerClass() {
        }
    }

    private WebPressureHelper() {
    }

    public static WebPressureHelper getInstance() {
        return InnerClass.sHelper;
    }
}
