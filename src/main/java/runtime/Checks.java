/*
 * Kotlin Intrinsics helpers with arguments reordered to name first, value second.
 */
package runtime;

import kotlin.jvm.internal.Intrinsics;

/** Null and equality checks of the compiled Kotlin code, (name, value) order. */
public final class Checks {
    private Checks() {
    }

    public static void checkNotNullParameter(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNullExpression(String expression, Object value) {
        // Throws NullPointerException naming the expression when value is null.
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static boolean areEqual(Object a, Object b) {
        // Null-safe: two nulls are equal.
        return Intrinsics.areEqual(a, b);
    }
}
