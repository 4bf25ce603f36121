/* Stand-in for Sceneform's ArSceneView (com.google.ar.sceneform), because Sceneform is not served and there is no AR camera here. */
package com.google.ar.sceneform;

import android.content.Context;
import android.view.SurfaceView;

/** The AR camera's surface and the scene drawn on it. This stand-in draws nothing on the surface. */
public class ArSceneView extends SurfaceView {
    private final Scene scene = new Scene();

    public ArSceneView(Context context) {
        super(context);
    }

    public Scene getScene() {
        return scene;
    }
}
