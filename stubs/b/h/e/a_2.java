// AndroidX ContextCompat (androidx.core.content.ContextCompat) under its short name.
package b.h.e;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class a_2 {
    private a_2() {
    }

    /** checkSelfPermission */
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /** getColorStateList */
    public static ColorStateList e(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }

    /** getDrawable */
    public static Drawable f(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
