package com.pelrolio.smart_bed.task;

/**
 * One step of a SingleLinkedTask. The chain creates it when it is shown (again), passes it when
 * it is left and releases it when the chain is cleared.
 */
public abstract class BaseLinkedTask {

    private final String mTaskName;

    /**
     * Set by the chain the task is added to.
     */
    protected ITaskControl mTaskControl;

    public BaseLinkedTask(String taskName) {
        this.mTaskName = taskName;
    }

    public String getTaskName() {
        return mTaskName;
    }

    /**
     * The task is shown: it creates its page. Called again each time the chain comes back to it.
     */
    public abstract void onCreateTask();

    /**
     * The task is left, forward or back, or its chain is cleared while it is shown.
     */
    public void onPassTask(boolean refreshPage) {
    }

    /**
     * The chain is cleared; the task is not used again.
     */
    public void onReleaseTask() {
    }

    /**
     * What the task produced; the caller knows the type.
     */
    public <T> T getResult() {
        return null;
    }
}
