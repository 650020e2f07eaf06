package app.common.event;

import android.os.Looper;

import com.lb.library.MainHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: a thin wrapper over greenrobot EventBus that delivers every post on the
 * main thread, because the handlers touch views.
 */
public class AppEventBus {
    private static final AppEventBus INSTANCE = new AppEventBus();
    private final EventBus bus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();

    public static AppEventBus getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                bus.post(event);
            }
        });
    }
}
