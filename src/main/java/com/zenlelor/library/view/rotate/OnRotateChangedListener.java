/*
 * Callback through which RotateView reports each whole-step change of progress during a drag.
 */
package com.zenlelor.library.view.rotate;

/**
 * Told when the user turns a RotateView; programmatic setProgress calls are not reported.
 */
public interface OnRotateChangedListener {

    void onRotateChanged(RotateView view, int progress);
}
