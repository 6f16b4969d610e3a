/*
 * Holds one untyped mutable value, null until a caller sets it.
 */
package quirk;

/** A quirk that carries a configuration value (library internal). */
public class ConfigQuirk {
    public Object value;
}
