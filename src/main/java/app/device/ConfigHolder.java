/*
 * Keeps the Config read from a ConfigWrapper when it is constructed.
 */
package app.device;

public final class ConfigHolder {
    public final Config config;

    public ConfigHolder(ConfigWrapper wrapper) {
        this.config = wrapper.config;
    }
}
