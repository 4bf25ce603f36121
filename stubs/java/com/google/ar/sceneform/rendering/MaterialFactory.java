/* Stand-in for Sceneform's MaterialFactory (com.google.ar.sceneform), because Sceneform is not served. */
package com.google.ar.sceneform.rendering;

import android.content.Context;

import java.util.concurrent.CompletableFuture;

/** Makes materials. There is no shader to load here, so the future is complete at once. */
public class MaterialFactory {
    public static CompletableFuture<Material> makeOpaqueWithColor(Context context, Color color) {
        return CompletableFuture.completedFuture(new Material());
    }
}
