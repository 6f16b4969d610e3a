/*
 * Exposes a single accessor, getText, which gives the Label of a section's text.
 */
package app.serial;

/** Section of a class schema (library internal). */
public interface Section {
    Label getText();
}
