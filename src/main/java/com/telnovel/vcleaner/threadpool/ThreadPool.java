/*
 * Lazily created process-wide executor capped at three threads; callers reach it through
 * getInstance and hand it Runnables with exec. Jobs beyond the three running ones wait in an
 * unbounded queue, and idle threads exit after 60 seconds, so an unused pool holds no threads.
 */
package com.telnovel.vcleaner.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's pool for short background jobs (point uploads): a few threads that end after a minute
 * idle.
 */
public class ThreadPool {
    private static final int THREADS = 3;
    /**
     * volatile so the double-checked read in getInstance sees a fully built pool.
     */
    private static volatile ThreadPool instance;
    private final ExecutorService executor;

    private ThreadPool() {
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(THREADS, THREADS, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "vcleaner-pool-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM from exiting.
                thread.setDaemon(true);
                return thread;
            }
        });
        // Without this, core threads (all three here) would never time out.
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static ThreadPool getInstance() {
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    public void exec(Runnable runnable) {
        executor.execute(runnable);
    }
}
