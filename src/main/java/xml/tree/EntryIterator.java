/*
 * Single-method contract that turns a Reader into a ParsedXml; parse may throw the JAXP, SAX or
 * XmlPull checked exceptions, which callers must handle.
 */
package xml.tree;

import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/** Provider of a parsed XML source for a reader (library internal). */
public interface EntryIterator {
    ParsedXml parse(Reader reader) throws ParserConfigurationException, SAXException, XmlPullParserException;
}
