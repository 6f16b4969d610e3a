package app.data;

/** Data source contract of app.base.BaseRecord (library internal); it declares nothing. */
public interface DataSource {
}
