/*
 * Returns the length of a byte array passed in as a plain Object; any other type throws
 * ClassCastException, and null throws NullPointerException.
 */
package app.ui2;

import java.util.function.ToIntFunction;

public final class ByteArrayLengthFunction implements ToIntFunction {
    @Override
    public final int applyAsInt(Object value) {
        return ((byte[]) value).length;
    }
}
