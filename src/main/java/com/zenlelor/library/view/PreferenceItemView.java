/*
 * Reads its attributes once, then builds the row in code: the icon if one is given, a weighted
 * text column and a switch. The switch takes no touches, and the setSelected override checks it,
 * so any change to the row's state moves the switch too. A row with a key loads its stored value
 * at construction; a row without one has no click handler and changes only when a caller sets it.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.SwitchCompat;

import app.equalizer.EqualizerPreference;
import music.equalizer.volume.sound.booster.R;

/**
 * Settings row: optional icon, title, summary and an optional switch that mirrors the row's
 * selected state. A row with pref_key stores its own boolean in EqualizerPreference's file:
 * a click flips it, updates the row and tells the listener.
 */
public class PreferenceItemView extends LinearLayout {

    public interface OnPreferenceChangedListener {

        void onPreferenceChanged(PreferenceItemView view, boolean value);
    }

    private final TextView summaryView;
    private final SwitchCompat switchView;
    private final String key;
    private final boolean defaultValue;
    private OnPreferenceChangedListener listener;

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Every attribute is read before recycle, because the typed array must not be used
        // afterwards.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItemView);
        key = array.getString(R.styleable.PreferenceItemView_pref_key);
        defaultValue = array.getBoolean(R.styleable.PreferenceItemView_pref_defaultValue, false);
        Drawable icon = array.getDrawable(R.styleable.PreferenceItemView_pref_icon);
        CharSequence title = array.getText(R.styleable.PreferenceItemView_pref_title);
        CharSequence summary = array.getText(R.styleable.PreferenceItemView_pref_summary);
        // By default the switch shows only when a key is given; pref_showSwitch overrides that
        // either way.
        boolean showSwitch = array.getBoolean(R.styleable.PreferenceItemView_pref_showSwitch, key != null);
        array.recycle();

        // A 16 dp gap between icon, text and switch, for example 32 px at density 2.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        if (icon != null) {
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            // The icon shares the texts' tag, so anything that finds views by that tag treats the
            // icon the same way.
            iconView.setTag("equalizerText");
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = margin;
            addView(iconView, lp);
        }
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTag("equalizerText");
        texts.addView(titleView);
        summaryView = new TextView(context);
        summaryView.setText(summary);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        summaryView.setAlpha(0.6f);
        summaryView.setTag("equalizerText");
        // Hidden when there is no summary, so the title sits alone; setSummery shows the summary
        // again.
        summaryView.setVisibility(summary == null ? GONE : VISIBLE);
        texts.addView(summaryView);
        // Zero width with weight 1 makes the texts take all the space left over, which pushes the
        // switch to the end of the row.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        switchView = new SwitchCompat(context);
        // Presses fall through to the row, so the row's click is the only way a user toggles it.
        switchView.setClickable(false);
        switchView.setFocusable(false);
        switchView.setTag("switchCompat");
        switchView.setVisibility(showSwitch ? VISIBLE : GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = margin;
        addView(switchView, lp);

        if (key != null) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new value comes from the view's state rather than from storage. It is
                    // stored before the row and the listener see it.
                    boolean value = !isSelected();
                    EqualizerPreference.getInstance().putBoolean(key, value);
                    setSelected(value);
                    if (listener != null) {
                        listener.onPreferenceChanged(PreferenceItemView.this, value);
                    }
                }
            });
            // Loads the stored value now so the row shows it before the first click; no listener
            // is told.
            refreshState();
        }
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener) {
        this.listener = listener;
    }

    public void setSummery(@StringRes int resId) {
        summaryView.setText(resId);
        summaryView.setVisibility(VISIBLE);
    }

    public void setSummeryVisible(boolean visible) {
        summaryView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Re-reads the stored value of a row with a key.
     */
    public void refreshState() {
        if (key != null) {
            // Falls back to pref_defaultValue when nothing has been stored yet.
            setSelected(EqualizerPreference.getInstance().getBoolean(key, defaultValue));
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Keeps the switch in step on every path, whether the click, refreshState or a caller sets
        // the state.
        switchView.setChecked(selected);
    }
}
