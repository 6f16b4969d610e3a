/*
 * The lambda forwards each call to ProviderChooser.impl and casts the result, so a result that is
 * not an EventReader throws ClassCastException.
 */
package xml.tree;

/** The XML provider in use: the one ProviderChooser picked (library internal). */
public final class ProviderFactory {
    public static final XmlProviders instance = reader -> (EventReader) ProviderChooser.impl.parse(reader);
}
