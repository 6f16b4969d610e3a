// CameraX internal (CameraX is not served). No feature of the app reaches it: the fewest declarations the callers need.
package mapping;

public interface Mapper {
    Object map(Object value);
}
