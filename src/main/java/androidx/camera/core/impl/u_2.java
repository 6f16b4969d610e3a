package androidx.camera.core.impl;

/** Camera device wrapper a compat holder hands out (library internal, obfuscated name). */
public interface u_2 {
}
