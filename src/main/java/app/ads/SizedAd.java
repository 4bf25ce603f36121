/*
 * Adds layout type and refresh settings to prioritised ads; the layout type defaults to 2.
 */
package app.ads;

/**
 * Ad with a layout type and refresh settings.
 */
public abstract class SizedAd extends PrioritizedAd {
    protected int layoutType = 2;
    private int retryCount = 0;
    private boolean refreshing = false;
    private boolean autoRefresh = false;
    private long refreshIntervalMillis = 30000L;
    private long lastRefreshMillis = 0L;

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Matches substrings in the order small, big, middle, and the first hit wins. So native_middle
     * gives 3, a name holding both small and big gives 2, and a name matching none also gives 2.
     */
    public void setLayoutByName(String layoutName) {
        int type = 2;
        if (layoutName.contains("small")) {
            type = 2;
        } else if (layoutName.contains("big")) {
            type = 1;
        } else if (layoutName.contains("middle")) {
            type = 3;
        }
        setLayoutType(type);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }
}
