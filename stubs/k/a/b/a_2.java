// Koin's container (org.koin.core.Koin) under its short name: Koin is final, so this holds one.
package k.a.b;

import org.koin.core.Koin;

public final class a_2 {
    private final Koin koin;

    public a_2(Koin koin) {
        this.koin = koin;
    }
}
