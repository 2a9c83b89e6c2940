/*
 * Runs background work on one shared static executor with 50 core threads, up to 200 threads and a
 * queue of 10 tasks. execute may drop a task without telling the caller.
 */
package com.cysario.www.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolHelper {

    public static String tag = "ThreadPoolUtil";

    private static int corePoolSize = 50;
    private static int maximumPoolSize = 200;
    /**
     * The unit below is seconds, so idle threads above the core count linger for 10000 seconds.
     */
    private static int keepAliveTime = 1000 * 10;
    /**
     * With this bounded queue, threads beyond the 50 core ones are added only once 10 tasks are
     * waiting.
     */
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
            10);
    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "myThreadPool thread:"
                    + counter.getAndIncrement());
        }
    };

    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
            corePoolSize, maximumPoolSize, keepAliveTime,
            TimeUnit.SECONDS, workQueue, threadFactory);

    public static void execute(Runnable run) {
        int ActiveCount = executor.getActiveCount();
        LogUtils.logInfo(tag, "ActiveCount: " + ActiveCount);
        try {
            // Skips the task when 195 or more threads are busy. A rejection from a full pool and
            // queue is caught and only printed.
            if (ActiveCount < maximumPoolSize - 5)
                executor.execute(run);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
