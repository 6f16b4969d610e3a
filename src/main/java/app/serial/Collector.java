/*
 * Single-method sink: commit hands one value to whatever implements it.
 */
package app.serial;

/** Collects read values and commits them to an object (library internal). */
public interface Collector {
    void commit(Object value);
}
