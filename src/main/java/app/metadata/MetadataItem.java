package app.metadata;

import app.flat.FlatTable;

/** Emoji metadata table of the font's metadata list (library internal). */
public class MetadataItem extends FlatTable {
}
