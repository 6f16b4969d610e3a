/*
 * One class serves two node kinds, and every accessor switches on kind to decide what the shared
 * untyped fields mean. For kind 0, name and value are strings, prefix is the namespace prefix, and
 * children is the namespace scope. For other kinds, prefix holds the text value, value holds the
 * text mode, children is a RotationRunnable, and name is the LogFileManager parser. Putting the
 * wrong type in a field shows up as a ClassCastException in the accessor that casts it.
 */
package xml.tree;

import java.io.IOException;

// Kind 0 is an attribute; other kinds keep children, parser and text mode in the shared fields
public final class XmlAttribute implements XmlNode {
    /**
     * Fixed at construction, so one object never changes how it reads its fields.
     */
    public final int kind;
    public Object name;
    public String prefix;
    public Object value;
    public Iterable children;
    public NodeMap attributes;
    public Mode mode;
    public Object writer;

    public XmlAttribute(int kind) {
        this.kind = kind;
    }

    @Override
    public final String getName() {
        return switch (kind) {
            case 0 -> (String) name;
            default -> null;
        };
    }

    @Override
    public final String getValue() {
        // For non-attribute kinds, setValue also writes the text into prefix, so the two methods
        // stay paired.
        return switch (kind) {
            case 0 -> (String) value;
            default -> prefix;
        };
    }

    @Override
    public final void setValue(String value) {
        switch (kind) {
            case 0: {
                this.value = value;
                break;
            }
            default: {
                this.prefix = value;
                break;
            }
        }
    }

    @Override
    public final void setTextMode(boolean dataMode) {
        switch (kind) {
            case 0:
                break;
            default: {
                // Attributes keep no text mode, which is why getTextMode reports INHERIT for kind
                // 0.
                value = dataMode ? ViewAnimUpdater.DATA : ViewAnimUpdater.ESCAPE;
                break;
            }
        }
    }

    @Override
    public final ViewAnimUpdater getTextMode() {
        return switch (kind) {
            case 0 -> ViewAnimUpdater.INHERIT;
            // This is null until setTextMode has been called, because value starts unset.
            default -> (ViewAnimUpdater) this.value;
        };
    }

    private void setFlag(boolean value) {
    }

    @Override
    public final XmlNode addChild(String ns, String name) {
        return switch (kind) {
            case 0 -> null;
            default -> ((RotationRunnable) children).addChild(ns, name);
        };
    }

    @Override
    public final XmlNode parseChild(String ns) throws XmlException, IOException {
        return switch (kind) {
            case 0 -> null;
            // For non-attribute kinds the name field holds the parser, which is passed this node
            // as the parent.
            default -> ((LogFileManager) name).parseChild(this, ns);
        };
    }

    @Override
    public final NodeList getChildren() {
        return switch (kind) {
            // A fresh RotationRunnable is built for each call, so nothing added through it is kept
            // on the attribute.
            case 0 -> new RotationRunnable(this, 1);
            default -> (RotationRunnable) children;
        };
    }

    private void setText(String text) {
    }

    @Override
    public final String getPrefix() {
        return switch (kind) {
            // Returns the namespace that the prefix resolves to through the scope in children, not
            // the prefix itself. It gives the same result as lookupNamespace and ignores the
            // resolve flag there.
            case 0 -> ((NamespaceScope) children).lookup(prefix);
            default -> null;
        };
    }

    @Override
    public final void setPrefix(String prefix) {
        switch (kind) {
            case 0: {
                this.prefix = prefix;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final String lookupNamespace(boolean resolve) {
        return switch (kind) {
            case 0 -> ((NamespaceScope) children).lookup(prefix);
            default -> null;
        };
    }

    @Override
    public final SessionClickListener getNamespaces() {
        return switch (kind) {
            // For attributes, children must be both a NamespaceScope and a SessionClickListener,
            // since it is cast to each.
            case 0 -> (SessionClickListener) children;
            default -> null;
        };
    }

    @Override
    public String toString() {
        return switch (kind) {
            case 0 -> {
                // The local variable holds the attribute value, so an attribute named lang with
                // value en prints as attribute lang='en'.
                var prefix = (String) this.value;
                yield "attribute " + (String) name + "='" + prefix + "'";
            }
            default -> super.toString();
        };
    }
}
