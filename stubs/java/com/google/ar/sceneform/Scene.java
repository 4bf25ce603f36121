/* Stand-in for Sceneform's Scene (com.google.ar.sceneform), because Sceneform is not served. */
package com.google.ar.sceneform;

/** The root of the node tree; its frame is world space. */
public class Scene extends NodeParent {
    Scene() {
    }
}
