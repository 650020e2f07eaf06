/*
 * Shows text through a single toast built on the application context; cancel drops that toast, so
 * the next show builds a new one.
 */
package core.ui.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One reused toast, so fast updates replace the text instead of queueing toasts.
 */
public class CustomToast {

    private final Context context;
    private Toast toast;

    public CustomToast(Context context) {
        this.context = context.getApplicationContext();
    }

    public void show(CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            // Setting the text on the toast that already exists updates it in place instead of
            // queueing another.
            toast.setText(text);
        }
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
