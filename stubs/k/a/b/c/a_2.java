// Koin's KoinComponent (org.koin.core.component.KoinComponent) under its short name.
package k.a.b.c;

public interface a_2 extends org.koin.core.component.KoinComponent {
}
