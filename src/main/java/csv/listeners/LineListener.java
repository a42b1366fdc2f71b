/*
 * Handles one raw CSV line and may reject it by throwing CsvValidationException.
 */
package csv.listeners;

import com.opencsv.exceptions.CsvValidationException;

public interface LineListener {
    void accept(String line) throws CsvValidationException;
}
