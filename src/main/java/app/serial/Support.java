/*
 * Bundles a Strategy, a LengthValidator and a Format with a Transformer and a ViewHelper that each
 * instance creates for itself. describe and the Transformer only ever answer with empty results.
 */
package app.serial;

import androidx.camera.core.impl.X_2;

import app.helper.ViewHelper;
import app.limits.LengthValidator;
import app.strategy.Strategy;
import app.transform.Transform;
import xml.tree.Format;

/** Serializer support: value transforms and class descriptions (library internal). */
public final class Support {
    public final Strategy strategy;
    public final LengthValidator validator;
    public final Format format;
    public final Transformer transformer = new Transformer();
    public final ViewHelper helper = new ViewHelper(0);

    public Support(Strategy strategy, LengthValidator validator, Format format) {
        this.strategy = strategy;
        this.validator = validator;
        this.format = format;
    }

    /** Description of a class; no class carries an XML name or decorator here. */
    public Description describe(Class type) {
        // Returns a new Description on every call; its getName and getDecorator always return
        // null, so callers need a fallback when no name is given.
        return new Description();
    }

    public static final class Transformer {
        /** No value transforms are registered, so every lookup gives null. */
        public Transform lookup(Class type) throws NoSuchMethodException {
            // Declares NoSuchMethodException although this body never throws it, so callers still
            // have to catch it.
            return null;
        }
    }

    public static final class Description {
        public String getName() {
            return null;
        }

        public X_2 getDecorator() {
            return null;
        }
    }
}
