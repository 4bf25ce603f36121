package plugin;

/**
 * A plugin registered with a host service, which reaches it through its entry.
 */
public abstract class PluginBase {
    public abstract PluginEntry getEntry();
}
