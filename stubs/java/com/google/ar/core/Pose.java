/* Stand-in for ARCore's Pose (com.google.ar:core): the served ARCore needs a native session on a device, which this host has not. */
package com.google.ar.core;

/** A position in world space, in metres. The hits of this stand-in lie on a horizontal plane, so a pose has no rotation. */
public class Pose {
    private final float tx;
    private final float ty;
    private final float tz;

    Pose(float tx, float ty, float tz) {
        this.tx = tx;
        this.ty = ty;
        this.tz = tz;
    }

    public float tx() {
        return tx;
    }

    public float ty() {
        return ty;
    }

    public float tz() {
        return tz;
    }
}
