package android.util.billing;

/**
 * Base64 for the billing code: standard alphabet, '=' padding, no line breaks.
 */
public class Base64 {
    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
