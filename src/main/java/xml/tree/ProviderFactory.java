package xml.tree;

/** The XML provider in use: the one ActivityTask picked (library internal). */
public final class ProviderFactory {
    public static final XmlProviders instance = reader -> (EventReader) ActivityTask.impl.parse(reader);
}
