package app.document;

/** Document that a ReaderParser builds (library internal). */
public interface ParsedDocument {
}
