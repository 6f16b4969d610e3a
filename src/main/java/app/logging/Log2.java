package app.logging;

import app.compat.CompatFactory;

import java.util.ArrayList;
import java.util.List;

/** Library internal of CompatFactory's other roles; declares only what CompatFactory uses. */
public final class Log2 {
    public static final List<CompatFactory> loggers = new ArrayList<>();

    private Log2() {
    }
}
