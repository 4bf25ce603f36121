/*
 * Adds lifecycle objects to, or removes them from, a source of lifecycle events.
 */
package app.lifecycle;

public interface LifecycleRegistry {
  void registerLifecycle(Lifecycle lifecycle);
  void unregisterLifecycle(Lifecycle lifecycle);
}
