/*
 * Lists theme colours in a RecyclerView as round swatches, each inflated from dialog_theme_item. A
 * mark shows only on the item whose position equals selectedPosition. A tap on the swatch image
 * goes through the holder to an AdapterView-style listener, with the adapter position as both
 * position and id. setSelectedPosition rebinds the whole list, because the old and the new marked
 * items both change.
 */
package module.equalizer.core.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ViewUtil;
import com.zenlelor.library.model.color.BaseColorTheme;

import java.util.List;

import music.equalizer.volume.sound.booster.R;

/**
 * Theme colour swatches with a mark on the selected one; a tap reports the position.
 */
public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ThemeHolder> {
    private final LayoutInflater inflater;
    private final List<BaseColorTheme> themes;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * -1 matches no item, so no mark shows until a position is set.
     */
    private int selectedPosition = -1;

    public ThemeListAdapter(Context context, List<BaseColorTheme> themes) {
        this.inflater = LayoutInflater.from(context);
        this.themes = themes;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full rebind is needed: the formerly marked item must lose its mark and the new one
        // must gain it.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null theme list counts as empty.
        return themes == null ? 0 : themes.size();
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.dialog_theme_item, parent, false);
        // In a horizontal list a match_parent item would take the whole width.
        if (((RecyclerView) parent).getLayoutManager().canScrollHorizontally()) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return new ThemeHolder(view);
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, int position) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(themes.get(position).getThemeColor());
        holder.colorImage.setImageDrawable(drawable);
        // Every bind sets the mark's visibility explicitly, so a recycled holder never keeps a
        // mark from its previous position.
        ViewUtil.setGone(holder.selectImage, position != selectedPosition);
    }

    class ThemeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView colorImage;
        final ImageView selectImage;

        ThemeHolder(View view) {
            super(view);
            colorImage = view.findViewById(R.id.theme_item_image);
            selectImage = view.findViewById(R.id.theme_item_select);
            colorImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the item is being removed or the data is changing,
            // and the tap is then dropped.
            int position = getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                // There is no AdapterView here, so the parent argument is null and the id repeats
                // the position.
                onItemClickListener.onItemClick(null, itemView, position, position);
            }
        }
    }
}
