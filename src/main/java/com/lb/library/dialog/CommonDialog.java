/*
 * Builds an alert dialog in code. show() creates a vertical LinearLayout holding an optional
 * title, an optional message and an end-aligned row of up to two buttons, then sizes the window
 * and shows it. createText styles every TextView from Params, and createButton wires each button's
 * click either to the caller's listener or to dismiss. Params carries all content, colors,
 * backgrounds and px text sizes, and createDefault fills it with a light style and OK and Cancel
 * buttons. A text field left null or empty leaves its view out.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ViewUtil;

/**
 * A title, a message and up to two buttons, styled from Params. A button without a listener
 * just closes the dialog; a listener closes it itself.
 */
public class CommonDialog extends BaseDialog {

    private CommonDialog(Context context) {
        super(context);
    }

    public static CommonDialog show(Activity activity, Params params) {
        final CommonDialog dialog = new CommonDialog(activity);
        // Must come before setContentView, because the framework rejects window features requested
        // after the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20 dp is the base spacing; the bottom edge and the gaps between parts use half of it.
        int padding = DensityUtil.dp2px(activity, 20);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        // The root background is the visible shape, since the window background is made
        // transparent further down.
        ViewUtil.setBackground(root, params.background);

        // The title and the message are each skipped when null or empty, so a dialog can show only
        // a message or only a title.
        if (!TextUtils.isEmpty(params.title)) {
            TextView title = createText(activity, params.title, params.titleColor, params.titleTextSize, params.typeface);
            // Framework ids let callers find the title, the message and the buttons with
            // findViewById on the returned dialog.
            title.setId(android.R.id.title);
            if (params.titleBold) {
                // With a null typeface the framework picks its default bold face.
                title.setTypeface(params.typeface, Typeface.BOLD);
            }
            title.setPadding(0, 0, 0, padding / 2);
            root.addView(title);
        }
        if (!TextUtils.isEmpty(params.message)) {
            TextView message = createText(activity, params.message, params.messageColor, params.messageTextSize, params.typeface);
            message.setId(android.R.id.message);
            root.addView(message);
        }

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        buttons.setPadding(0, padding / 2, 0, 0);
        // Negative is added before positive, so with END gravity Cancel sits left of OK; button2
        // and button1 are the framework's negative and positive ids.
        if (!TextUtils.isEmpty(params.negativeText)) {
            buttons.addView(createButton(dialog, android.R.id.button2, DialogInterface.BUTTON_NEGATIVE, params.negativeText,
                    params.negativeButtonTextColor, params.negativeButtonBackground, params.negativeListener, params));
        }
        if (!TextUtils.isEmpty(params.positiveText)) {
            buttons.addView(createButton(dialog, android.R.id.button1, DialogInterface.BUTTON_POSITIVE, params.positiveText,
                    params.positiveButtonTextColor, params.positiveButtonBackground, params.positiveListener, params));
        }
        // Without any button text the empty row is left out, so its top padding does not show
        // either.
        if (buttons.getChildCount() > 0) {
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        dialog.setContentView(root);
        dialog.setCancelable(params.cancelable);
        dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            // Clears the default window frame so only the root background shows, rounded corners
            // included.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The width is 85% of the shorter screen side, so it stays the same in portrait and
            // landscape; for 1080 by 2340 px that is 918 px.
            int shortSide = Math.min(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity));
            window.setLayout((int) (shortSide * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    private static TextView createText(Context context, CharSequence text, int color, int textSizePx, Typeface typeface) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        // The size is given in px because Params stores px values already converted from sp;
        // reading them as sp would scale them twice.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        return view;
    }

    private static View createButton(final CommonDialog dialog, int id, final int which, CharSequence text, int color,
                                     Drawable background, final DialogInterface.OnClickListener listener, Params params) {
        Context context = dialog.getContext();
        TextView button = createText(context, text, color, params.buttonTextSize, params.typeface);
        button.setId(id);
        button.setGravity(Gravity.CENTER);
        // At least 64 dp wide, so short labels such as OK still give a large touch target.
        button.setMinWidth(DensityUtil.dp2px(context, 64));
        int padding = DensityUtil.dp2px(context, 10);
        button.setPadding(padding, padding, padding, padding);
        ViewUtil.setBackground(button, background);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // which is BUTTON_NEGATIVE or BUTTON_POSITIVE, handed to the listener so one
                // listener can serve both buttons.
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return button;
    }

    /**
     * The look and content of a CommonDialog. Text sizes are in px.
     */
    public static class Params {
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        public boolean titleBold;
        public Drawable background;
        public Drawable positiveButtonBackground;
        public Drawable negativeButtonBackground;
        public int titleColor;
        public int messageColor;
        public int positiveButtonTextColor;
        public int negativeButtonTextColor;
        public int titleTextSize;
        public int messageTextSize;
        public int buttonTextSize;
        public Typeface typeface;

        /**
         * A light dialog with OK and Cancel buttons.
         */
        public static Params createDefault(Context context) {
            // Only the fields set below get values; title, message, listeners and typeface stay
            // null until the caller fills them.
            Params params = new Params();
            params.positiveText = context.getString(android.R.string.ok);
            params.negativeText = context.getString(android.R.string.cancel);
            params.cancelable = true;
            params.canceledOnTouchOutside = true;
            params.titleBold = true;
            params.background = DrawableUtil.createRoundDrawable(DensityUtil.dp2px(context, 8), Color.WHITE);
            // Each button gets its own drawable instance, because a single shared drawable would
            // share its pressed state between the two buttons.
            params.positiveButtonBackground = DrawableUtil.createSelectorDrawable(Color.TRANSPARENT, 0x1f000000);
            params.negativeButtonBackground = DrawableUtil.createSelectorDrawable(Color.TRANSPARENT, 0x1f000000);
            // ARGB colors: the title and the message are black at different alphas, and both
            // buttons share one opaque color.
            params.titleColor = 0xde000000;
            params.messageColor = 0x8a000000;
            params.positiveButtonTextColor = 0xff3f51b5;
            params.negativeButtonTextColor = 0xff3f51b5;
            // Converted once here, so the sizes follow the font scale at creation time and not
            // later changes to it.
            params.titleTextSize = spToPx(context, 18);
            params.messageTextSize = spToPx(context, 15);
            params.buttonTextSize = spToPx(context, 14);
            return params;
        }

        private static int spToPx(Context context, float sp) {
            // The cast truncates: 18 sp at a scale of 2.625 gives 47.25, which becomes 47 px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
        }
    }
}
