/*
 * Hands out five lazily created, process-wide thread pools, each built on first request under
 * double-checked locking on the class and named through NamedThreadFactory. The io, net and
 * net-image pools run up to three threads over an unbounded queue. The quick and single pools run
 * one thread each, the single one over a SingleTaskQueue. Also tells whether the caller is on the
 * main thread.
 */
package com.lb.library.thread;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {

    private static ThreadPoolExecutor ioExecutor;
    private static ThreadPoolExecutor netExecutor;
    private static ThreadPoolExecutor netImageExecutor;
    private static ThreadPoolExecutor quickExecutor;
    private static ThreadPoolExecutor singleExecutor;

    public static Executor getIoExecutor() {
        if (ioExecutor == null) {
            synchronized (ThreadPools.class) {
                if (ioExecutor == null) {
                    // Core and maximum size are equal and the queue has no bound, so the pool
                    // never grows past three threads; the one-minute keep-alive covers only
                    // threads above the core size, so it has no effect here.
                    ioExecutor = new ThreadPoolExecutor(3, 3, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("l-io"));
                }
            }
        }
        return ioExecutor;
    }


    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static Executor getNetExecutor() {
        if (netExecutor == null) {
            synchronized (ThreadPools.class) {
                if (netExecutor == null) {
                    netExecutor = new ThreadPoolExecutor(3, 3, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("l-net"));
                }
            }
        }
        return netExecutor;
    }

    public static Executor getNetImageExecutor() {
        if (netImageExecutor == null) {
            synchronized (ThreadPools.class) {
                if (netImageExecutor == null) {
                    netImageExecutor = new ThreadPoolExecutor(3, 3, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("l-netImage"));
                }
            }
        }
        return netImageExecutor;
    }


    public static Executor getQuickExecutor() {
        if (quickExecutor == null) {
            synchronized (ThreadPools.class) {
                if (quickExecutor == null) {
                    // One thread over an unbounded queue, so tasks run one at a time in the order
                    // they were submitted.
                    quickExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("l-quick"));
                }
            }
        }
        return quickExecutor;
    }

    public static Executor getSingleExecutor() {
        if (singleExecutor == null) {
            synchronized (ThreadPools.class) {
                if (singleExecutor == null) {
                    // Same one-thread setup as the quick pool; only the queue differs.
                    singleExecutor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new SingleTaskQueue(), new NamedThreadFactory("l-single"));
                }
            }
        }
        return singleExecutor;
    }
}
