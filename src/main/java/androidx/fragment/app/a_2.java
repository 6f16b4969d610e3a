package androidx.fragment.app;

/**
 * A fragment transaction under the obfuscated name of the library's BackStackRecord: j removes, k
 * replaces, c adds to the back stack, e commits (true: allowing state loss), b to e are the custom
 * animations, q.y(this, false) commits at once.
 */
public class a_2 {
    public final FragmentTransaction transaction;
    public final a_2 q = this;
    public int b;
    public int c;
    public int d;
    public int e;
    public boolean g;
    public boolean h = true;

    public a_2(FragmentManager manager) {
        transaction = manager.beginTransaction();
    }

    public a_2 j(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    public a_2 c() {
        transaction.addToBackStack(null);
        return this;
    }

    public a_2 k(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    public int e(boolean allowStateLoss) {
        if (b != 0 || c != 0 || d != 0 || e != 0) {
            transaction.setCustomAnimations(b, c, d, e);
        }
        return allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
    }

    public void y(a_2 record, boolean allowStateLoss) {
        if (allowStateLoss) {
            record.transaction.commitNowAllowingStateLoss();
        } else {
            record.transaction.commitNow();
        }
    }
}
