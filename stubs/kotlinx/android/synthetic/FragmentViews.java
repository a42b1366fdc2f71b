// Stands in for the view lookup of the Kotlin Android Extensions' synthetic accessors in a fragment:
// the view of the fragment's layout by id, or null while the fragment has no view, as the plugin gave.
package kotlinx.android.synthetic;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class FragmentViews {

    private FragmentViews() {
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : root.<T>findViewById(id);
    }
}
