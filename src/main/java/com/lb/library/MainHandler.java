/*
 * Creates, on first use, one Handler bound to the main Looper.
 */
package com.lb.library;

import android.os.Handler;
import android.os.Looper;

/**
 * A shared Handler on the main Looper.
 */
public final class MainHandler extends Handler {
    /**
     * Volatile together with the double check below, so no thread sees a partly built instance and
     * the lock is taken only until the instance exists.
     */
    private static volatile MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }
}
