/*
 * A LinkedBlockingQueue in which each offer first empties the waiting tasks, so a consumer taking
 * from it gets the newest offer.
 */
package com.lb.library.thread;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Keeps only the newest waiting task: offering a task drops the ones still waiting.
 */
public class SingleTaskQueue extends LinkedBlockingQueue<Runnable> {

    public SingleTaskQueue() {
        super();
    }

    @Override
    public synchronized boolean offer(Runnable runnable) {
        clear();
        return super.offer(runnable);
    }
}
