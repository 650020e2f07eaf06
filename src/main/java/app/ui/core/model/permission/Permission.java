package app.ui.core.model.permission;

import com.lb.library.ApplicationHolder;

import music.equalizer.volume.sound.booster.R;

/**
 * A special permission of the app, by type, with the status of its last check (0 = granted).
 * Type 32 is posting notifications.
 */
public class Permission {
    public static final int TYPE_NOTIFICATION = 32;
    public static final int STATUS_GRANTED = 0;
    public static final int STATUS_DENIED = 1;

    private final int type;
    private int status = STATUS_DENIED;

    private Permission(int type) {
        this.type = type;
    }

    public static Permission fromType(int type) {
        return new Permission(type);
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    /**
     * The name shown in the "grant the %s permission" message.
     */
    public String getLabel() {
        return type == TYPE_NOTIFICATION
                ? ApplicationHolder.getInstance().getApplication().getString(R.string.notification_permission_label)
                : String.valueOf(type);
    }
}
