/*
 * Derives an XML element name by lower-casing only the first character, so "URL" gives "uRL"; an
 * empty name is returned as it is.
 */
package app.device;

/** XML element names (library internal). */
public final class Names {
    /** Lower-cases the first letter: "SessionInfo" gives "sessionInfo". */
    public static String toElementName(String name) {
        return name.isEmpty() ? name : Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
