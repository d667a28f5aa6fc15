/*
 * Checks SingleLinkedTask's call order by logging every Step hook and every observer notice into
 * one shared events list, then comparing that list with the expected sequence. Each test builds
 * its chain with chain(), drives it with startTask, passTask, rollbackTask or clear, and calls
 * Step.ready where a step should report itself done.
 */
package com.pelrolio.smart_bed.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SingleLinkedTaskTest {

    /**
     * One log for both sources, so the expected lists interleave the task hooks (create, pass,
     * release) with the observer's notices (preview, shown, ready, leaving, done, back to, all
     * done).
     */
    private final List<String> events = new ArrayList<>();

    private class Step extends BaseLinkedTask {
        Step(String name) {
            super(name);
        }

        @Override
        public void onCreateTask() {
            events.add("create " + getTaskName());
        }

        @Override
        public void onPassTask(boolean refreshPage) {
            events.add("pass " + getTaskName());
        }

        @Override
        public void onReleaseTask() {
            events.add("release " + getTaskName());
        }

        /**
         * In the first test this call alone produces "ready <name> true". After clear() it
         * produces "pass a" and then the releases.
         */
        void ready() {
            mTaskControl.enableNext();
        }
    }

    private final ITaskStateObserve observer = new ITaskStateObserve() {
        public void onPreviewTask(BaseLinkedTask task) { events.add("preview " + task.getTaskName()); }
        public void onPreviewTaskComplete(BaseLinkedTask task) { events.add("shown " + task.getTaskName()); }
        public void onPrepareDoneTask(BaseLinkedTask task, boolean isNext) { events.add("ready " + task.getTaskName() + " " + isNext); }
        public void onPreviewPassTask(BaseLinkedTask task) { events.add("leaving " + task.getTaskName()); }
        public void onCompleteTask(BaseLinkedTask task) { events.add("done " + task.getTaskName()); }
        public void onRollbackTask(BaseLinkedTask task) { events.add("back to " + task.getTaskName()); }
        public void onAllTaskDone() { events.add("all done"); }
    };

    /**
     * At least one step is required, because steps[0] becomes the head given to the constructor.
     * The observer is set on the field only after all steps are added.
     */
    private SingleLinkedTask chain(Step... steps) {
        SingleLinkedTask chain = new SingleLinkedTask(steps[0]);
        for (int i = 1; i < steps.length; i++) {
            chain.addTask(steps[i]);
        }
        chain.mTaskObserver = observer;
        return chain;
    }

    @Test
    public void runsTheTasksInOrderAndTellsWhenAllAreDone() {
        Step a = new Step("a");
        Step b = new Step("b");
        SingleLinkedTask chain = chain(a, b);
        chain.startTask();
        a.ready();
        chain.passTask();
        b.ready();
        chain.passTask();
        assertEquals(List.of("preview a", "create a", "shown a", "ready a true",
                "leaving a", "pass a", "done a", "preview b", "create b", "shown b", "ready b true",
                "leaving b", "pass b", "done b", "all done"), events);
        // After the last pass, no task remains current.
        assertNull(chain.getCurrentTask());
    }

    @Test
    public void goesBackOneTaskButNotBeforeTheFirst() {
        Step a = new Step("a");
        Step b = new Step("b");
        SingleLinkedTask chain = chain(a, b);
        chain.startTask();
        // Rolling back from the first task keeps it current.
        chain.rollbackTask();
        assertSame(a, chain.getCurrentTask());
        chain.passTask();
        events.clear();
        // This runs from b, which the pass without ready() made current.
        chain.rollbackTask();
        // Going back passes b first, then shows a anew (preview, create).
        assertEquals(List.of("pass b", "back to a", "preview a", "create a"), events);
        assertSame(a, chain.getCurrentTask());
    }

    @Test
    public void clearingLetsTheShownTaskGoAndReleasesAll() {
        Step a = new Step("a");
        Step b = new Step("b");
        SingleLinkedTask chain = chain(a, b);
        chain.startTask();
        events.clear();
        // clear() logs nothing yet. The releases come only after the shown task a signals ready.
        chain.clear();
        a.ready();
        assertEquals(List.of("pass a", "release a", "release b"), events);
        assertNull(chain.getCurrentTask());
    }
}
