package app.di2;

public interface ComponentProvider extends k.a.b.c.a_2 {
    final class ComponentFactory {
        public static k.a.b.a_2 create(ComponentProvider componentProvider) {
            // The componentProvider argument is not used, and the holder's shared instance is
            // returned.
            return ComponentHolder.Companion.get();
        }
    }
}
