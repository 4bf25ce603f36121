/* Stand-in for ARCore's Anchor (com.google.ar:core): the served ARCore needs a native session on a device, which this host has not. */
package com.google.ar.core;

/** A fixed point in the world. The stand-in's camera does not move, so an anchor keeps its pose. */
public class Anchor {
    private final Pose pose;

    Anchor(Pose pose) {
        this.pose = pose;
    }

    public Pose getPose() {
        return pose;
    }

    /** Stops tracking the anchor. The stand-in's session tracks nothing, so nothing is left to stop. */
    public void detach() {
    }
}
