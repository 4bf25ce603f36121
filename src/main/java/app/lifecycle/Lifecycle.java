/*
 * Start, stop and destroy callbacks that lifecycle-aware objects receive.
 */
package app.lifecycle;

public interface Lifecycle {
  void onDestroy();
  void onStart();
  void onStop();
}
