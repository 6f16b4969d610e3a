/*
 * Write-side node contract with one setter for its text value.
 */
package xml.tree;

/** Node being written (library internal). */
public interface OutputNode {
    void setValue(String value);
}
