package y2;

/** Corner treatment kind (library internal, obfuscated name). */
public class i_2 extends Y1.O6 {
}
