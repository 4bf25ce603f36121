/*
 * Forwards start, stop and destroy events to Glide lifecycle listeners that are held weakly. A
 * listener that nothing else references drops out of the set without a remove call. Each dispatch
 * loops over a snapshot copy, so a listener may add or remove listeners from inside its callback.
 */
package app.lifecycle;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleListenerSet implements Lifecycle {
    /**
     * Backed by a WeakHashMap, so membership depends on listener equality, and a listener can
     * disappear once no other reference to it is held.
     */
    private final Set listeners = Collections.newSetFromMap(new WeakHashMap());
    public void clear() {
        listeners.clear();
    }

    public List getListeners() {
        return Util.getSnapshot(listeners);
    }

    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onDestroy() {
        for (LifecycleListener lifecycleListener : (List<LifecycleListener>) Util.getSnapshot(listeners)) {
            lifecycleListener.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (LifecycleListener lifecycleListener : (List<LifecycleListener>) Util.getSnapshot(listeners)) {
            lifecycleListener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (LifecycleListener lifecycleListener : (List<LifecycleListener>) Util.getSnapshot(listeners)) {
            lifecycleListener.onStop();
        }
    }
}
