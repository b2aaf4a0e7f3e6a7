package emo.file.print;

/**
 * Print helpers of the print preview (PrintPreview2): the paper sizes whose margins are capped and
 * the caps (in inches), and the parsing of a page range text. The paper codes (Windows paper codes
 * A5 11, B5 13) and the caps are values of our choice: the original table is not in this tree.
 */
public final class PrintUtil {

    /** A5. */
    public static final int PAPER_SMALL = 11;
    /** B5. */
    public static final int PAPER_MEDIUM = 13;
    public static final double SMALL_PAPER_MARGIN = 0.25;
    public static final double MEDIUM_PAPER_MARGIN = 0.5;
    public static final double DEFAULT_PAPER_MARGIN = 0.75;

    private PrintUtil() {
    }

    /**
     * The pages of a range text such as "1-3,5" that lie in first..last, in the order given; null when
     * the text cannot be read.
     */
    public static int[] parsePageRange(String text, int first, int last) {
        if (text == null) {
            return null;
        }
        java.util.ArrayList<Integer> pages = new java.util.ArrayList<Integer>();
        for (String part : text.split("[,;]")) {
            part = part.trim();
            if (part.length() == 0) {
                continue;
            }
            int dash = part.indexOf('-');
            int from;
            int to;
            try {
                if (dash < 0) {
                    from = to = Integer.parseInt(part);
                } else {
                    from = Integer.parseInt(part.substring(0, dash).trim());
                    to = Integer.parseInt(part.substring(dash + 1).trim());
                }
            } catch (NumberFormatException e) {
                return null;
            }
            for (int p = Math.min(from, to); p <= Math.max(from, to); p++) {
                if (p >= first && p <= last) {
                    pages.add(Integer.valueOf(p));
                }
            }
        }
        int[] out = new int[pages.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = pages.get(i).intValue();
        }
        return out;
    }
}
