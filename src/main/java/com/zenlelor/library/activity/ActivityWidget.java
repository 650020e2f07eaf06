/*
 * Shows a grid of home-screen widget previews and, when one is tapped, asks the launcher to pin
 * that widget; if pinning is ruled out or refused, it shows a fallback dialog instead. initViews
 * builds the toolbar and the grid, fills the adapter from UiUtils.getWidgetItems(), and registers
 * a receiver for the broadcast that the pin request's success callback sends. onDestroy
 * unregisters that receiver. The column count follows the screen orientation, and theme events
 * recolor the title band, the status bar space and the back icon. Tablets are routed by start to a
 * separate activity.
 */
package com.zenlelor.library.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.PinUnsupportedDialog;
import app.equalizer.StatusBarHelper;
import app.equalizer.UiUtils;
import app.equalizer.core.model.event.ThemeChangeEvent;
import org.greenrobot.eventbus.Subscribe;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityWidgetIpad;
import com.zenlelor.library.entity.WidgetEntry;
import com.zenlelor.library.model.color.BaseColorTheme;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.zenlelor.library.view.recycler.SpaceItemDecoration;
import com.lb.library.AndroidUtil;
import com.lb.library.ClickUtil;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.PendingIntentUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;

import java.util.List;

import app.audio.engine.event.PlayStateEvent;
import music.equalizer.volume.sound.booster.R;

public class ActivityWidget extends BaseActivity {
    private View titleLayout;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private AddSuccessReceiver addSuccessReceiver;
    private View statusBarSpace;

    /**
     * isPinUnsupported compares these names with Build.MANUFACTURER, ignoring case. A match skips
     * the pin request and goes straight to the dialog.
     */
    private final String[] pinUnsupportedManufacturers = {"xiaomi", "Meizu", "vivo"};

    /**
     * Returns true only on API 26 (O) or later, when the launcher reports pin support and
     * requestPinAppWidget accepts the request. A false result makes onClick show the fallback
     * dialog. The null argument passes no extras bundle to the provider.
     */
    private boolean requestPinWidget(Context context, Class providerClass) {
        AppWidgetManager appWidgetManager =
                AppWidgetManager.getInstance(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && appWidgetManager.isRequestPinAppWidgetSupported()) {
            ComponentName appWidget = new ComponentName(context, providerClass);
            // The system sends this broadcast after the user confirms placement, and
            // AddSuccessReceiver turns it into a toast. Request code 0 and the fixed action string
            // must match the filter registered in setAddSuccessReceiverRegistered.
            PendingIntent successCallback = PendingIntent.getBroadcast(context, 0,
                    new Intent("action_widget_add_success"), PendingIntentUtil.getFlags());
            return appWidgetManager.requestPinAppWidget(appWidget, null, successCallback);
        }
        return false;
    }

