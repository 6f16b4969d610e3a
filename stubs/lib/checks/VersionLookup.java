// ML Kit internal (ML Kit is not served). No feature of the app reaches it: the fewest declarations the callers need.
package checks;

public final class VersionLookup {
    public static final VersionLookup INSTANCE = new VersionLookup();

    public String getVersion(String libraryName) {
        return "";
    }
}
