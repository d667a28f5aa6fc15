/*
 * Keeps one process-wide loading view, inflated on the first show and reused. Showing adds it to
 * the decor through PageRender, dismissing detaches it, and isShow reports whether it is a direct
 * child of the activity's DecorView.
 */
package com.pelrolio.smart_bed.ui.common;

import android.view.View;
import android.view.ViewGroup;

import com.pelrolio.smart_bed.R;
import com.pelrolio.smart_bed.page.PageRender;

/**
 * 自定义进度对话框
 */
public class LoadingDialog {

    private View mLoadingDialog = null;

    /**
     * Only drops the reference, so the next show inflates a new view; a view that is still
     * attached is not detached here.
     */
    public void destroy() {
        mLoadingDialog = null;
    }

    public void dismissLoadingDialog() {
        PageRender.getInstance().detachView(mLoadingDialog);
    }

    public boolean isShow() {
        boolean isShow = false;
        // 已添加到 DecorView 即视为显示中
        if (mLoadingDialog != null
                && ((ViewGroup) PageRender.getInstance().activity.getWindow().getDecorView()).indexOfChild(mLoadingDialog) != -1) {
            isShow = true;
        }
        return isShow;
    }

    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = View.inflate(PageRender.getInstance().activity, R.layout.dialog_loading, null);
        }

        PageRender.getInstance().addToDecor(mLoadingDialog);
    }

    public static final class CoreCls {
        // 在内部类被加载和初始化时创建单例对象，不需要加锁，天生防并发
        private static final LoadingDialog sDialog = new LoadingDialog();

        private CoreCls() {
        }
    }

    private LoadingDialog() {
    }

    public static LoadingDialog getInstance() {
        return CoreCls.sDialog;
    }

}
