/*
 * Lists the saved equalizer effects, leaving out the first one, and lets the user apply, edit or
 * reorder them. Tapping a row applies that effect through EffectManager, and the edit icon opens
 * SaveEffectDialog for it. Pressing the menu handle starts a drag through the shared
 * ItemTouchHelper. When the drag ends, the adapter's current order is saved. The current effect's
 * name is drawn in the theme colour. The list is reloaded on an IO thread when the current effect
 * changes, and replaced directly when an EffectListEvent arrives.
 */
package com.zenlelor.library.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.engine.manager.EffectManager;
import app.audio.engine.event.EffectListEvent;
import app.audio.engine.event.EffectChangedEvent;
import app.audio.engine.event.PlayStateEvent;
import app.dialog.SaveEffectDialog;
import com.lb.library.thread.ThreadPools;
import app.equalizer.StatusBarHelper;
import app.equalizer.UiUtils;
import org.greenrobot.eventbus.Subscribe;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityPresetIpad;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.zenlelor.library.view.recycler.BaseRecyclerAdapter;
import com.zenlelor.library.view.recycler.ItemMoveAdapter;
import com.zenlelor.library.view.recycler.ItemTouchCallback;
import com.zenlelor.library.view.recycler.ItemTouchViewHolder;
import com.prisario.equalizer.entity.Effect;
import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtils;
import com.lb.library.ObjectUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import music.equalizer.volume.sound.booster.R;

public class ActivityPreset extends BaseActivity {
    private PresetAdapter adapter;
    /**
     * Drags are started only by PresetViewHolder.onTouch, because long-press drag is turned off in
     * initViews.
     */
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView recyclerView;

    private class PresetAdapter extends BaseRecyclerAdapter implements ItemMoveAdapter {
        private final LayoutInflater inflater;
        private List<Effect> effects;

        PresetAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        /**
         * Swaps the two entries only when both indexes are valid; otherwise the call is ignored.
         * For example, moving 1 to 3 on [A,B,C,D] gives [A,D,C,B].
         */
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            if (this.effects != null && fromPosition > -1 && fromPosition < getItemCount() && toPosition > -1 && toPosition < getItemCount()) {
                Collections.swap(this.effects, fromPosition, toPosition);
            }
        }

        @Override
        public int getDataCount() {
            // Counts the effects list through CollectionUtils, which the base adapter uses as its
            // data count.
            return CollectionUtils.size(this.effects);
        }

        @Override
        public void onBindItemHolder(BaseRecyclerAdapter.BaseViewHolder baseViewHolder, int i) {
            // The theme is reapplied on each bind so recycled rows match the current theme.
            ThemeViewApplier.getInstance().applyTheme(baseViewHolder.itemView);
            ((PresetViewHolder) baseViewHolder).bind(this.effects.get(i));
        }

        @Override
        public PresetViewHolder onCreateItemHolder(ViewGroup viewGroup, int i) {
            return new PresetViewHolder(this.inflater.inflate(R.layout.activity_preset_item, viewGroup, false));
        }

        public void setEffects(List<Effect> list) {
            this.effects = list;
            notifyDataSetChanged();
        }

