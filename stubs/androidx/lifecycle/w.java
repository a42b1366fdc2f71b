// AndroidX ViewModel (androidx.lifecycle.ViewModel) under its short name.
package androidx.lifecycle;

public abstract class w extends ViewModel {
}
