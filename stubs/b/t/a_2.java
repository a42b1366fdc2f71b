// AndroidX MultiDex (androidx.multidex.MultiDex) under its short name: l(context) is install.
package b.t;

import android.content.Context;

import androidx.multidex.MultiDex;

public final class a_2 {
    private a_2() {
    }

    public static void l(Context context) {
        MultiDex.install(context);
    }
}
