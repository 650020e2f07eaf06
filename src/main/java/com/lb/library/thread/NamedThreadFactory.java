/*
 * Names each new thread from the prefix and a per-factory counter, e.g. prefix l-io gives l-io-0,
 * then l-io-1.
 */
package com.lb.library.thread;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    private int count;
    private String prefix;

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, prefix + "-" + (count++));
    }

}
