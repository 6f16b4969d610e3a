package app.serial;

import androidx.camera.core.impl.w_2;

/** Value conversion failure of the XML serializer (library internal). */
public class ConversionException extends w_2 {
    public final int kind;

    public ConversionException(String text, Object[] args, int kind) {
        super(text, args);
        this.kind = kind;
    }

    public ConversionException(String text, Object[] args) {
        this(text, args, 0);
    }
}
