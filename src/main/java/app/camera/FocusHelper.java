package app.camera;

import app.common.Logger;

/**
 * Camera lifecycle hooks of the controllers. Focus is continuous (the controllers set
 * FOCUS_MODE_CONTINUOUS_PICTURE before opening the preview), so there is nothing to start or stop:
 * these only log when the camera opens and closes.
 */
final class FocusHelper {

    static void onCameraOpened() {
        Logger.log("camera opened, continuous focus");
    }

    static void onCameraClosed() {
        Logger.log("camera closed");
    }
}
