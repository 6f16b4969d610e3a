package app.ui2;

import java.util.List;

import reflection.TypeCapture;

/**
 * Fixes the TypeCapture type argument to List<?>.
 */
public final class ListTypeToken extends TypeCapture<List<?>> {}
