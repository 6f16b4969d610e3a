package app.wrapper;

/**
 * MultiRoleDelegate under the name CombinedFuture uses (library internal, obfuscated name): role
 * 21 hands a CombinedFuture its result completer.
 */
public final class p_2 extends MultiRoleDelegate {
    public p_2(int role, Object target) {
        super(role, target);
    }
}
