/* Stand-in for ARCore's Plane (com.google.ar:core): the served ARCore needs a native session on a device, which this host has not. */
package com.google.ar.core;

/** A detected horizontal plane, unbounded, at height y in world space (the camera is at the origin). */
public class Plane {
    private final float y;

    public Plane(float y) {
        this.y = y;
    }

    /**
     * Where the ray from the camera along (dx, dy, dz) meets this plane, or null when the ray runs
     * level or away from it (a tap above the horizon).
     */
    public HitResult hitTest(float dx, float dy, float dz) {
        float t = y / dy;
        if (!(t > 0)) {
            return null;
        }
        return new HitResult(new Pose(dx * t, y, dz * t));
    }
}
