/*
 * Exposes all tracked items as one untyped Set.
 */
package app.lifecycle;

import java.util.Set;

public interface TargetTracker {
  Set getAll();
}
