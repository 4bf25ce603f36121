/* Stand-in for Sceneform's ModelRenderable (com.google.ar.sceneform), because Sceneform is not served. */
package com.google.ar.sceneform.rendering;

/** A 3D shape. Nothing is drawn here, so it holds nothing. */
public class ModelRenderable extends Renderable {
    ModelRenderable() {
    }
}
