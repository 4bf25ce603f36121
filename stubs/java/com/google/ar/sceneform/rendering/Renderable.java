/* Stand-in for Sceneform's Renderable (com.google.ar.sceneform), because Sceneform is not served. */
package com.google.ar.sceneform.rendering;

/** What a node draws. */
public abstract class Renderable {
    private boolean shadowCaster = true;

    public boolean isShadowCaster() {
        return shadowCaster;
    }

    public void setShadowCaster(boolean shadowCaster) {
        this.shadowCaster = shadowCaster;
    }
}
