package app.ads;

/**
 * Ad with a priority level.
 */
public abstract class PrioritizedAd extends AdBase {
    /**
     * Defaults to 2 until setPriority is called; no range is checked.
     */
    protected int priority = 2;

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
