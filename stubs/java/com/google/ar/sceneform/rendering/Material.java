/* Stand-in for Sceneform's Material (com.google.ar.sceneform), because Sceneform is not served. */
package com.google.ar.sceneform.rendering;

/** How a shape is shaded. Nothing is drawn here, so it holds nothing. */
public class Material {
    Material() {
    }
}
