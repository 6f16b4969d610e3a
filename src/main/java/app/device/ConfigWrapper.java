/*
 * Mutable holder of a single Config reference, null until it is assigned.
 */
package app.device;

/** Holder whose config field ConfigHolder copies (library internal). */
public final class ConfigWrapper {
    public Config config;
}
