// Stand-in for okhttp's PublicSuffixDatabase: only the static byte array OverridingUtil reads.
package okhttp3.internal.publicsuffix;

public final class PublicSuffixDatabase {
    public static final byte[] e = new byte[0];

    private PublicSuffixDatabase() {}
}
