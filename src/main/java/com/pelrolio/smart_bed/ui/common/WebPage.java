/*
 * Generic page that shows one URL in a WebView with a title bar, pull-to-refresh and an optional
 * loading overlay. Callers set the URL with loadUrl and a JavaScript bridge with receiveJs;
 * nothing loads until onLoad, which resumes the view and loads the stored URL. onPageFinished
 * hides the overlay and ends any refresh, onUnLoad drops the bridge fields and blanks the view,
 * and onRelease destroys it.
 */
package com.pelrolio.smart_bed.ui.common;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.BasePage;
import com.pelrolio.smart_bed.page.PageRender;
import com.pelrolio.smart_bed.view.TitleStandardView;

/**
 * 通用Web页面
 */
public class WebPage extends BasePage {
    private static final String TAG = WebPage.class.getSimpleName();
    protected WebView mWebView;
    protected String mLoadUrl;
    private Object mCallback;
    private String mMethod;
    private boolean mIsEnableShowLoading = false;
    private View mLoadingView;

    private SwipeRefreshLayout mSwipeWebRefresh;

    /**
     * Configures the view once from onCreate. The JavaScript bridge added here uses whatever
     * receiveJs stored before that; a bridge set later is added by receiveJs itself.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置文件系统访问权限
        settings.setAllowFileAccess(true);
        WebView.setWebContentsDebuggingEnabled(true);
        // 添加 JavaScript 接口
        webView.addJavascriptInterface(mCallback, mMethod);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                consoleMessage.lineNumber();
                consoleMessage.message();
                // Returning true marks each console message as handled, so the WebView does not
                // log it itself.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished load, including reloads from pull-to-refresh, so both
                // the overlay and the refresh spinner end here.
                mLoadingView.setVisibility(View.GONE);
                mSwipeWebRefresh.setRefreshing(false);
            }
        });

        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 只允许页面在顶端时才允许下拉刷新
                mSwipeWebRefresh.setEnabled(scrollY == 0);
            }
        });
    }

    /**
     * Leaves the view paused on a blank page with no history or cache, disk files included; the
     * next onLoad resumes it before loading.
     */
    private void resetWebView() {
        mWebView.stopLoading();
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.removeAllViews();
        mWebView.loadUrl("about:blank");
        mWebView.onPause();
    }

    public void callJs(String method) {
        if(mWebView != null && method != null) {
            // For example, method refresh() becomes javascript:refresh(). The returned value is
            // ignored, and nothing runs before onCreate has set mWebView.
            String javascriptCode = "javascript:" + method;
            mWebView.evaluateJavascript(javascriptCode, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_web;
    }

    public void loadUrl(String url) {
        loadUrl(url, true);
    }

    @Override
    public void onCreate() {
        ViewGroup layoutTitle = findViewById(R.id.fl_web_title_container);
        TitleStandardView titleView = new TitleStandardView(mContext);
        titleView.hideInfo();
        titleView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRender.getInstance().hidePage(WebPage.this);
            }
        });

        layoutTitle.addView(titleView);

        mWebView = findViewById(R.id.web);
        initWebView(mWebView);
        mLoadingView = findViewById(R.id.web_loading);

        mSwipeWebRefresh = findViewById(R.id.swipe_web_refresh);
        // Pulling down reloads the current page; the scroll listener in initWebView enables the
        // gesture only at the top.
        mSwipeWebRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebView.reload();
            }
        });
    }

    @Override
    public void onLoad() {
        // No URL is stored until loadUrl runs, and onRelease clears it, so in those cases the page
        // loads nothing new.
        if(mLoadUrl == null) {
            return;
        }

        mWebView.onResume();

        // The overlay shown here is hidden again in onPageFinished.
        if (mIsEnableShowLoading) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        mWebView.loadUrl(mLoadUrl);
    }

    @Override
    public void onRelease() {
        mLoadUrl = null;
        mWebView.destroy();
    }

    @Override
    public void onUnLoad() {
        mCallback = null;
        mMethod = null;
        resetWebView();
    }

    /***
     * @param callback 接收对象，里面带有调用者传递过来的接口接收方法
     * @param method 接收对象调用者传递过来的接口接收方法
     */
    public void receiveJs(Object callback, String method) {
        mCallback = callback;
        mMethod = method;
        // A page built before has its web view already, which gets the interface here.
        if (mWebView != null) {
            mWebView.addJavascriptInterface(callback, method);
        }
    }

    /**
     * 加载 url
     * @param url 要加载的url
     * @param isEnableShowLoading 设置是否要使用loading,有些加载页面不需要loading,比如自己页面需要响应交互效果的就需要屏蔽掉
     */
    public void loadUrl(String url, boolean isEnableShowLoading) {
        // Only records the values; the load itself happens in onLoad, so this must run before the
        // page is loaded to take effect.
        mLoadUrl = url;
        mIsEnableShowLoading = isEnableShowLoading;
    }
}
