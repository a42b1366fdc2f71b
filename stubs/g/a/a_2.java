// javax.inject Provider (javax.inject.Provider) under its short name.
package g.a;

import javax.inject.Provider;

public interface a_2<T> extends Provider<T> {
}
