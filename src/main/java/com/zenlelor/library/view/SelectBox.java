/*
 * Two paths change the state. The click calls the parent setSelected directly and bypasses the
 * override, so the listener hears a click once, with isUser true. The override reports only real
 * changes made from code.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * On/off switch image; its state is the view's selected state. A click toggles it and reports
 * isUser true; setSelected from code reports isUser false.
 */
public class SelectBox extends AppCompatImageView {

    public interface OnSelectChangedListener {

        void onSelectChanged(SelectBox box, boolean isUser, boolean isSelected);
    }

    private OnSelectChangedListener listener;

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !isSelected();
                // Calling this.setSelected here would report the same change a second time, with
                // isUser false.
                SelectBox.super.setSelected(selected);
                if (listener != null) {
                    listener.onSelectChanged(SelectBox.this, true, selected);
                }
            }
        });
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        // Setting the current value again does nothing and reports nothing; for example,
        // setSelected(true) on a box that is already selected.
        if (isSelected() != selected) {
            super.setSelected(selected);
            if (listener != null) {
                listener.onSelectChanged(this, false, selected);
            }
        }
    }
}
