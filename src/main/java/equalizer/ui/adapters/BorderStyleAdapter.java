/*
 * Shows one icon per entry of the styles array and keeps the choice in the "border_style"
 * preference. The stored value is the item's position, not its icon resource. resetStyle and a tap
 * on an item follow the same order: store the index, rebind every row with notifyDataSetChanged so
 * the highlight moves, then report the index to the optional listener. Each bind reads the
 * preference again, so a row's selection and enabled state are always computed fresh.
 */
package equalizer.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.equalizer.EqualizerPreference;

import com.zenlelor.library.model.color.ThemeViewApplier;
import com.lb.library.ViewUtil;

import music.equalizer.volume.sound.booster.R;

public class BorderStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Icon resource ids shown in order; a row's index in this array is the value saved as the
     * style. A null array gives zero rows.
     */
    private final int[] styles;
    private StyleSelectListener listener;

    public BorderStyleAdapter(LayoutInflater inflater, int[] styles) {
        this.inflater = inflater;
        this.styles = styles;
        // getItemId returns the position, so ids stay stable only while the styles array keeps its
        // order and length.
        setHasStableIds(true);
    }

    public void resetStyle() {
        // With no rows there is nothing to reset, so the preference is left as is and the listener
        // is not told.
        if (getItemCount() <= 0) {
            return;
        }
        EqualizerPreference.getInstance().putInt("border_style", 0);
        this.notifyDataSetChanged();

        if (listener != null) {
            listener.onStyleSelected(0);
        }
    }

    public void setListener(StyleSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return styles != null ? styles.length : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeViewApplier.getInstance().applyTheme(holder.itemView);
        ((BorderStyleViewHolder) holder).bind(styles[position], position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_lighting_border_style_item, parent, false);
        return new BorderStyleViewHolder(view);
    }

    private class BorderStyleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView iconView;
        /**
         * Set on every bind because holders are recycled; onClick saves this value, so it must
         * match the row currently shown.
         */
        private int position;

        public BorderStyleViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.border_style_item_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(int icon, int position) {
            this.position = position;
            iconView.setImageResource(icon);
            // The preference defaults to 0, so the first icon shows as selected when no style has
            // been saved yet.
            iconView.setSelected(position == EqualizerPreference.getInstance().getInt("border_style", 0));
            // The enabled state follows the lighting flag only when a row is rebound, so toggling
            // lighting needs a rebind to show here.
            ViewUtil.setEnabled(itemView, EqualizerPreference.getInstance().isLightingEnabled());
        }

        @Override
        public void onClick(View v) {
            EqualizerPreference.getInstance().putInt("border_style", position);
            BorderStyleAdapter.this.notifyDataSetChanged();

            if (listener != null) {
                listener.onStyleSelected(position);
            }
        }
    }

    /**
     * Receives the selected position, 0 after resetStyle, not the icon resource.
     */
    public interface StyleSelectListener {
        void onStyleSelected(int style);
    }
}
