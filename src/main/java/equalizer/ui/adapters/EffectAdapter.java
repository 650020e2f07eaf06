/*
 * Shows one seek-bar row per equalizer band. Each row takes its band level and name from
 * EqualizerUtils by adapter position, and takes its enabled state from EffectManager's equalizer
 * flag. The animated array decides, per position, whether the next refresh slides the bar to its
 * level or sets it directly. updateAnimationState resets those flags and requests a rebind of
 * every row. Each holder takes seekListener when it is created, so setSeekListener must run before
 * rows are inflated to reach them.
 */
package equalizer.ui.adapters;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.equalizer.UiUtils;
import app.ui.core.notify.event.EnableTipsListener;
import app.audio.engine.util.EqualizerUtils;
import app.audio.engine.manager.EffectManager;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.zenlelor.library.view.seekbar.SeekBar;

import java.util.Arrays;

import music.equalizer.volume.sound.booster.R;

public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final BaseActivity activity;
    private final LayoutInflater inflater;

    private SeekBar.OnSeekBarChangeListener seekListener;
    private EnableTipsListener showEnableTips;

    /**
     * Row count until setItemCount changes it; each shown position also indexes animated, which
     * has 10 slots.
     */
    private int itemCount = 5;
    /**
     * True means the next refresh at that position animates the bar and then clears the flag. All
     * start true, so the first binding of each row animates.
     */
    private final boolean[] animated = new boolean[10];

    public EffectAdapter(BaseActivity activity, LayoutInflater inflater, EnableTipsListener showEnableTips) {
        this.activity = activity;
        this.inflater = inflater;
        this.showEnableTips = showEnableTips;
        Arrays.fill(animated, true);
        // Ids are declared unstable even though getItemId returns the position.
        setHasStableIds(false);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        notifyDataSetChanged();
    }

    public void setSeekListener(SeekBar.OnSeekBarChangeListener seekListener) {
        this.seekListener = seekListener;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 动画播放状态
    public void updateAnimationState(RecyclerView rvEffect) {
        // All flags become true when no list is given or the list is idle, and false while it is
        // animating, so bars jump straight to their level instead of adding a second animation.
        Arrays.fill(animated, rvEffect == null || !rvEffect.isAnimating());
        // A non-null payload asks RecyclerView for a partial rebind of the existing holders rather
        // than a full one; every row in range is refreshed.
        notifyItemRangeChanged(0, getItemCount(), "");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ThemeViewApplier.getInstance().applyTheme(viewHolder.itemView);
        ((EffectViewHolder) viewHolder).refresh();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectViewHolder(inflater.inflate(R.layout.layout_equalizer_item, parent, false));
    }

    private class EffectViewHolder extends RecyclerView.ViewHolder {

        private final SeekBar seekBar;
        private final TextView nameView;

        public EffectViewHolder(View itemView) {
            super(itemView);

            seekBar = itemView.findViewById(R.id.effect_item_seekbar);
            nameView = itemView.findViewById(R.id.effect_item_name);

            if (UiUtils.isArcDevice(activity) || UiUtils.isLargeScreen(activity)) {
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
            // Starts at half the maximum so the bar has a neutral position before the first
            // refresh sets the real level.
            seekBar.setProgress((int) (seekBar.getMaxProgress() * 0.5f));
            // Read once here; a listener set later reaches only holders created afterwards.
            seekBar.setOnSeekBarChangeListener(seekListener);
            seekBar.setIsShowEnableTips(true);
            if (showEnableTips != null) {
                seekBar.setShowEnableTips(showEnableTips);
            }
        }

        public void refresh() {
            int position = getAdapterPosition();
            // The band level becomes a fraction that scales the bar maximum, and the int cast
            // truncates: a fraction of 0.37 with a maximum of 100 gives 37.
            int progress = (int) (EqualizerUtils.levelToFraction(EqualizerUtils.getBandLevel(position)) * seekBar.getMaxProgress());
            // The animation plays once per flag; later refreshes set progress directly until
            // updateAnimationState sets the flag again.
            if (animated[position]) {
                seekBar.setProgressAnimation(progress);
                animated[position] = false;
            } else {
                seekBar.setProgressWithoutAnimation(progress);
            }
            seekBar.setMarkIndex(position);
            nameView.setText(EqualizerUtils.getBandName(position));

            // The seek bar and its label are both disabled while the equalizer is off, so the
            // whole row reads as inactive.
            seekBar.setEnabled(EffectManager.getInstance().isEqualizerEnabled());
            nameView.setEnabled(EffectManager.getInstance().isEqualizerEnabled());
        }
    }
}
