// AndroidX MultiDexApplication (androidx.multidex.MultiDexApplication) under its short name.
package b.t;

import androidx.multidex.MultiDexApplication;

public class b_2 extends MultiDexApplication {
}
