/*
 * Decorator over another PropertyAccessor: constancy, reads and writes all go to the wrapped
 * value, while getType reports the type passed in instead. The one-argument constructor leaves
 * value and type null, so the delegating methods then throw NullPointerException and getType
 * returns null.
 */
package xml.tree;

import app.compat.PropertyAccessor;

/**
 * Value read under a declared type that overrides the resolved one (library internal; not the
 * app's app.publish.SessionPublisher).
 */
public final class SessionPublisher implements PropertyAccessor, ParsedXml {
    public final int kind;
    public final PropertyAccessor value;
    public final Class type;
    public Object primary;

    public SessionPublisher(int kind, PropertyAccessor value, Class type) {
        this.kind = kind;
        this.value = value;
        this.type = type;
    }

    public SessionPublisher(int kind) {
        this(kind, null, null);
    }

    @Override
    public boolean isConstant() {
        return value.isConstant();
    }

    @Override
    public Class getType() {
        return type;
    }

    @Override
    public Object getValue() {
        return value.getValue();
    }

    @Override
    public void setValue(Object newValue) {
        value.setValue(newValue);
    }
}
