/*
 * Keeps one process-wide ThreadPoolExecutor behind a lazily created singleton and hands every
 * submitted Runnable to it.
 */
package com.garmevan.utility;

import android.annotation.SuppressLint;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Utility thread pool
 *
 */
public class ThreadPoolManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ThreadPoolManager instance;
    private ThreadPoolExecutor executor = null;
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAX_POOL_SIZE = 8;
    private static final int KEEP_ALIVE_SECONDS = 0;

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    @SuppressLint("NewApi")
    private ThreadPoolManager() {

        if (executor == null) {

            // The deque has no capacity bound, so ThreadPoolExecutor queues tasks instead of
            // adding threads beyond the five core ones. MAX_POOL_SIZE and the keep-alive time
            // therefore never take effect, and no task is rejected for lack of room.
            BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<Runnable>();

                executor = new ThreadPoolExecutor(CORE_POOL_SIZE,
                        MAX_POOL_SIZE,
                        KEEP_ALIVE_SECONDS,
                        TimeUnit.SECONDS,
                        workQueue);

        }
    }

    /**
     *
     * @param runnable command runnable to execute
     */
    public final void execute(Runnable runnable) {
        // Returns at once; the task runs later on a pool thread, with no result handed back.
        executor.execute(runnable);
    }


    private void shutdown() {
        executor.shutdown();
    }

}
