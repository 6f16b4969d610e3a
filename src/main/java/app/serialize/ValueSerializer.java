/*
 * Abstract Jackson writer: subclasses emit one value onto the JsonGenerator and report problems
 * through the context.
 */
package app.serialize;

import com.fasterxml.jackson.core.JsonGenerator;

/** Writes a value to a JSON generator (library internal). */
public abstract class ValueSerializer {
    public abstract void serialize(Object value, JsonGenerator generator, SerializerContext context);
}
