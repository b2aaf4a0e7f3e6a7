package app.util.io.charset;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Guesses the encoding of a text from a sample of its bytes: plain ASCII and valid UTF-8 give
 * "UTF8", bytes that decode as GB18030 give "GBK", anything else "ISO8859_1". A sample cut in the
 * middle of a character is accepted.
 */
public class CharsetDetector {

    public static String detect(byte[] sample) {
        if (sample == null || sample.length == 0) {
            return "UTF8";
        }
        if (decodes(sample, "UTF-8")) {
            return "UTF8";
        }
        if (decodes(sample, "GB18030")) {
            return "GBK";
        }
        return "ISO8859_1";
    }

    private static boolean decodes(byte[] sample, String charset) {
        CharsetDecoder decoder = Charset.forName(charset).newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        // The last three bytes may be a character cut by the end of the sample.
        for (int cut = 0; cut <= 3 && cut < sample.length; cut++) {
            try {
                decoder.reset();
                decoder.decode(ByteBuffer.wrap(sample, 0, sample.length - cut));
                return true;
            } catch (CharacterCodingException e) {
                // try with the last byte left out
            }
        }
        return false;
    }
}
