/*
 * A ConstraintLayout whose XML attributes or setters decide which system bar insets it turns into
 * padding. Its computeSystemWindowInsets and fitSystemWindows overrides both run the insets
 * through a private BarPaddingState, which zeroes the disabled sides. onApplyWindowInsets first
 * hands copies of the insets to that state's listeners, then lets the parent class apply them.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.lb.library.configuration.ConfigurationConstraintLayout;
import music.equalizer.volume.sound.booster.R;

public class TranslucentBarConstraintLayout extends ConfigurationConstraintLayout {

    private final BarPaddingState barPadding = new BarPaddingState();

    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes left out of the XML keep the BarPaddingState defaults: status bar padding off,
     * navigation bar padding on for every side.
     */
    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TranslucentBarConstraintLayout, defStyleAttr, 0);
            barPadding.allowStatusBarPadding = a.getBoolean(R.styleable.TranslucentBarConstraintLayout_allowStatusBarPadding, barPadding.allowStatusBarPadding);
            barPadding.allowNavigationBarPadding = a.getBoolean(R.styleable.TranslucentBarConstraintLayout_allowNavigationBarPadding, barPadding.allowNavigationBarPadding);
            barPadding.allowNavigationBarPaddingLeft = a.getBoolean(R.styleable.TranslucentBarConstraintLayout_allowNavigationBarPaddingLeft, barPadding.allowNavigationBarPaddingLeft);
            barPadding.allowNavigationBarPaddingRight = a.getBoolean(R.styleable.TranslucentBarConstraintLayout_allowNavigationBarPaddingRight, barPadding.allowNavigationBarPaddingRight);
            barPadding.allowNavigationBarPaddingBottom = a.getBoolean(R.styleable.TranslucentBarConstraintLayout_allowNavigationBarPaddingBottom, barPadding.allowNavigationBarPaddingBottom);
            a.recycle();
        }
    }

    /**
     * Super fills outLocalInsets with the insets this view applies itself; the disabled sides are
     * cleared afterwards, while the returned insets stay as super computed them.
     */
    @Override
    public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
        WindowInsets insets = super.computeSystemWindowInsets(in, outLocalInsets);
        barPadding.applyPadding(outLocalInsets);
        return insets;
    }

    /**
     * The Rect is trimmed before super sees it, so super pads only the allowed sides; the caller's
     * Rect is changed as well.
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        barPadding.applyPadding(insets);
        return super.fitSystemWindows(insets);
    }

    /**
     * Listeners hear the insets before this view applies its own.
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        barPadding.dispatchInsets(insets);
        return super.onApplyWindowInsets(insets);
    }

    /**
     * Since no listener is ever stored, dispatch keeps reaching onApplyWindowInsets above, so the
     * listener forwarding and padding rules stay in force.
     */
    @Override
    public void setOnApplyWindowInsetsListener(View.OnApplyWindowInsetsListener onApplyWindowInsetsListener) {
        // External listeners are intentionally ignored.
    }

    /**
     * The setters only change flags and ask for no new insets pass, so a change shows the next
     * time insets arrive.
     */
    public void setAllowNavigationBarPadding(boolean allowNavigationBarPadding) {
        this.barPadding.allowNavigationBarPadding = allowNavigationBarPadding;
    }

    public void setAllowNavigationBarPaddingBottom(boolean allowNavigationBarPaddingBottom) {
        this.barPadding.allowNavigationBarPaddingBottom = allowNavigationBarPaddingBottom;
    }

    public void setAllowNavigationBarPaddingLeft(boolean allowNavigationBarPaddingLeft) {
        this.barPadding.allowNavigationBarPaddingLeft = allowNavigationBarPaddingLeft;
    }

    public void setAllowNavigationBarPaddingRight(boolean allowNavigationBarPaddingRight) {
        this.barPadding.allowNavigationBarPaddingRight = allowNavigationBarPaddingRight;
    }

    public void setAllowStatusBarPadding(boolean allowStatusBarPadding) {
        this.barPadding.allowStatusBarPadding = allowStatusBarPadding;
    }

}
