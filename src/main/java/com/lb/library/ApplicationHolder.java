/*
 * A process-wide holder for the Application, filled by AppLifecycle.init; set overwrites any
 * earlier value without checks.
 */
package com.lb.library;

import android.app.Application;

public class ApplicationHolder {
    private static final ApplicationHolder INSTANCE = new ApplicationHolder();
    private Application application;

    public static ApplicationHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Null until AppLifecycle.init has run.
     */
    public Application getApplication() {
        return application;
    }

    public void set(Application application) {
        this.application = application;
    }
}
