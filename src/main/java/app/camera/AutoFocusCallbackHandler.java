/*
 * Turns a camera autofocus result into a Handler message, with what set by setHandler and the
 * success flag as obj, sent 1500 ms later.
 */
package app.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

class AutoFocusCallbackHandler implements Camera.AutoFocusCallback {
    private Handler handler;
    private int messageWhat;

    AutoFocusCallbackHandler() {
    }

    void setHandler(Handler handler, int messageWhat) {
        this.handler = handler;
        this.messageWhat = messageWhat;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if(this.handler != null) {
            Message message = this.handler.obtainMessage(this.messageWhat, Boolean.valueOf(success));
            this.handler.sendMessageDelayed(message, 1500L);
            // Disarms after one delivery, so setHandler must be called again before each focus
            // result is wanted.
            this.handler = null;
        }

    }
}
