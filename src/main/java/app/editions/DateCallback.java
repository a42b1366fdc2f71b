/*
 * Single-method callback that receives one Date; because it has one abstract method, a lambda can
 * implement it.
 */
package app.editions;

import java.util.Date;

public interface DateCallback {
    void onDate(Date date);
}
