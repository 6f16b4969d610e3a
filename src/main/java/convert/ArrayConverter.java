/*
 * Pairs the converter used for each element with the array's class, both fixed at construction.
 */
package convert;

/** Converter of arrays whose items use another converter (library internal). */
public final class ArrayConverter implements Converter {
    public final Converter item;
    public final Class type;

    public ArrayConverter(Converter item, Class type) {
        this.item = item;
        this.type = type;
    }
}