        public List<Effect> getEffects() {
            return this.effects;
        }
    }

    private class PresetViewHolder extends BaseRecyclerAdapter.BaseViewHolder implements ItemTouchViewHolder, View.OnTouchListener, View.OnClickListener {
        private Effect effect;
        private final TextView nameView;

        @SuppressLint({"ClickableViewAccessibility"})
        PresetViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.preset_item_name);
            view.findViewById(R.id.preset_item_menu).setOnTouchListener(this);
            view.findViewById(R.id.preset_item_edit).setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onItemClear() {
            this.itemView.setAlpha(1.0f);
            EffectManager.getInstance().saveEffectOrder(ActivityPreset.this.adapter.getEffects());
        }

        @Override
        public void onItemSelected() {
            // Dims the row to 60% while it is being dragged.
            this.itemView.setAlpha(0.6f);
        }

        public void bind(Effect effect) {
            this.effect = effect;
            this.nameView.setText(effect.getName());
            BaseColorTheme currentTheme = ThemeViewApplier.getInstance().getCurrentTheme();
            // Compared with ObjectUtil.isEqual, so the current effect is highlighted in the theme
            // colour and all others use the on-theme colour.
            if (ObjectUtil.isEqual(EffectManager.getInstance().getCurrentEffect(), this.effect)) {
                this.nameView.setTextColor(currentTheme.getThemeColor());
            } else {
                this.nameView.setTextColor(currentTheme.getOnThemeColor());
            }
        }

        @Override
        public void onClick(View view) {
            // The edit icon opens the save dialog for this effect. Any other click on the row
            // applies the effect.
            if (view.getId() == R.id.preset_item_edit) {
                if (this.effect != null) {
                    SaveEffectDialog.newInstanceForEffect(this.effect).show(ActivityPreset.this.getSupportFragmentManager(), null);
                }
                return;
            }
            EffectManager.getInstance().applyEffect(this.effect);
        }

        @Override
        @SuppressLint({"ClickableViewAccessibility"})
        public boolean onTouch(View view, MotionEvent motionEvent) {
            RecyclerView.ItemAnimator itemAnimator = ActivityPreset.this.recyclerView.getItemAnimator();
            // Without an item animator no drag is started and the touch passes on.
            if (itemAnimator == null) {
                return false;
            }
            // A drag starts only on ACTION_DOWN on the menu handle. It does not start while
            // layout is computing or animations run. In those cases false lets the touch pass on.
            if (ActivityPreset.this.recyclerView.isComputingLayout() || itemAnimator.isRunning() || motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                return false;
            }
            if (!itemAnimator.isRunning()) {
                ActivityPreset.this.itemTouchHelper.startDrag(this);
            }
            // Returning true consumes the ACTION_DOWN on the handle once the drag has been
            // started.
            return true;
        }
    }

    /**
     * Fetches the effects on the IO thread and drops index 0 before showing them. When
     * scrollToCurrent is true it scrolls to the current effect. indexOf returns -1 when the
     * current effect is the dropped first entry or is absent, and then no scroll happens.
     */
    private void loadPresets(final boolean scrollToCurrent) {
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List effects = EffectManager.getInstance().getEffects();
                // The first effect is not listed
                if (!effects.isEmpty()) {
                    effects.remove(0);
                }
                ActivityPreset.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityPreset.this.adapter.setEffects(effects);
                        if (scrollToCurrent) {
                            int position = effects.indexOf(EffectManager.getInstance().getCurrentEffect());
                            if (position >= 0) {
                                ActivityPreset.this.recyclerView.scrollToPosition(position);
                            }
                        }
                    }
                });
            }
        });
    }

    public static void start(Context context) {
        // Pads open ActivityPresetIpad instead.
        AndroidUtil.start(context, ScreenUtil.isPad(context) ? ActivityPresetIpad.class : ActivityPreset.class);
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        if (UiUtils.isArcDevice(this)) {
            ViewUtil.setGone(findViewById(R.id.status_bar_space), true);
        } else {
            StatusBarHelper.applyStatusBarHeight(this, findViewById(R.id.status_bar_space));
        }
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.sliding_preset);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ThemeViewApplier.getInstance().applyToolbarTheme(toolbar, ThemeViewApplier.getInstance().getCurrentTheme());
        this.recyclerView = findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.adapter = new PresetAdapter(getLayoutInflater());
        this.recyclerView.setAdapter(this.adapter);
        // Long-press drag is turned off, so rows can only be dragged from the menu handle.
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(null);
        itemTouchCallback.setLongPressDragEnabled(false);
        this.itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        this.itemTouchHelper.attachToRecyclerView(this.recyclerView);
        // Only the first load scrolls to the current effect; later reloads keep the scroll
        // position.
        loadPresets(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preset;
    }

    @Subscribe
    public void onEqualizerEffectChanged(EffectChangedEvent equalizerEffectEvent) {
        // Reloads without scrolling so the highlight moves to the newly applied effect.
        loadPresets(false);
    }

    @Subscribe
    public void onEventEffectListChanged(EffectListEvent effectListEvent) {
        // Copied into a new ArrayList so removing the first entry does not alter the event's own
        // list.
        List effects = new ArrayList(effectListEvent.getEffects());
        if (!effects.isEmpty()) {
            effects.remove(0);
        }
        this.adapter.setEffects(effects);
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent playStateEvent) {
        updateEdgeLighting(playStateEvent.isPlaying());
    }
}
