/*
 * A LinearLayout whose XML attributes or setters decide which system bar insets it turns into
 * padding. Its computeSystemWindowInsets and fitSystemWindows overrides both pass the insets
 * through a private BarPaddingState, which zeroes the disabled sides. onApplyWindowInsets first
 * sends copies of the insets to that state's listeners before the parent class applies them.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.lb.library.configuration.ConfigurationLinearLayout;
import music.equalizer.volume.sound.booster.R;

public class TranslucentBarLinearLayout extends ConfigurationLinearLayout {

    private final BarPaddingState barPadding = new BarPaddingState();

    public TranslucentBarLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Any attribute missing from the XML keeps the BarPaddingState default: status bar padding
     * off, navigation bar padding on for all sides.
     */
    public TranslucentBarLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TranslucentBarLinearLayout, defStyleAttr, 0);
            barPadding.allowStatusBarPadding = a.getBoolean(R.styleable.TranslucentBarLinearLayout_allowStatusBarPadding, barPadding.allowStatusBarPadding);
            barPadding.allowNavigationBarPadding = a.getBoolean(R.styleable.TranslucentBarLinearLayout_allowNavigationBarPadding, barPadding.allowNavigationBarPadding);
            barPadding.allowNavigationBarPaddingLeft = a.getBoolean(R.styleable.TranslucentBarLinearLayout_allowNavigationBarPaddingLeft, barPadding.allowNavigationBarPaddingLeft);
            barPadding.allowNavigationBarPaddingRight = a.getBoolean(R.styleable.TranslucentBarLinearLayout_allowNavigationBarPaddingRight, barPadding.allowNavigationBarPaddingRight);
            barPadding.allowNavigationBarPaddingBottom = a.getBoolean(R.styleable.TranslucentBarLinearLayout_allowNavigationBarPaddingBottom, barPadding.allowNavigationBarPaddingBottom);
            a.recycle();
        }
    }

    /**
     * Super writes the insets this view applies itself into outLocalInsets; disabled sides are
     * then cleared there, and the returned insets are left as super made them.
     */
    @Override
    public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
        WindowInsets insets = super.computeSystemWindowInsets(in, outLocalInsets);
        barPadding.applyPadding(outLocalInsets);
        return insets;
    }

    /**
     * Trimming happens before super, so super pads only the allowed sides; the Rect the caller
     * passed is modified too.
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        barPadding.applyPadding(insets);
        return super.fitSystemWindows(insets);
    }

    /**
     * Listeners are told about the insets before this view uses them.
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        barPadding.dispatchInsets(insets);
        return super.onApplyWindowInsets(insets);
    }

    /**
     * No listener is ever kept, so the framework keeps calling onApplyWindowInsets above and the
     * forwarding and padding rules hold.
     */
    @Override
    public void setOnApplyWindowInsetsListener(View.OnApplyWindowInsetsListener onApplyWindowInsetsListener) {
        // External listeners are intentionally ignored.
    }

    /**
     * Setters just flip flags without requesting insets again; the change takes effect on the next
     * insets pass.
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
