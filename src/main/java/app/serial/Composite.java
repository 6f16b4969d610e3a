/*
 * Holds a CollectionHolder context and a ClassType but does no work. read always returns null, and
 * write and every read step return without touching the node or the value.
 */
package app.serial;

import app.device.SchemaInfo;
import app.types.ClassType;
import app.ui.CollectionHolder;
import xml.tree.InputElement;
import xml.tree.InputNode;
import xml.tree.XmlElement;

/**
 * Reads and writes an object's schema parts from XML nodes (library internal). No class schemas
 * are defined in this app, so nothing is read or written.
 */
public final class Composite {
    public final CollectionHolder context;
    public final ClassType type;

    public Composite(CollectionHolder context, ClassType type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Callers must handle null here, since no object is ever built from the node, whatever the
     * node holds.
     */
    public Object read(InputElement node) {
        return null;
    }

    public void write(XmlElement node, Object value) {
    }

    public void readSchema(InputNode node, Object value, SchemaInfo schema) {
    }

    public void readText(InputNode node, Object value, Label text) {
    }

    public void readAttributes(InputNode node, Object value, Section section) {
    }

    public void readElements(InputNode node, Object value, Section section) {
    }
}
