// Universal Image Loader ImageLoaderConfiguration (com.nostra13.universalimageloader.core) under its short name.
package c.g.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class e_2 {
    private e_2() {
    }

    /** ImageLoaderConfiguration.Builder: t() is build */
    public static class b_2 extends ImageLoaderConfiguration.Builder {
        public b_2(Context context) {
            super(context);
        }

        public ImageLoaderConfiguration t() {
            return build();
        }
    }
}
