/* Stand-in for Sceneform's ShapeFactory (com.google.ar.sceneform), because Sceneform is not served. */
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.math.Vector3;

/** Makes simple shapes. */
public class ShapeFactory {
    public static ModelRenderable makeSphere(float radius, Vector3 center, Material material) {
        return new ModelRenderable();
    }

    public static ModelRenderable makeCube(Vector3 size, Vector3 center, Material material) {
        return new ModelRenderable();
    }
}
