package app.device;

/** Configuration value held by ConfigWrapper (library internal). */
public final class Config {
}
