package app.equalizer.core.util;

import android.app.Application;

import app.main.core.data.database.LightingManager;
import core.equalizer.base.model.edge.EdgeColorProvider;
import core.equalizer.base.model.edge.FloatWindowController;

/**
 * The app's own start-up: the edge-lighting store and the float window get the application
 * context, and the edge colours are loaded once, so the first screen has them.
 */
public class AppSetup {

    public static void init(Application application) {
        LightingManager.init(application);
        FloatWindowController.getInstance().init(application);
        EdgeColorProvider.getInstance().refresh();
    }
}
