/*
 * Provides taskExecutor, a process-wide cached thread pool that creates threads on demand and
 * reuses idle ones. Its threads come from DefaultThreadFactory, which names each one by pool and
 * sequence number and makes it a non-daemon thread at normal priority.
 */
package com.pelrolio.smart_bed.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DispatcherExecutor {

    public static final ExecutorService taskExecutor;

    static {
        int nThreads = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 5));
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

        DefaultThreadFactory defaultThreadFactory = new DefaultThreadFactory();

        RejectedExecutionHandler rejected = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                Executors.newCachedThreadPool()
                        .execute(r);
            }
        };

        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(nThreads, nThreads, 5, TimeUnit.SECONDS, queue,
                defaultThreadFactory, rejected);
        threadPoolExecutor.allowCoreThreadTimeOut(true);

        taskExecutor = Executors.newCachedThreadPool(defaultThreadFactory);
    }


    /**
     * poolNumber is static and shared by every instance, so each factory gets its own pool number.
     * threadNumber counts threads within one factory, so pool number 1 yields
     * TaskDispatcherPool-1-Thread-1, then -2, and so on.
     */
    public static class DefaultThreadFactory implements ThreadFactory {
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;

        public DefaultThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, otherwise the group
            // of the thread that constructs the factory.
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "TaskDispatcherPool-" +
                    poolNumber.getAndIncrement() +
                    "-Thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the stack size to the runtime.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // A new thread inherits daemon status and priority from the thread creating it. Both
            // are reset, so pool threads are non-daemon at normal priority whoever triggers their
            // creation.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

}
