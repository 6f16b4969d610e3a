package app.publish;

import app.compat.PropertyAccessor;
import xml.tree.ParsedXml;

/**
 * Value read under a declared type that overrides the resolved one (library internal; not the
 * app's SessionPublisher).
 */
public final class OverrideValue implements PropertyAccessor, ParsedXml {
    public final int kind;
    public final PropertyAccessor value;
    public final Class type;
    public Object primary;

    public OverrideValue(int kind, PropertyAccessor value, Class type) {
        this.kind = kind;
        this.value = value;
        this.type = type;
    }

    public OverrideValue(int kind) {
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
