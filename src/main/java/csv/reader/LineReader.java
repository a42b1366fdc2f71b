package csv.reader;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads lines through BufferedReader.readLine, or char by char, where only '\n' ends a line.
 */
public class LineReader {
    private final BufferedReader bufferedReader;
    private final boolean readCharByChar;

    public LineReader(BufferedReader bufferedReader, boolean readCharByChar) {
        this.bufferedReader = bufferedReader;
        this.readCharByChar = readCharByChar;
    }

    // Reads up to the next '\n' one char at a time; returns null when nothing was read
    private String readLineByChar() throws IOException {
        int c;
        StringBuilder sb = new StringBuilder(1024);

        while ((c = this.bufferedReader.read()) > -1) {
            // A '\r' before the '\n' stays in the line, unlike with readLine.
            if (c == '\n') {
                break;
            }

            sb.append((char) c);
        }

        // An empty line also returns null, the same as end of stream.
        return sb.length() > 0 ? sb.toString() : null;
    }

    public String readLine() {
        try {
            return this.readCharByChar ? readLineByChar() : this.bufferedReader.readLine();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows the throwable unchanged, even if it is a checked exception
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
