package xml.tree;

import java.util.ArrayList;

/** Stack of nodes being read (library internal). */
public final class InputStack extends ArrayList {
}
