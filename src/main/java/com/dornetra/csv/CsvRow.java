/*
 * Empty interface with no methods; CsvRecord implements it.
 */
package com.dornetra.csv;

public interface CsvRow {

}
