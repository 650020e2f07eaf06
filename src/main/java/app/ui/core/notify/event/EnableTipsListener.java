/*
 * A one-method callback with no arguments and no return value.
 */
package app.ui.core.notify.event;

/**
 * Told when a disabled control is touched while the equalizer is off.
 */
public interface EnableTipsListener {

    void onEnableTipsRequested();
}
