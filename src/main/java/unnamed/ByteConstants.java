package unnamed;

/** Shared byte values. */
public final class ByteConstants {
    public static final byte[] VALUES = new byte[0];

    private ByteConstants() {}
}
