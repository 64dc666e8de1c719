// Stand-in for the libxposed service's app-side registry (XposedServiceHelper): not the real
// library. The app registers a listener; the framework publishes its service when it runs.
package io.github.libxposed.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class XposedServiceHelper {
    public interface OnServiceListener {
        void onServiceBind(XposedService service);

        void onServiceDied(XposedService service);
    }

    private static final List<OnServiceListener> listeners = new CopyOnWriteArrayList<>();
    private static XposedService bound;

    private XposedServiceHelper() {
    }

    /** A service already bound is handed to the new listener at once. */
    public static synchronized void registerListener(OnServiceListener listener) {
        listeners.add(listener);
        if (bound != null) listener.onServiceBind(bound);
    }

    /** Framework side: the new service binds; the one bound before, if any, dies. */
    public static synchronized void publish(XposedService service) {
        XposedService old = bound;
        bound = service;
        for (OnServiceListener listener : listeners) {
            if (old != null) listener.onServiceDied(old);
            listener.onServiceBind(service);
        }
    }
}
