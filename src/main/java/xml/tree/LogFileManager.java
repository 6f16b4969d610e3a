/*
 * Holds serializer state in untyped public fields. Each constructor fills only the fields for its
 * role (event reader, writer with format, helper with type, or context with accessor) and leaves
 * the rest null, while the stacks and the visited set are always created. writeElement builds an
 * XmlElement bound back to this object and records it on the ScreenTask. detach forgets a node
 * from visited, and instance is a plain get/set slot.
 */
package xml.tree;

import java.io.OutputStreamWriter;
import java.util.HashSet;

import app.compat.PropertyAccessor;
import app.helper.ViewHelper;
import app.ui.CollectionHolder;

/**
 * Node reader/writer and object instance of the XML serializer (library internal; not the app's
 * app.scan.LogFileManager). Nothing in the app reads or writes XML through it.
 */
public final class LogFileManager implements ParsedXml {
    public Object inputStack = new InputStack();
    public Object outputStack = new OutputStack();
    public Object formatter;
    /**
     * Declared as Object but cast to ScreenTask in writeElement, just as visited is cast to
     * HashSet in detach; assigning another type makes those casts throw ClassCastException.
     */
    public Object stack = new ScreenTask();
    public Object visited = new HashSet();
    public Object primary;
    public Object secondary;
    public Object instance;

    public LogFileManager(EventReader reader) {
        this.primary = reader;
    }

    public LogFileManager(OutputStreamWriter writer, Format format) {
        this.formatter = new Formatter(writer);
        this.secondary = format;
    }

    public LogFileManager(ViewHelper helper, Class type) {
        this.primary = helper;
        this.secondary = type;
    }

    public LogFileManager(CollectionHolder context, PropertyAccessor value) {
        this.primary = context;
        this.secondary = value;
    }

    public LogFileManager(int kind, boolean flag) {
    }

    public InputElement readElement(InputElement from) {
        return null;
    }

    /** Opens a child element named name and pushes it on the stack. */
    public XmlElement writeElement(XmlAttribute parent, String name) {
        XmlElement element = new XmlElement();
        element.name = name;
        element.parser = this;
        ((ScreenTask) stack).add(element);
        ((ScreenTask) stack).members.add(element);
        return element;
    }

    public XmlNode parseChild(XmlNode parent, String name) {
        return null;
    }

    public void detach(XmlNode node) {
        ((HashSet) visited).remove(node);
    }

    public void release(XmlNode node) {
    }

    public Object getInstance() {
        return instance;
    }

    public void setInstance(Object value) {
        this.instance = value;
    }

    public boolean isReference() {
        return false;
    }
}
