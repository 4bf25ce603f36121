package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows one reused toast at a time and cancels it with a timer on the main thread.
 */
public abstract class ToastUtils {
    private static Handler handler;
    private static Runnable hideToastTask;
    private static Toast pendingToast;
    private static Toast toast;

    static Toast getPendingToast() {
        return pendingToast;
    }

    static Toast getToast() {
        return toast;
    }

    static {
        // Static init may run off the main thread, so the Handler binds to the main looper and
        // the hide task runs there.
        handler = new Handler(Looper.getMainLooper());
        hideToastTask = new Runnable() {
            public void run() {
                if (ToastUtils.getToast() != null) {
                    ToastUtils.getToast().cancel();
                }
                if (ToastUtils.getPendingToast() != null) {
                    ToastUtils.getPendingToast().cancel();
                }
            }
        };
    }

    public static void showToast(Context context, int resId, int duration) {
        if (context == null) {
            throw new NullPointerException("The context is null!");
        }
        // Negative durations are clamped to Toast.LENGTH_SHORT.
        if (duration <= Toast.LENGTH_SHORT) {
            duration = Toast.LENGTH_SHORT;
        }
        showToastInternal(context, context.getResources().getString(resId), duration);
    }

    private static void showToastInternal(Context context, CharSequence text, int duration) {
        if (context != null) {
            // Dropping the pending hide task restarts the timer, so a repeated toast is timed from
            // its latest show.
            handler.removeCallbacks(hideToastTask);
            // Toast.LENGTH_LONG gets 3000 ms. Every other value gets 1000 ms.
            long delay = duration == Toast.LENGTH_LONG ? 3000 : 1000;
            if (toast == null) {
                toast = Toast.makeText(context, text, duration);
            } else {
                toast.setText(text);
            }
            handler.postDelayed(hideToastTask, delay);
            toast.show();
        }
    }
}
