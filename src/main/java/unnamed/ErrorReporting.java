/*
 * Logs a warning with the value appended by string concatenation, so a null value shows as the
 * text null.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Reports a problem that the caller goes on from. */
public final class ErrorReporting {
    private static final Logger logger = Logger.getLogger(ErrorReporting.class.getName());

    public static void fail(String message, Object value) {
        logger.log(Level.WARNING, message + value);
    }
}
