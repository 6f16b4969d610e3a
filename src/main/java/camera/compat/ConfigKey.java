/*
 * Wraps a ConfigIdentity so that equality, hashing and printing all pass straight to it. A null
 * key makes each of these throw NullPointerException.
 */
package camera.compat;

public final class ConfigKey {
    public final ConfigIdentity key;

    public ConfigKey(ConfigIdentity key) {
        this.key = key;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof ConfigKey)) {
            return false;
        } else {
            return key.equals(((ConfigKey) o).key);
        }
    }

    @Override
    public final int hashCode() {
        return key.hashCode();
    }

    @Override
    public final String toString() {
        return key.toString();
    }
}