    private boolean isPinUnsupported() {
        String manufacturer = Build.MANUFACTURER;
        // A null or empty manufacturer is treated as unsupported, so the dialog is shown rather
        // than attempting a pin.
        if (TextUtils.isEmpty(manufacturer)) {
            return true;
        }
        for (String pinUnsupportedManufacturer : pinUnsupportedManufacturers) {
            // Both sides are lower-cased, so the entry "Meizu" matches a reported "MEIZU" or
            // "meizu".
            if (pinUnsupportedManufacturer.toLowerCase().equals(manufacturer.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passing true creates and registers a fresh receiver; passing false unregisters the current
     * one if any. It is called with true once from initViews and with false from onDestroy, so
     * each registration is paired.
     */
    private void setAddSuccessReceiverRegistered(boolean registered) {
        if (registered) {
            addSuccessReceiver = new AddSuccessReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_widget_add_success");
            registerReceiver(addSuccessReceiver, filter);
        } else {
            if (addSuccessReceiver != null) {
                unregisterReceiver(addSuccessReceiver);
            }
        }
    }

    /**
     * Installs a new layout manager on every call: 3 columns in landscape, 2 otherwise. It is
     * called from initViews and onConfigurationChanged, so a rotation handled without recreation
     * re-flows the grid.
     */
    private void setGridColumns(boolean landscape) {
        recyclerView.setLayoutManager(new GridLayoutManager(this, landscape ? 3 : 2));
    }

    public static void start(Context context) {
        AndroidUtil.start(context, ScreenUtil.isPad(context) ? ActivityWidgetIpad.class : ActivityWidget.class);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        statusBarSpace = findViewById(R.id.status_bar_space);
        // On devices UiUtils reports as arc devices, the status bar spacer is hidden; elsewhere it
        // is sized to the status bar height.
        if (UiUtils.isArcDevice(this)) {
            ViewUtil.setGone(statusBarSpace, true);
        } else {
            StatusBarHelper.applyStatusBarHeight(this, statusBarSpace);
        }
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.widget);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_setting);
        titleLayout = rootView.findViewById(R.id.title_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // 8dp gap between cards, converted to pixels for the current density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 8)));
        setGridColumns(ScreenUtil.isLandscape(this));
        WidgetAdapter adapter = new WidgetAdapter(this.getLayoutInflater());
        // The stable ids are simply the positions (see getItemId).
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // setItems calls notifyDataSetChanged, so the grid fills as soon as the list is assigned.
        adapter.setItems(UiUtils.getWidgetItems());
        // Registered during setup so the receiver is already listening before any tap can start a
        // pin request.
        setAddSuccessReceiverRegistered(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the incoming configuration; portrait and undefined both give
        // 2 columns.
        setGridColumns(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setAddSuccessReceiverRegistered(false);
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent event) {
        // Edge lighting follows the playback state carried by the event.
        updateEdgeLighting(event.isPlaying());
    }

    @Override
    public void onThemeChange(ThemeChangeEvent event) {
        super.onThemeChange(event);
        // The title layout and the status bar space get the same light background, so they appear
        // as one band. The title text and the back arrow use the on-theme color.
        titleLayout.setBackgroundColor(event.getTheme().getLightBackgroundColor());
        statusBarSpace.setBackgroundColor(event.getTheme().getLightBackgroundColor());
        toolbar.setTitleTextColor(event.getTheme().getOnThemeColor());
        // The back icon is reloaded and wrapped so DrawableCompat can apply the tint. If loading
        // returns null, the existing icon stays.
        Drawable drawable = AppCompatResources.getDrawable(
                this, R.drawable.vector_menu_back);
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(
                    event.getTheme().getOnThemeColor()));
            toolbar.setNavigationIcon(drawable);
        }
    }

    /**
     * A static class, so it holds no reference to the activity. It shows the success toast through
     * the receiving context only when the action matches.
     */
    private static class AddSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("action_widget_add_success")) {
                    ToastUtil.show(context, R.string.dlg_add_widget_success, 0);
                }
            }
        }
    }

    /**
     * Styles its card from the theme current when the holder is created: a rounded 6dp selector
     * that uses the light background color for both states, plus on-theme title text.
     */
    private class WidgetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        TextView titleView;
        /**
         * The most recently bound entry; onClick reads its provider class.
         */
        WidgetEntry item;

        WidgetViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.widget_image);
            titleView = itemView.findViewById(R.id.widget_title);
            itemView.setOnClickListener(this);
            BaseColorTheme theme = ThemeViewApplier.getInstance().getCurrentTheme();
            int color = theme.getLightBackgroundColor();
            int r = DensityUtil.dp2px(ActivityWidget.this, 6);
            View view = itemView.findViewById(R.id.widget_item);
            ViewUtil.setBackground(view, DrawableUtil.createRoundSelector(color, color, r));
            titleView.setTextColor(theme.getOnThemeColor());
        }

        public void bind(WidgetEntry item) {
            this.item = item;
            // Only the first position is scaled. For example, a 500x300 source produces a 400x240
            // bitmap, and the 0.8 matrix makes the drawn source fill it exactly.
            if (getAdapterPosition() == 0) {
                // The first preview is drawn at 80% of its original size
                Bitmap source = BitmapFactory.decodeResource(getResources(), this.item.getIconRes());
                // The int casts truncate, so a 333px width becomes 266 (from 266.4). The bitmap
                // config is copied from the source.
                Bitmap bitmap = Bitmap.createBitmap((int) (source.getWidth() * 0.8), (int) (source.getHeight() * 0.8), source.getConfig());
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Matrix matrix = new Matrix();
                matrix.setScale(0.8f, 0.8f);
                canvas.drawBitmap(source, matrix, paint);
                iconView.setImageBitmap(bitmap);
            } else {
                iconView.setImageResource(this.item.getIconRes());
            }
            titleView.setText(this.item.getTitle());
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored unless ClickUtil.isClickValid allows them.
            if (ClickUtil.isClickValid()) {
                // A listed manufacturer goes straight to the dialog. Otherwise the pin request is
                // tried, and only an accepted request returns early; every other outcome falls
                // through to the dialog.
                if (!isPinUnsupported()) {
                    if (requestPinWidget(ActivityWidget.this, item.getProviderClass())) {
                        return;
                    }
                }
                PinUnsupportedDialog dlg = new PinUnsupportedDialog();
                dlg.show(getSupportFragmentManager(), null);
            }
        }
    }

    private class WidgetAdapter extends RecyclerView.Adapter<WidgetViewHolder> {
        /**
         * Null until setItems runs; getItemCount reads its size, so the list must be set before
         * the RecyclerView lays out.
         */
        private List<WidgetEntry> items;
        private final LayoutInflater inflater;

        WidgetAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onBindViewHolder(WidgetViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WidgetViewHolder(inflater.inflate(R.layout.activity_widget_item, parent, false));
        }

        public void setItems(List<WidgetEntry> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, matching setHasStableIds(true). The list is only ever
            // replaced as a whole.
            return position;
        }
    }
}
