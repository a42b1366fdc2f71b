/*
 * Final implementation of the empty CsvRow interface, adding no members.
 */
package com.dornetra.csv;

public final class CsvRecord implements CsvRow {
}
