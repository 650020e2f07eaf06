/*
 * Shows the preset color themes as a four-column grid of colored circles and applies the one the
 * user taps. The adapter binds each theme to a holder that draws its color as an oval. A selection
 * marker is shown only on the theme that ThemeViewApplier reports as current. A tap sets the
 * theme, notifies EffectManager and applies its changes, then rebinds the grid and closes the
 * dialog.
 */
package app.dialog;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.engine.manager.EffectManager;

import com.zenlelor.library.activity.base.BaseDialogFragment;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.color.ColorThemes;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.zenlelor.library.view.recycler.BaseRecyclerAdapter;
import com.zenlelor.library.view.recycler.SpaceItemDecoration;
import com.lb.library.DensityUtil;
import com.lb.library.ViewUtil;

import java.util.List;

import music.equalizer.volume.sound.booster.R;

public class ThemeDialog extends BaseDialogFragment {
    private RecyclerView recyclerView;
    private ThemeAdapter adapter;

    public static ThemeDialog newInstance() {
        return new ThemeDialog();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_theme, viewGroup, false);
        recyclerView = inflate.findViewById(R.id.dialog_recycler);
        // Adds 8 dp spacing between grid items.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(activity, 8.0f)));
        adapter = new ThemeAdapter(layoutInflater, ColorThemes.getPresetThemes());
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView.setAdapter(adapter);
        return inflate;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // White fill with corners rounded by 10 dp.
        gradientDrawable.setColor(-1);
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(activity, 10.0f));
        return gradientDrawable;
    }

    /**
     * Keeps the bound theme so a click knows which theme to apply.
     */
    private class ThemeViewHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener {
        BaseColorTheme theme;
        ImageView colorImage;
        ImageView selectImage;

        public ThemeViewHolder(View view) {
            super(view);
            colorImage = view.findViewById(R.id.theme_item_image);
            selectImage = view.findViewById(R.id.theme_item_select);
            colorImage.setOnClickListener(this);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            // The selection marker gets a filled oval background of a fixed color.
            gradientDrawable.setColor(218103808);
            ViewUtil.setBackground(selectImage, gradientDrawable);
        }

        public void bind(BaseColorTheme baseColorTheme) {
            this.theme = baseColorTheme;
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(baseColorTheme.getThemeColor());
            colorImage.setImageDrawable(gradientDrawable);
            // The marker is gone for every theme except the one equal to the current theme.
            ViewUtil.setGone(selectImage, !ThemeViewApplier.getInstance().getCurrentTheme().equals(baseColorTheme));
        }

        @Override
        public void onClick(View view) {
            // The theme is set before EffectManager is notified. notifyDataSetChanged then rebinds
            // the items so the marker follows the new current theme.
            ThemeViewApplier.getInstance().setTheme(theme);
            EffectManager.getInstance().onThemeChanged();
            EffectManager.getInstance().applyChanges(true, true, false);
            adapter.notifyDataSetChanged();
            dismiss();
        }
    }

    private class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        private final List<BaseColorTheme> themes;

        public ThemeAdapter(LayoutInflater layoutInflater, List<BaseColorTheme> list) {
            inflater = layoutInflater;
            themes = list;
        }

        @Override
        public int getItemCount() {
            // A null theme list gives an empty grid instead of an exception.
            return themes == null ? 0 : themes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // Applies the current theme to the reused item view before the holder binds its own
            // theme.
            ThemeViewApplier.getInstance().applyTheme(holder.itemView);
            ((ThemeViewHolder) holder).bind(themes.get(i));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ThemeViewHolder(inflater.inflate(R.layout.dialog_theme_item, viewGroup, false));
        }
    }
}
