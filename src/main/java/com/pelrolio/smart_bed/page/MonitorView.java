/*
 * Wraps one page's view in a FrameLayout and turns the wrapper's Android view events into page
 * lifecycle calls. Construction inflates the page if it has no view yet and calls onCreate.
 * Attaching adds the page view and calls onLoad; detaching calls onUnLoad and removes the view.
 * Visibility changes become onCover/onUnCover and window changes become onShow/onHide, unless
 * PageRender has set skipVisibilityChange. Page callbacks are wrapped so that an exception is
 * printed instead of propagating.
 */
package com.pelrolio.smart_bed.page;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 监视所在 ViewGroup 的状态并回调给当前 Page。
 */
@SuppressWarnings("all")
public class MonitorView extends FrameLayout {

    public final BasePage bindPage;
    /**
     * Set when GONE triggers onCover, so onUnCover fires only for a page that was actually
     * covered.
     */
    public boolean covered = false;
    public boolean skipVisibilityChange = false;

    public MonitorView(Context context, BasePage targetPage) {
        super(context);
        bindPage = targetPage;
        View layoutView = targetPage.getLayoutView();
        // A page that already has a view, such as one kept in PageBuilder's cache, is not inflated
        // again and gets no second onCreate.
        if (layoutView == null) {
            targetPage.setLayoutView(View.inflate(context, targetPage.getLayoutId(), null));
            try {
                targetPage.onCreate();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public BasePage getBindPage() {
        return bindPage;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            View layoutView = bindPage.getLayoutView();
            // 防止已经添加
            if (indexOfChild(layoutView) == -1) {
                addView(layoutView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            bindPage.onLoad();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            bindPage.onUnLoad();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        removeView(bindPage.getLayoutView());
        // Both flags are reset so the wrapper starts clean if it is attached again.
        skipVisibilityChange = false;
        covered = false;
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // PageRender 主动切换可见性时不回调
        if (skipVisibilityChange) {
            return;
        }
        try {
            // INVISIBLE matches neither branch and triggers no callback.
            if (visibility == View.GONE) {
                bindPage.onCover();
                covered = true;
            } else if (visibility == View.VISIBLE) {
                if (covered) {
                    bindPage.onUnCover();
                    covered = false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (skipVisibilityChange) {
            return;
        }
        try {
            if (visibility == View.VISIBLE) {
                bindPage.onShow();
            } else if (visibility == View.GONE) {
                bindPage.onHide();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
