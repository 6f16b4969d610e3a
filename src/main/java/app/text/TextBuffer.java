/*
 * A char array with a fill count; append copies text in and grows the array first when needed.
 */
package app.text;

/** Growable character buffer (library internal). */
public final class TextBuffer {
    public char[] chars;
    public int count;

    public TextBuffer(int capacity) {
        this.chars = new char[capacity];
    }

    public void append(String text) {
        if (count + text.length() > chars.length) {
            // Grows to double the length, or to exactly the needed length when doubling is too
            // short. With 4 chars holding 3, adding 6 more gives max(8, 9) = 9.
            chars = java.util.Arrays.copyOf(chars, Math.max(chars.length * 2, count + text.length()));
        }
        text.getChars(0, text.length(), chars, count);
        count += text.length();
    }

    @Override
    public String toString() {
        return new String(chars, 0, count);
    }
}
