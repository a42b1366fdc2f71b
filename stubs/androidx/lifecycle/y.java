// AndroidX ViewModelProviders (androidx.lifecycle.ViewModelProviders) under its short name.
package androidx.lifecycle;

import androidx.fragment.app.FragmentActivity;

public final class y {
    private y() {
    }

    /** of(activity) */
    @SuppressWarnings("deprecation")
    public static ViewModelProvider b(FragmentActivity activity) {
        return ViewModelProviders.of(activity);
    }
}
