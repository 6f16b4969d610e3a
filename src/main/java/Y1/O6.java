package Y1;

/** Corner treatment (library internal, obfuscated name). */
public class O6 {
}
