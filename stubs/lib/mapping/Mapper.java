// CameraX internal (obfuscated package in the decompiled code; CameraX is not served). Reached by no job: the fewest declarations the callers need.
package mapping;

public interface Mapper {
    Object map(Object value);
}
