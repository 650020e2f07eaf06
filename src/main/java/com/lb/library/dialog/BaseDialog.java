/*
 * A Dialog base class whose show and dismiss keep a static list of live instances, which lets
 * dismissAll close every one still open.
 */
package com.lb.library.dialog;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A Dialog that keeps a registry of the dialogs on screen, so they can be closed together.
 */
public class BaseDialog extends Dialog {
    /**
     * Shared by all instances; an entry leaves on dismiss or when its window detaches.
     */
    private static final List<BaseDialog> SHOWING = new ArrayList<>();

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        // A dialog shown twice is listed once, so the single remove in dismiss takes it out fully.
        if (!SHOWING.contains(this)) {
            SHOWING.add(this);
        }
    }

    @Override
    public void dismiss() {
        SHOWING.remove(this);
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        // Also leaves the registry when its window goes away with the activity.
        SHOWING.remove(this);
        super.onDetachedFromWindow();
    }

    public static void dismissAll() {
        // Iterates over a copy because dismiss removes entries from SHOWING, which would break a
        // loop over the live list.
        for (BaseDialog dialog : new ArrayList<>(SHOWING)) {
            dialog.dismiss();
        }
    }
}
