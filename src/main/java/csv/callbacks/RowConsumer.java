/*
 * Callback that receives one parsed CSV row as an array of field strings.
 */
package csv.callbacks;

public interface RowConsumer {
    void accept(String[] fields);
}
