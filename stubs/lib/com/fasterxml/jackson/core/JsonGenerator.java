package com.fasterxml.jackson.core;

/**
 * Compile stand-in for Jackson's JsonGenerator (not served): only the type is named, by the
 * any-getter writer inside app.ui.CollectionHolder, which nothing in the app reaches.
 */
public abstract class JsonGenerator {
}
