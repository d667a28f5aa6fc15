/*
 * Shows the pillow-placement page and enables the next step as soon as the page is created, with
 * no user input required.
 */
package com.pelrolio.smart_bed.ui.init.task;

import android.view.View;
import android.view.ViewGroup;

import com.pelrolio.smart_bed.R;

/**
 * @ClassName PillowPlaceTask
 * @Description 枕头放置任务
 */
public class PillowPlaceTask extends BasePageLinkedTask {
    public PillowPlaceTask(String taskName, ViewGroup container) {
        super(taskName, container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.include_pillow_place;
    }

    @Override
    public void onCreateTaskPage(View view) {
        mTaskControl.enableNext();
    }
}
