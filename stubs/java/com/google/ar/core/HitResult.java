/* Stand-in for ARCore's HitResult (com.google.ar:core): the served ARCore needs a native session on a device, which this host has not. */
package com.google.ar.core;

/** Where a tap's ray met a plane. */
public class HitResult {
    private final Pose hitPose;

    HitResult(Pose hitPose) {
        this.hitPose = hitPose;
    }

    public Anchor createAnchor() {
        return new Anchor(hitPose);
    }
}
