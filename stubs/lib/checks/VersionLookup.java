// ML Kit internal (obfuscated package in the decompiled code; ML Kit is not served). Reached by no job: the fewest declarations the callers need.
package checks;

public final class VersionLookup {
    public static final VersionLookup INSTANCE = new VersionLookup();

    public String getVersion(String libraryName) {
        return "";
    }
}
