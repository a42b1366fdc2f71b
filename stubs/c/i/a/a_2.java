// Orhanobut AndroidLogAdapter (com.orhanobut.logger.AndroidLogAdapter) under its short name.
package c.i.a;

import com.orhanobut.logger.AndroidLogAdapter;

public class a_2 extends AndroidLogAdapter {
}
