/*
 * Base class for screens that PageRender stacks and MonitorView drives. A subclass supplies a
 * layout id; MonitorView inflates it, hands the view to setLayoutView and then calls the lifecycle
 * hooks, all of which are empty here. The page keeps its view and that view's context until
 * destroy sets both to null. postTask, cancelTask and findViewById all work through that view.
 * PageRender and PageBuilder read getAliasName and getPageShowModel to decide whether a page is
 * already shown and how it is cached.
 */
package com.pelrolio.smart_bed.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.activity.EdgeToEdge;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;


/**
 * 1. onCreate 方法在 MonitorView 首次创建页面布局后调用。
 * 2. onRelease 方法在 PageRender 释放时触发，之后会清空 Page UI。
 * 3. onCover 在自身 UI 被覆盖时触发；onUnCover 在自身 UI 被取消覆盖时触发。
 * 4. onLoad 在自身 UI 被添加到窗口时触发；onUnLoad 在自身 UI 被从窗口移除时触发。
 * 5. onShow、onHide 在所在窗口的可见性发生变化时触发。
 */
@SuppressWarnings({"unused", "CanBeFinal"})
public abstract class BasePage {

    protected View mLayoutView;
    protected Context mContext;

    public void configSystemBars(@IdRes int id) {
        configSystemBars(findViewById(id));
    }

    public void configSystemBars(View decorView) {
        // Edge-to-edge is turned on for PageRender's current activity, so this needs PageRender to
        // be attached. The insets listener is placed on the given view.
        EdgeToEdge.enable(PageRender.getInstance().activity);
        SystemBarsPadding listener = new SystemBarsPadding();
        ViewCompat.setOnApplyWindowInsetsListener(decorView, listener);
    }

    public BasePage() {

    }

    public void cancelTask(Runnable task) {
        if (mLayoutView != null) {
            mLayoutView.removeCallbacks(task);
        }
    }

    public void destroy() {
        this.mLayoutView = null;
        this.mContext = null;
    }

    // Defaults to the class name, so two instances of one class share an alias unless this is
    // overridden. PageBuilder.getPage relies on this default.
    public String getAliasName() {
        return getClass().getName();
    }

    @LayoutRes
    public abstract int getLayoutId();

    public PageShowModel getPageShowModel() {
        return PageShowModel.SINGLE;
    }

    public View getLayoutView() {
        return mLayoutView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int id) {
        // Throws NullPointerException before setLayoutView has run or after destroy, because
        // mLayoutView is null then.
        return (T) mLayoutView.findViewById(id);
    }

    public void setLayoutView(@NonNull final View layoutView) {
        this.mLayoutView = layoutView;
        this.mContext = layoutView.getContext();

        // Unless a subclass opts in, the pre-draw listener is never added and onFirstFrame never
        // runs.
        if (!onHookFirstFrame()) {
            return;
        }

        ViewTreeObserver vto = this.mLayoutView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so onFirstFrame runs only once. Returning true
                // lets that first draw go ahead.
                BasePage.this.mLayoutView.getViewTreeObserver().removeOnPreDrawListener(this);
                onFirstFrame();
                return true;
            }
        });
    }

    public PageBackPressedAction onBackPressed() {
        return PageBackPressedAction.DEFAULT;
    }

    public boolean onHookFirstFrame() {
        return false;
    }

    public void onLoad() {

    }

    public void onUnLoad() {

    }

    public void onShow() {

    }

    public void onHide() {

    }

    public void onCreate() {

    }

    public void onRelease() {

    }

    public void onCover() {

    }

    public void onUnCover() {

    }

    public void onFirstFrame() {

    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    // A task posted while no view is set is dropped silently; the same holds for the delayed
    // variant.
    public void postTask(Runnable task) {
        if (mLayoutView != null) {
            mLayoutView.post(task);
        }
    }

    public void postTask(Runnable task, long delay) {
        if (mLayoutView != null) {
            mLayoutView.postDelayed(task, delay);
        }
    }

}
