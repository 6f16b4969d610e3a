/*
 * An element node whose fields are filled in from outside, mostly by the parser. Namespace lookup
 * walks up parent elements until a prefix resolves. closeElement pops the parser's open-element
 * stack down to and including this element, releasing each node it pops and keeping the stack's
 * member set in step.
 */
package xml.tree;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public final class XmlElement implements XmlNode {
    public String name;
    public String prefix;
    public XmlNode parent;
    public String value;
    public NamespaceScope namespaces;
    public ViewAnimUpdater textMode;
    public RotationRunnable children;
    public NodeMap attributes;
    public LogFileManager parser;

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String getValue() {
        return value;
    }

    @Override
    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    public final void setTextMode(boolean dataMode) {
        textMode = dataMode ? ViewAnimUpdater.DATA : ViewAnimUpdater.ESCAPE;
    }

    @Override
    public final ViewAnimUpdater getTextMode() {
        return textMode;
    }

    @Override
    public final XmlNode addChild(String ns, String name) {
        return children.addChild(ns, name);
    }

    @Override
    public final XmlNode parseChild(String ns) throws XmlException, IOException {
        return parser.parseChild(this, ns);
    }

    @Override
    public final NodeList getChildren() {
        return children;
    }

    @Override
    public final String getPrefix() {
        // Resolves through the parent chain. For example, if a prefix is declared only two levels
        // up, this call and the parent's call both miss, and the grandparent returns the
        // namespace. If nothing matches at the root, the null parent throws NullPointerException.
        return lookupNamespace(true);
    }

    @Override
    public final void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public final String lookupNamespace(boolean resolve) {
        String ns = namespaces.lookup(prefix);
        return resolve && ns == null
                ? parent.getPrefix()
                : ns;
    }

    @Override
    public final SessionClickListener getNamespaces() {
        return namespaces;
    }

    public final void closeElement() throws XmlException, IOException {
        LogFileManager parser = this.parser;
        ScreenTask stack = (ScreenTask) parser.stack;
        // Does nothing when this element is not open on the stack.
        if (stack.contains(this)) {
            XmlNode top = stack.peek();

            boolean pending = ((HashSet) parser.visited).contains(top);
            // A top node already recorded in the parser's visited set is detached before the stack
            // is unwound.
            if (pending) {
                parser.detach(top);
            }

            // Pop every node above this one, keeping the stack's member set in step
            Set members = stack.members;
            // Because contains found this element on the stack, popping from the end stops once it
            // becomes the top. For example, closing a in [root, a, b, c] pops and releases c and
            // then b.
            while (stack.peek() != this) {
                int size = stack.size();
                XmlNode removed;
                if (size <= 0) {
                    removed = null;
                } else {
                    removed = (XmlNode) stack.remove(size - 1);
                    if (removed != null) {
                        members.remove(removed);
                    }
                }
                parser.release(removed);
            }
            // This element is released first and only then removed from the top, so in the example
            // above the stack ends as [root].
            parser.release(this);
            int size = stack.size();
            if (size > 0) {
                XmlNode last = (XmlNode) stack.remove(size - 1);
                if (last != null) {
                    members.remove(last);
                }
            }
        }
    }

    @Override
    public final String toString() {
        return "element " + name;
    }
}
