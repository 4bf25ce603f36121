package bos;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The storage base URLs the app has configured (CommonApiManager.setDebug registers each one).
 */
public class BosUrlRegistry {
    private static final Set<String> URLS = new LinkedHashSet<>();

    public static synchronized void register(String url) {
        URLS.add(url);
    }
}
