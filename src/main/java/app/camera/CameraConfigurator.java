package app.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

/**
 * Works out the preview size from the camera's supported sizes and the screen, and applies it.
 */
final class CameraConfigurator {
    private final Context context;
    private Point cameraResolution;
    private int displayOrientation;

    CameraConfigurator(Context context) {
        this.context = context;
    }

    /**
     * Reads the screen once, and picks the supported preview size closest to it. Camera sizes are
     * landscape, so a portrait screen is compared with its sides swapped.
     */
    void initFromCamera(Camera camera) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Display rotation to camera degrees, as the back camera is mounted landscape: 0 gives 90.
        displayOrientation = (90 - display.getRotation() * 90 + 360) % 360;
        int longSide = Math.max(display.getWidth(), display.getHeight());
        int shortSide = Math.min(display.getWidth(), display.getHeight());
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        Camera.Size best = camera.getParameters().getPreviewSize();
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        cameraResolution = new Point(best.width, best.height);
    }

    void applyCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(displayOrientation);
    }

    Point getCameraResolution() {
        return cameraResolution;
    }
}
