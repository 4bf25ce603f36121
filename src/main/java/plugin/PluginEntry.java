package plugin;

/**
 * The entry point a plugin offers its host.
 */
public interface PluginEntry {
}
