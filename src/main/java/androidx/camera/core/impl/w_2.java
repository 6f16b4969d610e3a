package androidx.camera.core.impl;

/** Persistence failure of the XML serializer (library internal); message formatted from args. */
public class w_2 extends Exception {
    public w_2(String text, Object... args) {
        super(String.format(text, args));
    }
}
