/*
 * Kotlin Intrinsics calls with arguments reordered to name first, value second.
 */
package jvm;

import kotlin.jvm.internal.Intrinsics;

/** Null checks of the compiled Kotlin code in (name, value) order (kotlin Intrinsics underneath). */
public final class Checks {
    private Checks() {
    }

    public static void checkParameter(String name, Object value) {
        // Throws NullPointerException naming the parameter when value is null.
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkValue(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void throwUninitialized(String property) {
        // Always throws UninitializedPropertyAccessException naming the property.
        Intrinsics.throwUninitializedPropertyAccessException(property);
    }
}
