/*
 * Item kinds, each with a fixed int code: TEXT is 0, EVENT is 1.
 */
package meetup.model;

public enum ItemType {
    TEXT(0),
    EVENT(1);

    private final int code;

    ItemType(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
