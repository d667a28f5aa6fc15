package com.pelrolio.smart_bed.task;

/**
 * What a task, or a page working for the task chain, may ask of the chain it runs in.
 */
public interface ITaskControl {

    /**
     * Leaves the current task and shows the next one; after the last task the observer hears
     * onAllTaskDone.
     */
    void passTask();

    /**
     * The current task is ready: the observer hears onPrepareDoneTask(task, true).
     */
    void enableNext();

    /**
     * The current task is no longer ready: the observer hears onPrepareDoneTask(task, false).
     */
    void disableNext();
}
