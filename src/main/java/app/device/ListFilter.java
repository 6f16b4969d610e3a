/*
 * Abstract type whose one method takes a List and a String and returns a List.
 */
package app.device;

import java.util.List;

public abstract class ListFilter {
   public abstract List filter(List list, String string);
}
