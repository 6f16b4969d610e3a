/*
 * Three text-mode constants with no fields or behaviour; they have the same names as
 * ViewAnimUpdater but are a distinct type.
 */
package xml.tree;

/** Text mode of a written document (library internal). */
public enum Mode {
    DATA, ESCAPE, INHERIT
}
