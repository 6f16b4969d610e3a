package app.filter;

import app.transform.Matcher;

/** Matcher of the non-primitive types (library internal). */
public interface InputFilter extends Matcher {
}
