// Universal Image Loader ImageLoadingListener (com.nostra13.universalimageloader.core.listener) under its short name.
package c.g.a.b.o;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public interface c_2 extends ImageLoadingListener {
}
