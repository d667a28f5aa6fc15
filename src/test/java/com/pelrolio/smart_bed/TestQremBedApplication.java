package com.pelrolio.smart_bed;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app as Robolectric runs it in the tests: the bed stand-in and the backend go on answering
 * after a test ends, and their answers would otherwise draw the ended test's window at the next
 * test's start, after Robolectric has dropped its canvases. Each test's window is hidden as it ends,
 * and the answers to its requests reach it then.
 */
public class TestQremBedApplication extends QremBedApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        AppTestSupport.endTest();
    }
}
