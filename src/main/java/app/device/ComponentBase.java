package app.device;

/** Common base of the app.base component types (library internal); it declares nothing. */
public abstract class ComponentBase {
}
