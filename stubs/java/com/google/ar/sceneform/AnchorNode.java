/* Stand-in for Sceneform's AnchorNode (com.google.ar.sceneform), because Sceneform is not served. */
package com.google.ar.sceneform;

import com.google.ar.core.Anchor;
import com.google.ar.core.Pose;
import com.google.ar.sceneform.math.Vector3;

/** A node placed at an anchor's pose; hung on the scene, that is its world position. */
public class AnchorNode extends Node {
    public AnchorNode(Anchor anchor) {
        Pose pose = anchor.getPose();
        setLocalPosition(new Vector3(pose.tx(), pose.ty(), pose.tz()));
    }
}
