/*
 * Interface whose implementers hand out a u_2 device wrapper through p.
 */
package androidx.camera.core.impl;

/** Holder of a compat camera device (library internal, obfuscated name). */
public interface Y_2 {
    u_2 p();
}
