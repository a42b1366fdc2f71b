// Universal Image Loader ImageLoader (com.nostra13.universalimageloader.core.ImageLoader) under its short name.
package c.g.a.b;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class d_2 {
    private d_2() {
    }

    /** getInstance */
    public static ImageLoader e() {
        return ImageLoader.getInstance();
    }
}
