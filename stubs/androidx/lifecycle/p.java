// AndroidX MutableLiveData (androidx.lifecycle.MutableLiveData) under its short name.
package androidx.lifecycle;

public class p<T> extends MutableLiveData<T> {
    /** getValue */
    public T f() {
        return getValue();
    }

    /** setValue */
    public void n(T value) {
        setValue(value);
    }
}
