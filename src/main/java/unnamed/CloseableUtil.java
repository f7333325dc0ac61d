/*
 * A single static logger named after the class. The private constructor prevents instances.
 */
package unnamed;

import java.util.logging.Logger;

/** Where failures to close a Closeable are logged. */
public final class CloseableUtil {
    public static final Logger logger = Logger.getLogger(CloseableUtil.class.getName());

    private CloseableUtil() {}
}
