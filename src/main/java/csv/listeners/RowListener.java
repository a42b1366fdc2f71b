/*
 * Handles one parsed CSV row and may reject it by throwing CsvValidationException.
 */
package csv.listeners;

import com.opencsv.exceptions.CsvValidationException;

public interface RowListener {
    void accept(String[] row) throws CsvValidationException;
}
