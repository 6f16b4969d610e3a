package app.options;

/** Library internal of CompatFactory's other roles; declares only what CompatFactory uses. */
public final class ComponentOptions {
}
