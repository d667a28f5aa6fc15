/*
 * Base for init-flow pages that draw into a shared container: onCreateTask inflates getLayoutId
 * into the container and hands it to onCreateTaskPage. onPassTask either keeps the page or empties
 * the container, and onReleaseTask drops the container and context.
 */
package com.pelrolio.smart_bed.ui.init.task;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelrolio.smart_bed.task.BaseLinkedTask;

public abstract class BasePageLinkedTask extends BaseLinkedTask {

    protected ViewGroup mContainer;
    protected Context mContext;

    public BasePageLinkedTask(String pageName, ViewGroup container) {
        super(pageName);
        this.mContainer = container;
        this.mContext = container.getContext();
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void onCreateTaskPage(View view);

    public void onCallbackResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onCreateTask() {
        // With a non-null root, View.inflate attaches the layout and returns the container itself,
        // so onCreateTaskPage searches the whole container.
        onCreateTaskPage(View.inflate(mContainer.getContext(), getLayoutId(), mContainer));
    }

    @Override
    public void onPassTask(boolean refreshPage) {
        if (refreshPage) {// 下次需要刷新当前页面，则直接return，不需要销毁容器内的页面
            return;
        }
        if (null != mContainer) {// 下次不需要刷新当前页面，需要把当前容器内的页面内容移除
            mContainer.removeAllViews();
        }
    }

    @Override
    public void onReleaseTask() {
        super.onReleaseTask();
        // Subclasses check mContainer for null inside posted work to tell that the task has been
        // released.
        this.mContainer = null;
        this.mContext = null;
    }


}
