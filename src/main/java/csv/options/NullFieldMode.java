/*
 * Four CSV choices, named for empty separators, empty quotes, both, or neither.
 */
package csv.options;

public enum NullFieldMode {
    EMPTY_SEPARATORS,
    EMPTY_QUOTES,
    BOTH,
    NEITHER
}
