package app.ui2;

import java.util.Map;

import reflection.TypeCapture;

/**
 * Fixes the TypeCapture type argument to Map<String, ?>.
 */
public final class MapTypeToken extends TypeCapture<Map<String, ?>> {}
