/*
 * One-method contract, which lets ProviderFactory supply it as a lambda; it returns an EventReader
 * and may throw parser-configuration, SAX or XmlPull exceptions.
 */
package xml.tree;

import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/** Provider of an event reader for a reader (library internal). */
public interface XmlProviders {
    EventReader readerFor(Reader reader) throws ParserConfigurationException, SAXException, XmlPullParserException;
}
