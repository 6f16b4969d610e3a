/*
 * Adds serializeFields, which takes the map directly, to ValueSerializer; subclasses write its
 * entries as JSON fields.
 */
package app.serializers;

import com.fasterxml.jackson.core.JsonGenerator;

import java.util.Map;

import app.serialize.SerializerContext;
import app.serialize.ValueSerializer;

/** Serializer of a map's entries as fields (library internal). */
public abstract class MapSerializer extends ValueSerializer {
    public abstract void serializeFields(Map value, JsonGenerator generator, SerializerContext context);
}
