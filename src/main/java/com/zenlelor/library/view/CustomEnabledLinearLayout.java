/*
 * While the layout is disabled, a press that starts off every enabled clickable descendant is
 * intercepted at ACTION_DOWN, so children never see it, and onTouchEvent turns it into a single
 * tips request. Presses on an enabled clickable child pass through as usual, and an enabled layout
 * behaves as a plain LinearLayout.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui.core.notify.event.EnableTipsListener;

/**
 * While disabled, a touch that does not land on a still-enabled child asks the tips listener
 * to explain why the row does not respond.
 */
public class CustomEnabledLinearLayout extends LinearLayout {

    /**
     * One Rect is reused for every hit test, nested ones included; each check refills it before
     * reading, and nothing reads it after a nested call returns.
     */
    private final Rect childRect = new Rect();
    private EnableTipsListener enableTipsListener;

    public CustomEnabledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowEnableTips(EnableTipsListener enableTipsListener) {
        this.enableTipsListener = enableTipsListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down event is tested here; once it is intercepted, the rest of the gesture goes
        // to this layout's onTouchEvent.
        if (!isEnabled() && ev.getAction() == MotionEvent.ACTION_DOWN && !isOnEnabledChild(this, ev.getX(), ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning true on down claims the gesture. Without a listener the method returns
            // false and the press is not consumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN && enableTipsListener != null) {
                enableTipsListener.onEnableTipsRequested();
                return true;
            }
            return false;
        }
        return super.onTouchEvent(event);
    }

    /**
     * True when an enabled clickable view (such as the switch) lies under the point, at any
     * depth; x and y are in the group's coordinates.
     */
    private boolean isOnEnabledChild(ViewGroup group, float x, float y) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            child.getHitRect(childRect);
            if (childRect.contains((int) x, (int) y)) {
                if (child.isEnabled() && child.isClickable()) {
                    return true;
                }
                // A disabled or non-clickable group is searched inside, with the point moved into
                // the child's frame: for example, (120, 30) in a child at left 100, top 10 becomes
                // (20, 20).
                if (child instanceof ViewGroup && isOnEnabledChild((ViewGroup) child, x - child.getLeft(), y - child.getTop())) {
                    return true;
                }
            }
        }
        return false;
    }
}
