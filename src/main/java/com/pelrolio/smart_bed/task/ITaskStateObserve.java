package com.pelrolio.smart_bed.task;

/**
 * Hears the states of the tasks in a SingleLinkedTask, in this order for each shown task:
 * onPreviewTask, (the task creates its page), onPreviewTaskComplete, then any onPrepareDoneTask,
 * and on passing onPreviewPassTask, (the task is passed), onCompleteTask. Going back gives
 * onRollbackTask then onPreviewTask for the earlier task.
 */
public interface ITaskStateObserve {

    /**
     * The task is about to create its page.
     */
    void onPreviewTask(BaseLinkedTask previewTask);

    /**
     * The task has created its page (not called when a task is shown again by going back).
     */
    void onPreviewTaskComplete(BaseLinkedTask previewTask);

    /**
     * The task reports whether the next step may be taken.
     */
    void onPrepareDoneTask(BaseLinkedTask completeTask, boolean isNext);

    /**
     * The task is about to be passed.
     */
    void onPreviewPassTask(BaseLinkedTask previewTask);

    /**
     * The task has been passed; the next one, if any, is shown after this.
     */
    void onCompleteTask(BaseLinkedTask completeTask);

    /**
     * The chain went back to lastTask, which is shown again after this.
     */
    void onRollbackTask(BaseLinkedTask lastTask);

    /**
     * The last task has been passed.
     */
    void onAllTaskDone();
}
