package x;

import java.util.concurrent.Executor;

/** Executor (library internal, obfuscated name). */
public interface a_2 extends Executor {
}
