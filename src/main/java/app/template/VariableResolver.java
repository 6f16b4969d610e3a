/*
 * Public slots for input, output, filter and index; resolve appends the text of input to output.
 */
package app.template;

/** Resolves ${...} variables of a text through a filter (library internal). */
public final class VariableResolver {
    public Object input;
    public Object variable;
    /**
     * Must hold a TextBuffer, and input must be non-null, before resolve runs; otherwise resolve
     * throws ClassCastException or NullPointerException.
     */
    public Object output;
    public Object filter;
    public int index;

    /** No variables are defined here, so the input is copied to the output as it is. */
    public void resolve() {
        ((app.text.TextBuffer) output).append(input.toString());
    }
}
