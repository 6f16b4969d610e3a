/*
 * Points at one entry of a shared char array by index; MetadataRepoNode.put reads that entry's
 * code points through codePointAt.
 */
package androidx.emoji2.text;

import app.metadata.MetadataItem;
import app.ui.CollectionHolder;

/** One emoji of a metadata repository, by index (library internal). */
public final class EmojiMetadata {
    public final CollectionHolder repo;
    public final int index;

    public EmojiMetadata(CollectionHolder repo, int index) {
        this.repo = repo;
        this.index = index;
    }

    /** The emoji's metadata table; the font metadata is not read in this app. */
    public MetadataItem getMetadataItem() {
        return new MetadataItem();
    }

    /** Number of code points; none are read in this app. */
    public int getCodepointsLength() {
        return 0;
    }

    public int codePointAt(int i) {
        // Two chars per entry: index 3 with i 1 reads source[7], so repo.source must be a char[].
        return ((char[]) repo.source)[index * 2 + i];
    }
}
