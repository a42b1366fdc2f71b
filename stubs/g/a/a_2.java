// javax.inject.Provider under its short name. The app's module classes keep only their static
// provide methods and name this type as a marker, so it declares nothing of its own.
package g.a;

public interface a_2<T> {
}
