// Replacement for support-v4's FragmentManager: a thin wrapper over the framework FragmentManager.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * Fragments added without a view, by tag only (Glide's request-lifecycle holder): kept here and
     * not attached, because this replacement's Fragment is the framework one and can't host them.
     */
    final Map<String, Fragment> tagged = new HashMap<>();

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction(), tagged);
    }

    public Fragment findFragmentByTag(String tag) {
        android.app.Fragment f = manager.findFragmentByTag(tag);
        return f instanceof Fragment ? (Fragment) f : tagged.get(tag);
    }

    /** The support fragments the framework manager currently holds (also those it restored). */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (android.app.Fragment f : manager.getFragments()) {
            if (f instanceof Fragment) {
                fragments.add((Fragment) f);
            }
        }
        return fragments;
    }
}
