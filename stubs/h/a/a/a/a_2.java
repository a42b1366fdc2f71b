// Picasso Transformations RoundedCornersTransformation (jp.wasabeef.picasso.transformations) under its short name.
package h.a.a.a;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class a_2 extends RoundedCornersTransformation {
    public a_2(int radius, int margin) {
        super(radius, margin);
    }
}
