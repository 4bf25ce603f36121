/* Stand-in for Sceneform's ArSceneView (com.google.ar.sceneform), because Sceneform is not served and there is no AR camera here. */
package com.google.ar.sceneform;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewRootImpl;

import java.lang.reflect.Proxy;

/**
 * The AR camera's surface and the scene drawn on it. This stand-in renders into no surface of its
 * own: it shows what its window draws, so its holder hands out the window's surface, and a copy
 * of that surface is a copy of the window.
 */
public class ArSceneView extends SurfaceView {
    private final Scene scene = new Scene();

    public ArSceneView(Context context) {
        super(context);
    }

    public Scene getScene() {
        return scene;
    }

    @Override
    public SurfaceHolder getHolder() {
        SurfaceHolder own = super.getHolder();
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("getSurface") ? windowSurface() : method.invoke(own, args));
    }

    private android.view.Surface windowSurface() {
        ViewRootImpl root = getViewRootImpl();
        return root == null ? null : root.mSurface;
    }
}
