package app.formula;

import emo.doors.AppDocument;

import java.nio.charset.StandardCharsets;

/**
 * Turns the text constants of formulas into the bytes of their stored form and back. The stored
 * form is UTF-8 for every document.
 */
public class StringCodec {

    public static byte[] encode(AppDocument doc, String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    public static String decode(AppDocument doc, byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
