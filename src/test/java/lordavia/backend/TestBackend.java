package lordavia.backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.scoring.AppApi;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Test support: the backend stand-in in-process, and the app's network singletons set up afresh
 * against it.
 */
public final class TestBackend {
    private TestBackend() {
    }

    /**
     * Starts a new stand-in on a free port and points the app at it (system property
     * lordavia.backend). Stop it with stop() in @After.
     */
    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer(0);
        server.start();
        System.setProperty("lordavia.backend", server.baseUrl());
        return server;
    }

    /**
     * Forgets the singletons an earlier test's Application left (stored prefs, tokens, score
     * cache, storages built on an earlier server), then runs AppApi.initialize as MyApp does.
     */
    public static void initApp(Application app) {
        forget("app.common.PreferenceStore", "com.lordavia.commonapi.AppTokenLoader", "com.lordavia.commonapi.UserTokenLoader",
                "upload.UploadManager");
        AppApi.initialize(app);
        // its static fields need the context set above
        forget("app.util.ScoreManager");
        // FileProvider keeps the roots of the first app it served, whose data folder is gone
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
            // the broadcast manager keeps the receivers of earlier tests' screens, which would
            // answer this test's user changes with requests of their own
            java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void forget(String... classNames) {
        for (String name : classNames) {
            try {
                java.lang.reflect.Field instance = Class.forName(name).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs the main looper (where answers are delivered) until the condition holds; fails after
     * 30 seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
