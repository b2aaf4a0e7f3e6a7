package app.text.parse;

import app.office.format.text.TextFormatter;
import app.style.page.index.TextIndexer;
import app.system.AppSystem;

/**
 * Normalizes a line of input. Strips leading line-ending characters, cuts
 * the line at the first remaining line break, truncates it to 32 characters
 * and passes the result to {@link TextFormatter#apply}. When the system's
 * view mode is {@code 1}, the line is also passed to {@link TextIndexer#index}.
 *
 * <p>The input {@code "="} is kept as it is and not processed.</p>
 */
public class LineTrimmer {

    private String line;

    public LineTrimmer(AppSystem sys, String line) {
        this.line = line;

        // A null line throws here, before any trimming is done.
        if (!this.line.equals("="))
            normalize(sys);
    }

    /**
     * Performs four sequential trimming steps on {@code line}:
     *
     * <ol>
     * <li>Remove leading line-ending characters (CR/LF) by scanning for the
     *     first character that is neither.</li>
     * <li>Truncate at the first LF (0x0A) character.</li>
     * <li>Truncate at the first CR (0x0D) character — independent of the
     *     LF truncation so both orderings are handled.</li>
     * <li>Truncate to 32 characters if {@code line.length() > 32}.</li>
     * </ol>
     *
     * <p>After trimming, if the line is empty the method returns immediately.
     * Otherwise it calls {@link TextFormatter#apply} and, when the view mode
     * is {@code 1}, {@link TextIndexer#index}.</p>
     *
     * @param sys the application system passed on to both calls
     */
    private void normalize(AppSystem sys) {
        // If the line holds only CR and LF characters, no break is reached and the line stays as
        // it is; the LF and CR cuts below then reduce it to an empty string.
        for (int i = 0; i < line.length(); i++) {
            if (line.charAt(i) != '\n' && line.charAt(i) != '\r') {
                line = line.substring(i);

                break;
            }
        }

        // Example: "\r\nab\rcd" loses its leading pair, has no LF, and is cut at the CR, giving
        // "ab".
        line = (line.indexOf(10) >= 0) ? line.substring(0, line.indexOf(10)) : line;
        line = (line.indexOf(13) >= 0) ? line.substring(0, line.indexOf(13)) : line;

        line = (line.length() > 32) ? line.substring(0, 32) : line;

        // Empty lines reach neither the formatter nor the indexer.
        if (line.length() == 0)
            return;

        TextFormatter.apply(sys, line);

        if (sys.viewMode == 1)
            TextIndexer.index(sys, line);
    }

}
