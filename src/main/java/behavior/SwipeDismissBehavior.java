package behavior;

/** Swipe-to-dismiss behavior with its drag helper a (not Material's class, whose fields differ) (library internal, obfuscated name). */
public class SwipeDismissBehavior {
    public n0.d_2 a;
}
