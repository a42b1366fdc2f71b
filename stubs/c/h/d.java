// OpenCSV CSVReader (com.opencsv.CSVReader) under its short name.
package c.h;

import java.io.Reader;

import com.opencsv.CSVReader;

public class d extends CSVReader {
    public d(Reader reader) {
        super(reader);
    }
}
