// Replacement for support-v4's FragmentTransaction: delegates to the framework FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;
    private final java.util.Map<String, Fragment> tagged;

    FragmentTransaction(android.app.FragmentTransaction transaction, java.util.Map<String, Fragment> tagged) {
        this.transaction = transaction;
        this.tagged = tagged;
    }

    /** A fragment without a view: kept by the manager under its tag (see FragmentManager.tagged). */
    public FragmentTransaction add(Fragment fragment, String tag) {
        // The fragment is stored at once rather than on commit as in the support library, so
        // findFragmentByTag finds it even without a commit.
        tagged.put(tag, fragment);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        transaction.show(fragment);
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        transaction.hide(fragment);
        return this;
    }

    public int commitAllowingStateLoss() {
        return transaction.commitAllowingStateLoss();
    }
}
