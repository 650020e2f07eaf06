// Stand-in for the prisario app wall (cross-promotion SDK): it offers no gifts; open shows an empty wall.
package com.prisario.appwall;

import android.app.Activity;
import android.content.Intent;

import com.prisario.appwall.display.GiftActivity;

public class AppWallManager {
    private static final AppWallManager INSTANCE = new AppWallManager();

    public static AppWallManager getInstance() {
        return INSTANCE;
    }

    /** Opens the app wall screen. */
    public void open(Activity activity) {
        activity.startActivity(new Intent(activity, GiftActivity.class));
    }

    /** The gift to promote for a placement; no gifts are offered, so null. */
    public GiftEntity selectGift(String tag) {
        return null;
    }
}
