package com.pelrolio.smart_bed.task;

import java.util.ArrayList;

/**
 * Runs its tasks one at a time in the order they were added. Passing goes to the next task (after
 * the last one the observer hears onAllTaskDone), rolling back goes to the previous one; the
 * first task has nothing to go back to.
 */
public class SingleLinkedTask implements ITaskControl {

    private final ArrayList<BaseLinkedTask> mTasks = new ArrayList<>();
    /**
     * Index of the shown task, -1 before startTask and after the last task is passed.
     */
    private int mCurrentIndex = -1;

    public ITaskStateObserve mTaskObserver;

    public SingleLinkedTask(BaseLinkedTask firstTask) {
        addTask(firstTask);
    }

    public void addTask(BaseLinkedTask task) {
        task.mTaskControl = this;
        mTasks.add(task);
    }

    public void startTask() {
        mCurrentIndex = 0;
        BaseLinkedTask task = mTasks.get(0);
        if (mTaskObserver != null) {
            mTaskObserver.onPreviewTask(task);
        }
        task.onCreateTask();
        if (mTaskObserver != null) {
            mTaskObserver.onPreviewTaskComplete(task);
        }
    }

    public BaseLinkedTask getCurrentTask() {
        if (mCurrentIndex < 0) {
            return null;
        }
        return mTasks.get(mCurrentIndex);
    }

    public BaseLinkedTask findTask(Class<? extends BaseLinkedTask> taskClass) {
        for (BaseLinkedTask task : mTasks) {
            if (taskClass.isInstance(task)) {
                return task;
            }
        }
        return null;
    }

    @Override
    public void passTask() {
        BaseLinkedTask task = getCurrentTask();
        if (task == null) {
            return;
        }
        if (mTaskObserver != null) {
            mTaskObserver.onPreviewPassTask(task);
        }
        task.onPassTask(false);
        if (mTaskObserver != null) {
            mTaskObserver.onCompleteTask(task);
        }
        if (mCurrentIndex + 1 < mTasks.size()) {
            mCurrentIndex++;
            BaseLinkedTask next = mTasks.get(mCurrentIndex);
            if (mTaskObserver != null) {
                mTaskObserver.onPreviewTask(next);
            }
            next.onCreateTask();
            if (mTaskObserver != null) {
                mTaskObserver.onPreviewTaskComplete(next);
            }
        } else {
            mCurrentIndex = -1;
            if (mTaskObserver != null) {
                mTaskObserver.onAllTaskDone();
            }
        }
    }

    public void rollbackTask() {
        if (mCurrentIndex <= 0) {
            return;
        }
        mTasks.get(mCurrentIndex).onPassTask(false);
        mCurrentIndex--;
        BaseLinkedTask last = mTasks.get(mCurrentIndex);
        if (mTaskObserver != null) {
            mTaskObserver.onRollbackTask(last);
            mTaskObserver.onPreviewTask(last);
        }
        last.onCreateTask();
    }

    @Override
    public void enableNext() {
        BaseLinkedTask task = getCurrentTask();
        if (task != null && mTaskObserver != null) {
            mTaskObserver.onPrepareDoneTask(task, true);
        }
    }

    @Override
    public void disableNext() {
        BaseLinkedTask task = getCurrentTask();
        if (task != null && mTaskObserver != null) {
            mTaskObserver.onPrepareDoneTask(task, false);
        }
    }

    /**
     * Passes the shown task, so it lets go of what it holds, then releases every task.
     */
    public void clear() {
        BaseLinkedTask task = getCurrentTask();
        if (task != null) {
            task.onPassTask(false);
        }
        for (BaseLinkedTask linkedTask : mTasks) {
            linkedTask.onReleaseTask();
        }
        mTasks.clear();
        mCurrentIndex = -1;
        mTaskObserver = null;
    }
}
