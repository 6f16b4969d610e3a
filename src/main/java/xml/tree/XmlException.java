package xml.tree;

import androidx.camera.core.impl.w_2;

/** Failure while reading or writing an XML node (library internal), a persistence failure. */
public class XmlException extends w_2 {
    public XmlException(String text, Object... args) {
        super(text, args);
    }
}
