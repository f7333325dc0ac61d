package unnamed;

public final class ErrorReporting {
    public static void fail(String message, Object value) {
        throw new IllegalStateException(message + value);
    }
}
