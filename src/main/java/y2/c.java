package y2;

/** Corner size (library internal, obfuscated name). */
public class c {
}
