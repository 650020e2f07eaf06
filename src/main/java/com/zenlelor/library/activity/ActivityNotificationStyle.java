/*
 * Lists two notification styles and stores the one the user taps as the notification style, then
 * asks EffectManager to refresh the notification. Storing a style requires notification access.
 * Without it, a tap records the choice in selectedStyle and shows a dialog that requests the
 * permission. onResume then writes selectedStyle once access is granted. The style list is built
 * on an IO thread and handed to the adapter on the UI thread. The grid's span count and spacing
 * are rebuilt on each orientation change.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.engine.manager.EffectManager;
import app.audio.engine.event.PlayStateEvent;
import app.ui.core.model.permission.Permission;
import app.ui.core.model.permission.PermissionManager;
import app.equalizer.core.model.event.ThemeChangeEvent;
import com.lb.library.thread.ThreadPools;
import app.equalizer.EqualizerPreference;
import app.equalizer.StatusBarHelper;
import app.equalizer.UiUtils;
import org.greenrobot.eventbus.Subscribe;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityNotificationStyleIpad;
import com.zenlelor.library.entity.StyleItem;
import com.zenlelor.library.model.color.ThemeViewApplier;
import com.zenlelor.library.view.recycler.BaseRecyclerAdapter;
import com.zenlelor.library.view.recycler.GridItemDecoration;
import com.zenlelor.library.view.recycler.SpaceItemDecoration;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.StatusBarUtil;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.BaseDialog;
import com.lb.library.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import music.equalizer.volume.sound.booster.R;

public class ActivityNotificationStyle extends BaseActivity {
    private StyleAdapter adapter;
    /**
     * Reused across setupLayout calls; only its span count changes.
     */
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Kept so setupLayout can remove the previous decoration before adding a new one.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Created lazily in hasNotificationAccess(). showPermissionDialog relies on that call having
     * run first.
     */
    private PermissionManager permissionManager;
    /**
     * The style id to apply on the next onResume when access is granted.
     */
    private int selectedStyle = 0;

    private class StyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        private List<StyleItem> styles;

        public StyleAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        @Override
        public int getItemCount() {
            return this.styles == null ? 0 : this.styles.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // The current theme is applied on every bind, so recycled rows follow theme changes.
            ThemeViewApplier.getInstance().applyTheme(holder.itemView);
            ((StyleViewHolder) holder).bind(this.styles.get(i));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new StyleViewHolder(this.inflater.inflate(R.layout.activity_notification_style_item, viewGroup, false));
        }

        public void setStyles(List<StyleItem> list) {
            this.styles = list;
            notifyDataSetChanged();
        }
    }

    private class StyleViewHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener {
        ImageView checkView;
        ImageView imageView;
        StyleItem style;

        public StyleViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.notify_style_item_image);
            this.checkView = view.findViewById(R.id.notify_style_item_check);
            this.itemView.setOnClickListener(this);
        }

        /**
         * Checks access and reads the stored style on every bind. Calling notifyDataSetChanged is
         * enough to move the check mark.
         */
        public void bind(StyleItem styleItem) {
            int visibility;
            this.style = styleItem;
            this.imageView.setImageResource(styleItem.iconRes);
            // The check is shown only when access is granted and the stored style equals this
            // item's id.
            if (!ActivityNotificationStyle.this.hasNotificationAccess() || EqualizerPreference.getInstance().getNotifyStyle() != styleItem.id) {
                visibility = View.GONE;
            } else {
                visibility = View.VISIBLE;
            }
            this.checkView.setVisibility(visibility);
        }

        @Override
        public void onClick(View view) {
            // Recorded before the access check, so a tap without access is remembered and applied
            // in onResume after the user grants it.
            ActivityNotificationStyle.this.selectedStyle = this.style.id;
            if (!ActivityNotificationStyle.this.hasNotificationAccess()) {
                // hasNotificationAccess() has just run, so permissionManager is non-null for the
                // dialog.
                ActivityNotificationStyle.this.showPermissionDialog(Permission.fromType(Permission.TYPE_NOTIFICATION));
            } else if (this.checkView.getVisibility() != View.VISIBLE) {
                EqualizerPreference.getInstance().setNotifyStyle(this.style.id);
                ActivityNotificationStyle.this.adapter.notifyDataSetChanged();
                EffectManager.getInstance().refreshNotification();
            }
        }
    }

    /**
     * True only when PermissionManager reports STATUS_GRANTED for the notification permission
     * type; any other status gives false.
     */
    private boolean hasNotificationAccess() {
        if (this.permissionManager == null) {
            this.permissionManager = PermissionManager.getInstance();
        }
        if (this.permissionManager.check(this, Permission.TYPE_NOTIFICATION).getStatus() == Permission.STATUS_GRANTED) {
            return true;
        }
        return false;
    }

    private void loadStyles() {
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Style ids 0 and 1 are the values stored by setNotifyStyle and compared in
                // bind().
                final List styles = new ArrayList(2);
                styles.add(new StyleItem(0, R.drawable.notify_effect_default_icon));
                styles.add(new StyleItem(1, R.drawable.notify_volume_default_icon));
                ActivityNotificationStyle.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is posted back so the adapter is only changed on the UI thread.
                        ActivityNotificationStyle.this.adapter.setStyles(styles);
                    }
                });
            }
        });
    }

    private void setupLayout(boolean landscape) {
        if (this.layoutManager == null) {
            this.layoutManager = new GridLayoutManager(this, 1);
        }
        if (this.itemDecoration != null) {
            this.recyclerView.removeItemDecoration(this.itemDecoration);
        }
        // Ordinary phones always get one column with 24dp horizontal and 16dp vertical spacing and
        // no padding. Large or arc screens get the same in portrait. In landscape they get two
        // columns with 8dp padding and 16dp spacing.
        if (!UiUtils.isLargeScreen(this) && !UiUtils.isArcDevice(this)) {
            int horizontalSpace = DensityUtil.dp2px(this, 24.0f);
            int verticalSpace = DensityUtil.dp2px(this, 16.0f);
            this.recyclerView.setPadding(0, 0, 0, 0);
            this.layoutManager.setSpanCount(1);
            this.itemDecoration = new GridItemDecoration(horizontalSpace, verticalSpace);
        } else if (landscape) {
            int padding = DensityUtil.dp2px(this, 8.0f);
            int space = DensityUtil.dp2px(this, 16.0f);
            this.recyclerView.setPadding(padding, padding, padding, padding);
            this.layoutManager.setSpanCount(2);
            this.itemDecoration = new SpaceItemDecoration(space);
        } else {
            int horizontalSpace = DensityUtil.dp2px(this, 24.0f);
            int verticalSpace = DensityUtil.dp2px(this, 16.0f);
            this.recyclerView.setPadding(0, 0, 0, 0);
            this.layoutManager.setSpanCount(1);
            this.itemDecoration = new GridItemDecoration(horizontalSpace, verticalSpace);
        }
        // The old decoration was removed above, so repeated calls do not stack spacing.
        this.recyclerView.addItemDecoration(this.itemDecoration);
        this.recyclerView.setLayoutManager(this.layoutManager);
    }

    private void showPermissionDialog(Permission permissionRequest) {
        CommonDialog.Params buildDialogStyle = UiUtils.buildDialogStyle(this);
        buildDialogStyle.title = getString(R.string.float_window_permission_title);
        buildDialogStyle.message = getString(R.string.notification_permission_tip, permissionRequest.getLabel());
        buildDialogStyle.positiveText = getString(R.string.permission_open);
        buildDialogStyle.negativeText = getString(R.string.cancel);
        // Confirming requests the permission through the manager and closes all open dialogs.
        // Cancel has no listener of its own here.
        buildDialogStyle.positiveListener = (dialog, which) -> {
            this.permissionManager.request(this, permissionRequest);
            BaseDialog.dismissAll();
        };
        CommonDialog.show(this, buildDialogStyle);
    }

    public static void start(Context context) {
        // Pads open ActivityNotificationStyleIpad instead.
        AndroidUtil.start(context, ScreenUtil.isPad(context) ? ActivityNotificationStyleIpad.class : ActivityNotificationStyle.class);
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
        toolbar.setTitle(R.string.notification_style);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_setting);
        ThemeViewApplier.getInstance().applyToolbarTheme(toolbar, ThemeViewApplier.getInstance().getCurrentTheme());
        this.recyclerView = findViewById(R.id.recyclerView);
        this.adapter = new StyleAdapter(getLayoutInflater());
        // Runs before the adapter is set, so the first layout already has the correct span count.
        setupLayout(ScreenUtil.isLandscape(this));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.adapter);
        // Starts from the stored style, so onResume writes back the same value when nothing was
        // tapped.
        this.selectedStyle = EqualizerPreference.getInstance().getNotifyStyle();
        loadStyles();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_style;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        boolean landscape = false;
        // Any orientation other than landscape, including undefined, uses the portrait layout.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        }
        setupLayout(landscape);
    }

    @Subscribe
    public void onPlayStateChanged(PlayStateEvent playStateEvent) {
        updateEdgeLighting(playStateEvent.isPlaying());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Apply the style chosen before the access was granted
        if (hasNotificationAccess()) {
            // Runs on every resume while access is granted, including the first one. The
            // notification is refreshed each time.
            EqualizerPreference.getInstance().setNotifyStyle(this.selectedStyle);
            EffectManager.getInstance().refreshNotification();
        }
        // Rebinds every row, so the check marks reflect any change in access made outside the app.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    @Subscribe
    public void onThemeChange(ThemeChangeEvent themeChangeEvent) {
        super.onThemeChange(themeChangeEvent);
        // After the base theme handling, this turns off StatusBarUtil's dark mode for this screen.
        StatusBarUtil.setDarkMode(this, false);
    }
}
