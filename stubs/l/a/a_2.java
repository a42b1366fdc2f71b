// Timber (timber.log.Timber) under its short name: a(tree) is plant, b_2 is DebugTree.
package l.a;

import timber.log.Timber;

public final class a_2 {
    private a_2() {
    }

    public static void a(Timber.Tree tree) {
        Timber.plant(tree);
    }

    public static class b_2 extends Timber.DebugTree {
    }
}
