package csv.listeners;

import com.opencsv.exceptions.CsvValidationException;

import java.util.ArrayList;
import java.util.List;

public class LineListenerGroup {
    private List<LineListener> listeners = new ArrayList<>();

    // Adds a listener that every later dispatch runs
    public void addListener(LineListener listener) {
        this.listeners.add(listener);
    }

    // Runs every listener and reports all their failures in one exception
    public void dispatch(String line) {
        try {
            if (this.listeners.isEmpty()) {
                return;
            }

            StringBuilder sb = null;

            // Every listener runs even after one fails. Any other exception stops the loop and
            // propagates unchanged.
            for (LineListener lineListener : this.listeners) {
                try {
                    lineListener.accept(line);
                } catch (CsvValidationException e) {
                    if (sb == null) {
                        // Makes room for about three messages, with at least 512. A 100-char
                        // message gives 306, so 512 is used.
                        sb = new StringBuilder(Math.max((e.getMessage().length() + 2) * 3, 512));
                    }

                    sb.append(e.getMessage());
                    sb.append("\n");
                }
            }

            if (sb != null && sb.length() > 0) {
                // The message has one line per failing listener, each ending in '\n'.
                throw new CsvValidationException(sb.toString());
            }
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
