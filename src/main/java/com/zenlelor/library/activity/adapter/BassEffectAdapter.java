/*
 * RecyclerView adapter that builds its item views in code and lists EffectManager's effects
 * horizontally. refreshLayout derives an item width from the list's inner width so four items fill
 * it; until it runs on a laid-out list, items keep their wrap-content width. The effect list is a
 * reference fetched from EffectManager and fetched again in selectPosition. The selected state is
 * recomputed from EffectManager on every bind, and clicks use the effect stored in the holder at
 * bind time.
 */
package com.zenlelor.library.activity.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.equalizer.entity.Effect;
import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.model.color.ThemeViewApplier;

import java.util.List;

import app.audio.engine.manager.EffectManager;
import app.ui.core.notify.event.EnableTipsListener;

/**
 * Horizontal strip of the effects (presets). The current effect is highlighted while the
 * equalizer is on; a tap applies an effect, or asks for the tips while the equalizer is off.
 * The adapter attaches itself to the RecyclerView it is given.
 */
public class BassEffectAdapter extends RecyclerView.Adapter<BassEffectAdapter.EffectHolder> {

    /**
     * refreshLayout divides the inner width by this.
     */
    private static final int VISIBLE_ITEMS = 4;

    private final BaseActivity activity;
    private final RecyclerView recyclerView;
    private final EnableTipsListener tips;
    private List<Effect> effects;
    /**
     * Zero until refreshLayout runs; a value of zero or less leaves binds at wrap-content width.
     */
    private int itemWidth;

    public BassEffectAdapter(BaseActivity activity, RecyclerView recyclerView, EnableTipsListener tips) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.tips = tips;
        this.effects = EffectManager.getInstance().getEffects();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(this);
    }

    /**
     * Reloads the effects and rebinds the highlight; a position of 0 or more is scrolled into
     * view, -1 only rebinds.
     */
    public void selectPosition(int position) {
        effects = EffectManager.getInstance().getEffects();
        notifyDataSetChanged();
        if (position >= 0 && position < effects.size()) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Sizes the items to the list's current width and scrolls to the current effect.
     */
    public void refreshLayout() {
        // Inner width, e.g. 1080 px minus 24 px padding on each side is 1032, so itemWidth is 258.
        // Before layout getWidth is 0, and the result is zero or negative, which the bind skips.
        int width = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
        itemWidth = width / VISIBLE_ITEMS;
        notifyDataSetChanged();
        // Jumps without animation; indexOf gives -1 when the current effect isn't in the list, and
        // then nothing scrolls.
        int current = effects.indexOf(EffectManager.getInstance().getCurrentEffect());
        if (current >= 0) {
            recyclerView.scrollToPosition(current);
        }
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    @NonNull
    @Override
    public EffectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout item = new LinearLayout(activity);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        // Sizes are in dp, scaled by display density: 8dp padding is 16 px at density 2.
        int padding = (int) (8 * density);
        item.setPadding(padding, padding, padding, padding);
        item.setTag("effectItem");
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) (4 * density);
        lp.setMargins(margin, margin, margin, margin);
        item.setLayoutParams(lp);

        ImageView icon = new AppCompatImageView(activity);
        icon.setTag("effectItemChild");
        int iconSize = (int) (32 * density);
        item.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView name = new AppCompatTextView(activity);
        name.setTag("effectItemChild");
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setGravity(Gravity.CENTER);
        item.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new EffectHolder(item, icon, name);
    }

    @Override
    public void onBindViewHolder(@NonNull EffectHolder holder, int position) {
        Effect effect = effects.get(position);
        // Themed on every bind because holders are reused across positions.
        ThemeViewApplier.getInstance().applyTheme(holder.itemView);
        if (itemWidth > 0) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            // The slot width includes the margins, so they are taken off: a 258 px slot with 4dp
            // margins at density 2 (8 px each) leaves 242 px.
            lp.width = itemWidth - lp.leftMargin - lp.rightMargin;
            holder.itemView.setLayoutParams(lp);
        }
        // Stored so a click applies the effect bound here.
        holder.effect = effect;
        holder.icon.setImageResource(effect.getIconRes());
        holder.name.setText(effect.getName(activity));
        boolean enabled = EffectManager.getInstance().isEqualizerEnabled();
        // Highlighted only while the equalizer is on and this is the current effect; with the
        // equalizer off no item is selected.
        holder.itemView.setSelected(enabled && effect.equals(EffectManager.getInstance().getCurrentEffect()));
    }

    class EffectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView icon;
        final TextView name;
        Effect effect;

        EffectHolder(View itemView, ImageView icon, TextView name) {
            super(itemView);
            this.icon = icon;
            this.name = name;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With the equalizer off a tap applies nothing; it only asks the tips listener, when
            // one was given, to prompt enabling it.
            if (!EffectManager.getInstance().isEqualizerEnabled()) {
                if (tips != null) {
                    tips.onEnableTipsRequested();
                }
            } else {
                // The highlight isn't touched here; it changes only on the next bind.
                EffectManager.getInstance().applyEffect(effect);
            }
        }
    }
}
