/*
 * Gson type token for a String-keyed Map with unknown value type, used to capture the generic type
 * for deserialization.
 */
package app.ui2;

import java.util.Map;

import com.google.gson.reflect.TypeToken;

public final class MapTypeToken extends TypeToken<Map<String, ?>> {}
