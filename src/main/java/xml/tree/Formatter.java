/*
 * append writes text straight to the wrapped Writer, unbuffered and unescaped, so any IOException
 * comes from the writer; prolog starts null.
 */
package xml.tree;

import java.io.IOException;
import java.io.Writer;

/** Writes document text, with an optional prolog (library internal). */
public final class Formatter {
    public final Writer writer;
    public String prolog;

    public Formatter(Writer writer) {
        this.writer = writer;
    }

    public void append(String text) throws IOException {
        writer.write(text);
    }
}
