/*
 * Two helpers: one rejects a radix outside 2 to 36, and one compares two chars, with case ignored
 * if asked.
 */
package app.device;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

public abstract class RadixUtils {
   public static void checkRadix(int radix) {
      IntProgression range = new IntRange(2, 36);
      // Example: radix 37 throws IllegalArgumentException with "radix 37 was not in valid range
      // 2..36".
      if (2 > radix || radix > range.getLast()) {
         throw new IllegalArgumentException(new StringBuilder("radix " + radix + " was not in valid range ").append(new IntRange(2, 36)).toString());
      }
   }

   public static final boolean charsEqual(char first, char second, boolean ignoreCase) {
      boolean result = true;
      if (first == second) {
         return true;
      }
      if (!ignoreCase) {
         return false;
      }
      // Ignoring case, the chars match if their upper-case forms are equal, or if the lower-case
      // forms of those are equal.
      char upperFirst = Character.toUpperCase(first);
      char upperSecond = Character.toUpperCase(second);
      return upperFirst != upperSecond && Character.toLowerCase(upperFirst) != Character.toLowerCase(upperSecond)
            ? false : result;
   }
}
