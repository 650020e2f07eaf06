/*
 * A singleton that chains into the default uncaught-exception handler: init records the handler it
 * replaces, and uncaughtException logs the throwable and then forwards it to that handler.
 */
package com.lb.library;

import android.content.Context;
import android.util.Log;

/**
 * Logs uncaught exceptions, then hands them to the previous default handler.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final ExceptionHandler INSTANCE = new ExceptionHandler();
    private Thread.UncaughtExceptionHandler previousHandler;
    private boolean debug;

    public static ExceptionHandler getInstance() {
        return INSTANCE;
    }

    /**
     * @param debug true logs the full stack trace, false only the exception line.
     */
    public void init(Context context, boolean debug) {
        this.debug = debug;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Guards against a second init; without it, previousHandler would point to this object and
        // forwarding would call itself forever.
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (debug) {
            Log.e("ExceptionHandler", "Uncaught exception in " + thread.getName(), throwable);
        } else {
            Log.e("ExceptionHandler", "Uncaught exception in " + thread.getName() + ": " + throwable);
        }
        // Forwarding lets the earlier handler run; with no earlier handler the exception is only
        // logged.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
