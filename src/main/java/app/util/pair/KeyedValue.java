/*
 * Pairs a long key with a value of any type; the constructor fixes both, and no setter exists to
 * change them.
 */
package app.util.pair;

public class KeyedValue<E> {
    private final E value;
    private final long key;

    public KeyedValue(long key, E value) {
        this.value = value;
        this.key = key;
    }

    public E getValue() {
        return value;
    }

    public long getKey() {
        return key;
    }
}
