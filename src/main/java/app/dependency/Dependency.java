package app.dependency;

/** Library internal of CompatFactory's other roles; declares only what CompatFactory uses. */
public interface Dependency {
}
