package base.query.codec;

import java.nio.charset.StandardCharsets;

/**
 * The byte form of a text stored in a document entry (DocumentSettings.setEntryBytes and
 * matchEntryBytes). Stand-in: the product's own encoding is not in this tree; the text is kept
 * as its UTF-8 bytes, so stored and compared entries agree within this program.
 */
public final class TextCodec {

    private TextCodec() {
    }

    /** The bytes of text; an empty array for null. */
    public static byte[] encode(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
