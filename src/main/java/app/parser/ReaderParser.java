/*
 * Base for parsers that turn a character stream into a ParsedDocument.
 */
package app.parser;

import java.io.Reader;

import app.document.ParsedDocument;

public abstract class ReaderParser {
	public abstract ParsedDocument parse(Reader reader);
}
