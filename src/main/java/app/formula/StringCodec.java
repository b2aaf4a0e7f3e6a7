package app.formula;

import emo.doors.Document2;

import java.nio.charset.StandardCharsets;

/**
 * Turns the text constants of formulas into the bytes of their stored form and back. The stored
 * form is UTF-8 for every document.
 */
public class StringCodec {

    public static byte[] encode(Document2 doc, String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    public static String decode(Document2 doc, byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
