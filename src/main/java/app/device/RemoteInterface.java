package app.device;

/** Remote service interface that the binder stubs implement (library internal). */
public interface RemoteInterface {
}
