/*
 * Singleton that owns the page stack for one activity at a time. attach binds an activity and uses
 * its android.R.id.content view as the container. showPageInGroup wraps each page in a
 * MonitorView, hides the previous top and pushes the wrapper. removePage, goBack, popToRoot and
 * popUntil take wrappers off and may make the new top visible again. release tears everything down
 * and frees the instance for the next attach, while the released flag blocks new pages in between.
 */
package com.pelrolio.smart_bed.page;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import io.sentry.Sentry;

import java.util.LinkedList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 管理、渲染页面，页面以 MonitorView 包装后添加到窗口的 content 中。
 */
@SuppressWarnings("CanBeFinal")
public class PageRender {

    public PageActivity activity;
    public ViewGroup container;
    public final LinkedList<MonitorView> pageStack;
    public int backgroundColor;
    /**
     * Set by release and cleared by attach; while it is set, showPageInGroup ignores requests.
     */
    public final AtomicBoolean released;

    public static final class Inner {
        public static final PageRender instance = new PageRender();
    }

    public static PageRender getInstance() {
        return Inner.instance;
    }

    public PageRender() {
        pageStack = new LinkedList<>();
        released = new AtomicBoolean(false);
    }

    public final void detachView(View view) {
        if (view == null) {
            return;
        }
        final ViewParent currentParent = view.getParent();
        if (currentParent != null) {
            ((ViewGroup) currentParent).removeView(view);
        }
        // Removing the view again from the decor view is a no-op if it was already taken off. This
        // step needs an attached activity.
        final ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        content.removeView(view);
    }

    public final void hidePage(final BasePage targetPage) {
        removePage(targetPage, container, true);
    }

    public final void removePage(final BasePage targetPage, final ViewGroup container, final boolean restoreBacked) {
        if (targetPage == null) {
            return;
        }
        final View layoutView = targetPage.getLayoutView();
        if (layoutView == null) {
            return;
        }
        if (container == null) {
            return;
        }
        final ViewParent parent = layoutView.getParent();
        // A page whose view is not wrapped in a MonitorView was never shown through this class and
        // is left alone.
        if (!(parent instanceof MonitorView)) {
            return;
        }
        final MonitorView ancestor = (MonitorView) parent;
        // Removing the wrapper from the container detaches it, which makes MonitorView call
        // onUnLoad.
        container.removeView(ancestor);
        synchronized (pageStack) {
            pageStack.remove(ancestor);
        }
        final MonitorView backedPage = pageStack.peekLast();
        if (backedPage != null && restoreBacked) {
            // The flag is cleared before the wrapper is made visible so that onVisibilityChanged
            // runs. It then calls onUnCover on the page beneath, which showPageInGroup marked as
            // covered when it hid that page.
            backedPage.skipVisibilityChange = false;
            backedPage.setVisibility(View.VISIBLE);
        }
    }

