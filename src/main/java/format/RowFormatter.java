/*
 * Single-method function from one untyped value to another.
 */
package format;

/** One-argument function (library internal). */
public interface RowFormatter {
    Object invoke(Object value);
}
