/*
 * Gson type token for a List with unknown element type, used to capture the generic type for
 * deserialization.
 */
package app.ui2;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public final class ListTypeToken extends TypeToken<List<?>> {}
