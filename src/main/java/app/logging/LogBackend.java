/*
 * The contract that Logger delegates to, covering leveled messages with format arguments, tree
 * registration and object logging.
 */
package app.logging;

public interface LogBackend {

     void debug( String message,  Object... args);

     void plant( LogTree logTree);

    void warn( String message,  Object... args);

    void error( Throwable throwable,  String message,  Object... args);

    void logObject( Object object);
}
