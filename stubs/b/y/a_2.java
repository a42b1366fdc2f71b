// AndroidX ViewBinding (androidx.viewbinding.ViewBinding) under its short name: a() is the root view.
package b.y;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public interface a_2 extends ViewBinding {
    View a();

    @Override
    default View getRoot() {
        return a();
    }
}
