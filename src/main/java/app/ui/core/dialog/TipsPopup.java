package app.ui.core.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.adapter.BassEffectAdapter;
import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.model.color.ThemeViewApplier;

/**
 * Effect chooser shown under the effect row when the effect list is hidden (effect style 1).
 * Tapping an effect applies it; the popup stays open until touched outside.
 */
public class TipsPopup extends PopupWindow {

    private final RecyclerView recyclerView;
    private final BassEffectAdapter adapter;

    public TipsPopup(BaseActivity activity) {
        super(activity);
        recyclerView = new RecyclerView(activity);
        adapter = new BassEffectAdapter(activity, recyclerView, null);
        setContentView(recyclerView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(AppCompatResources.getDrawable(activity,
                ThemeViewApplier.getInstance().getCurrentTheme().getDialogBackground()));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void showOn(View anchor) {
        showAsDropDown(anchor);
        // Item sizes need the list's width, known after layout.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.refreshLayout();
            }
        });
    }

    /**
     * Rebinds the list after the current effect or the equalizer state changed.
     */
    public void refresh() {
        adapter.selectPosition(-1);
    }
}
