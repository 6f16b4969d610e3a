package xml.tree;

import java.util.ArrayList;

/** Stack of nodes being written (library internal). */
public final class OutputStack extends ArrayList {
}
