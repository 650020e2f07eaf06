/*
 * Feeds a banner with theme previews. Each page is a bare View created in code. Binding paints the
 * page with a rounded GradientDrawable in the theme's colour. The holder keeps no child views,
 * since the whole page is the swatch.
 */
package module.equalizer.core.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtil;
import com.youth.banner.adapter.BannerAdapter;
import com.zenlelor.library.model.color.BaseColorTheme;

import java.util.List;

/**
 * Banner pages that preview each theme as a rounded card in its colour.
 */
public class ThemeBannerAdapter extends BannerAdapter<BaseColorTheme, ThemeBannerAdapter.ThemeHolder> {

    public ThemeBannerAdapter(List<BaseColorTheme> themes) {
        super(themes);
    }

    @Override
    public ThemeHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        // ViewPager2 pages must fill the pager.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ThemeHolder(view);
    }

    @Override
    public void onBindView(ThemeHolder holder, BaseColorTheme theme, int position, int size) {
        // A new drawable on every bind, so recycled pages never share one background object.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(theme.getThemeColor());
        // The 16 dp radius is converted to pixels for the view's display density, so the corners
        // keep the same physical size on any screen.
        drawable.setCornerRadius(DensityUtil.dp2px(holder.itemView.getContext(), 16));
        holder.itemView.setBackground(drawable);
    }

    public static class ThemeHolder extends RecyclerView.ViewHolder {
        ThemeHolder(View itemView) {
            super(itemView);
        }
    }
}
