/*
 * Passes a single preview frame to a Handler as a message: arg1 and arg2 carry the camera
 * resolution and obj carries the raw frame bytes. The handler is cleared after one delivery, so
 * setTarget must be called again before each wanted frame.
 */
package app.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

final class PreviewFrameCallback implements Camera.PreviewCallback {
    private final boolean keepPreviewCallback;
    private final CameraConfigurator configurator;
    private Handler resultHandler;
    private int messageWhat;

    PreviewFrameCallback(CameraConfigurator configurator, boolean keepPreviewCallback) {
        this.configurator = configurator;
        this.keepPreviewCallback = keepPreviewCallback;
    }

    void setTarget(Handler handler, int previewWhat) {
        this.resultHandler = handler;
        this.messageWhat = previewWhat;
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        Point cameraResolution = this.configurator.getCameraResolution();
        // On SDK level 3 or below the camera callback is also detached, so each registration
        // yields one frame.
        if (!this.keepPreviewCallback) {
            camera.setPreviewCallback(null);
        }

        if (this.resultHandler != null) {
            Message message = this.resultHandler.obtainMessage(this.messageWhat, cameraResolution.x, cameraResolution.y, data);
            message.sendToTarget();
            // Dropping the handler makes later frames do nothing until setTarget is called again.
            this.resultHandler = null;
        }
    }
}
