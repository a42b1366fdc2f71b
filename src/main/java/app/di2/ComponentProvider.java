/*
 * Koin component marker whose factory ignores its argument and returns the Koin instance held by
 * ComponentHolder.
 */
package app.di2;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

public interface ComponentProvider extends KoinComponent {
    final class ComponentFactory {
        public static Koin create(ComponentProvider componentProvider) {
            return ComponentHolder.Companion.get();
        }
    }
}
