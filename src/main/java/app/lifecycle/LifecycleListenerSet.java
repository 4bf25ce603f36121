package app.lifecycle;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleListenerSet implements Lifecycle {
    /**
     * Listeners are held weakly, so unreachable ones drop out without removeListener.
     */
    private final Set listeners = Collections.newSetFromMap(new WeakHashMap());
    public void clear() {
        listeners.clear();
    }

    public List getListeners() {
        return util.Util.snapshot(listeners);
    }

    public void addListener(target.LifecycleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(target.LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onDestroy() {
        // Walks a snapshot so a listener can add or remove listeners during its own callback.
        for (target.LifecycleListener lifecycleListener : (List<target.LifecycleListener>) util.Util.snapshot(listeners)) {
            lifecycleListener.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (target.LifecycleListener lifecycleListener : (List<target.LifecycleListener>) util.Util.snapshot(listeners)) {
            lifecycleListener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (target.LifecycleListener lifecycleListener : (List<target.LifecycleListener>) util.Util.snapshot(listeners)) {
            lifecycleListener.onStop();
        }
    }
}
