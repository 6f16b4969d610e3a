/*
 * Single-method transform from one untyped value to another.
 */
package function;

/** Maps one value to another (library Function). */
public interface Mapper {
    Object transform(Object value);
}
