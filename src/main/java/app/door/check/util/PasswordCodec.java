package app.door.check.util;

import java.util.Base64;

/**
 * Reversible codec of the stored password of a data source (DataSource keeps the password only in this
 * form). Our own choice, not the product's original format: Base64 of the password's bytes.
 */
public final class PasswordCodec {

    private PasswordCodec() {
    }

    public static byte[] encode(byte[] plain) {
        return Base64.getEncoder().encode(plain);
    }

    /** The plain bytes; an empty array when nothing is stored. */
    public static byte[] decode(byte[] encoded) {
        if (encoded == null) {
            return new byte[0];
        }
        return Base64.getDecoder().decode(encoded);
    }
}
