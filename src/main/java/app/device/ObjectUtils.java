package app.device;

import java.util.Objects;

/** Null-safe equality (library internal). */
public final class ObjectUtils {
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
