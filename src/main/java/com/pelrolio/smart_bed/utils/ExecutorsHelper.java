/*
 * Shares one cached thread pool across the process through a lazily created singleton held in
 * CoreInner.
 */
package com.pelrolio.smart_bed.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorsHelper {

    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorsHelper getInstance() {
        return CoreInner.INSTANCE;
    }

    public static class CoreInner {
        public final static ExecutorsHelper INSTANCE = new ExecutorsHelper();
    }
}
