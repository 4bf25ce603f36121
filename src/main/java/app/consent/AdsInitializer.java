/*
 * Static entry point taking the Application; its method body is empty.
 */
package app.consent;

import android.app.Application;

public abstract class AdsInitializer {

    public static void init(Application application) {
    }
}
