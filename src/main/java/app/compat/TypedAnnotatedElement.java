package app.compat;

import java.lang.annotation.Annotation;

/**
 * Contract pairing an element's type with a single annotation.
 */
public interface TypedAnnotatedElement {
	Class getType();
	Annotation getAnnotation();
}