    public final void hideSystemBars() {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        window.setStatusBarColor(Color.TRANSPARENT);
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public final boolean attach(PageActivity pageActivity, int backgroundColor) {
        if (pageActivity == null) {
            return false;
        }
        // A second attach is refused until release has cleared activity.
        if (activity != null) {
            return false;
        }
        this.backgroundColor = backgroundColor;
        released.set(false);
        activity = pageActivity;
        ViewGroup content = pageActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        content.setBackgroundColor(backgroundColor);
        this.container = content;
        return true;
    }

    public final void goBack() {
        if (pageStack.isEmpty()) {
            return;
        }
        final MonitorView topPageContainer;
        synchronized (pageStack) {
            topPageContainer = pageStack.peekLast();
        }
        if (topPageContainer != null) {
            hidePage(topPageContainer.getBindPage());
        }
    }

    public final void popToRoot() {
        if (pageStack.isEmpty()) {
            return;
        }
        // pollLast already takes the wrapper off the stack, so removePage only removes the view.
        // Only the last removal restores the page below. With stack A, B, C: C is removed at size
        // 2 with no restore, then B at size 1, which makes A visible again.
        while (pageStack.size() > 1) {
            final MonitorView left;
            synchronized (pageStack) {
                left = pageStack.pollLast();
            }
            if (left != null) {
                removePage(left.getBindPage(), container, pageStack.size() == 1);
            }
        }
    }

    // 出栈直到目标页面位于栈顶
    public final void popUntil(final BasePage targetPage) {
        if (pageStack.isEmpty()) {
            return;
        }
        if (targetPage == null) {
            return;
        }
        // A targetPage already on top pops nothing; one not on the stack pops down to the root,
        // which stays on the stack.
        while (pageStack.size() > 1 && pageStack.peekLast().getBindPage() != targetPage) {
            final MonitorView left;
            final MonitorView backedPage;
            synchronized (pageStack) {
                left = pageStack.pollLast();
                backedPage = pageStack.peekLast();
            }
            if (left == null || backedPage == null) {
                break;
            }
            // The page below is made visible only when it is the target. With stack A, B, C and
            // target A: C goes without a restore, then B goes, A is restored and the method
            // returns.
            removePage(left.getBindPage(), container, backedPage.getBindPage() == targetPage);
            if (backedPage.getBindPage() == targetPage) {
                return;
            }
        }
    }

    public final void showSystemBars() {
        Window window = activity.getWindow();
        window.setStatusBarColor(this.backgroundColor);
        View decorView = window.getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    public final void release() {
        // Set first, so showPageInGroup rejects pages even when no container was ever attached.
        released.set(true);
        if (container == null) {
            return;
        }
        synchronized (pageStack) {
            // Each page gets onRelease and then destroy while its wrapper is still in the
            // container. removeAllViews then detaches the wrappers.
            for (MonitorView frame : pageStack) {
                BasePage basePage = frame.getBindPage();
                basePage.onRelease();
                basePage.destroy();
            }
            pageStack.clear();
        }
        PageBuilder.getInstance().pageCache.clear();
        container.removeAllViews();
        container = null;
        activity = null;
    }

    public final void runOnUiThread(Runnable runnable) {
        // Read into a local so a concurrent release cannot set it to null between the check and
        // the call. Nothing runs when no activity is attached.
        final Activity act = activity;
        if (act != null) {
            act.runOnUiThread(runnable);
        }
    }

    public final void addToDecor(View view) {
        if (view == null) {
            return;
        }
        // Being focusable and clickable lets the added view take touches instead of passing them
        // to the views beneath. The step needs an attached activity.
        view.setFocusable(true);
        view.setClickable(true);
        final ViewParent currentParent = view.getParent();
        if (currentParent != null) {
            ((ViewGroup) currentParent).removeView(view);
        }
        final ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        content.removeView(view);
        try {
            content.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A page already on the stack is brought back by popping the pages above it; any other page is
     * shown on top.
     */
    public final void switchPage(final BasePage targetPage) {
        // Membership is checked by identity, not by class or alias.
        for (MonitorView frame : pageStack) {
            if (frame.getBindPage() == targetPage) {
                popUntil(targetPage);
                return;
            }
        }
        showPage(targetPage);
    }

    public final void showPage(final BasePage targetPage) {
        showPageInGroup(targetPage, container);
    }

    public final void showPageInGroup(final BasePage targetPage, final ViewGroup container) {
        if (targetPage == null) {
            return;
        }
        // 已释放
        if (released.get()) {
            return;
        }
        if (container == null) {
            return;
        }
        // O(N)
        for (MonitorView frame : pageStack) {
            BasePage stackedPage = frame.getBindPage();
            final boolean isSameType = stackedPage.getClass() == targetPage.getClass();
            if (!isSameType) {
                continue;
            }
            final PageShowModel pageShowModel = targetPage.getPageShowModel();
            // Only the first stacked page of the same class is compared. A SINGLE page whose alias
            // equals that page's alias is not shown again; in every other case the loop stops and
            // the page is pushed.
            if (pageShowModel == PageShowModel.SINGLE && Objects.equals(stackedPage.getAliasName(), targetPage.getAliasName())) {
                return;
            }
            break;
        }
        MonitorView latestPage = pageStack.peekLast();
        if (latestPage != null) {
            // Visibility is set to GONE before the skip flag, so the old top still gets onCover
            // and is marked covered. The flag then suppresses its later visibility callbacks.
            latestPage.setVisibility(View.GONE);
            latestPage.skipVisibilityChange = true;
        }
        int pageViewContainerTag = 0x3000000;
        MonitorView targetPageContainer = null;
        View targetPageView = targetPage.getLayoutView();
        if (targetPageView != null) {
            // The wrapper is stored on the page view under this tag, so a page shown again reuses
            // its wrapper instead of wrapping its view a second time.
            Object pageViewContainer = targetPageView.getTag(pageViewContainerTag);
            if (pageViewContainer instanceof MonitorView) {
                targetPageContainer = (MonitorView) pageViewContainer;
            }
        }
        if (targetPageContainer == null) {
            targetPageContainer = new MonitorView(container.getContext(), targetPage);
            targetPageContainer.setBackgroundColor(backgroundColor);
            targetPage.getLayoutView().setTag(pageViewContainerTag, targetPageContainer);
        } else {
            if (targetPageContainer.getVisibility() == View.GONE) {
                // A reused wrapper that was left GONE is made visible with callbacks suppressed,
                // so no onUnCover fires.
                targetPageContainer.skipVisibilityChange = true;
                targetPageContainer.setVisibility(View.VISIBLE);
                targetPageContainer.skipVisibilityChange = false;
            }
        }
        targetPageContainer.setFocusable(true);
        targetPageContainer.setClickable(true);
        synchronized (pageStack) {
            // The wrapper is pushed before addView. If addView throws, the error is sent to Sentry
            // and the wrapper stays on the stack.
            pageStack.add(targetPageContainer);
        }
        try {
            container.addView(targetPageContainer);
        } catch (Exception e) {
            Sentry.captureException(e);
            e.printStackTrace();
        }
    }

}
