package app.word.edit.numbering;

import app.base.text.model.CalcContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The automatic summary of a text document (CalcContext part 9; the AutoSummaryDialog of
 * DocumentCommandHandler). The sentences are taken in document order (no ranking engine in this
 * tree); the summary goes at the top of the text (by sentences or by percent); the two modes of a new
 * document for the summary (highlightSummary, showSummaryOnly) only keep the choice (UNSURE: no document is made).
 */
public class NumberingModel {

    /** The range of the summary amount (percent of the sentences) the dialog offers. */
    public static int rangeStart = 1;
    public static int rangeEnd = 100;

    /** Documents longer than this ask before they are summarised. */
    private static final int CONFIRM_LENGTH = 100000;

    private final CalcContext context;
    private int level = 25;
    private int displayMode;
    private int displayAmount;

    static {
        app.base.text.model.TextEditState.registerMaker(9, NumberingModel::new);
    }

    public NumberingModel(CalcContext context) {
        this.context = context;
    }

    /** The model of the document (made on first use). */
    public static NumberingModel of(CalcContext context) {
        return context == null ? null : (NumberingModel) context.getHandler(9);
    }

    /** Whether the document has sentences to summarise. */
    public static boolean hasNumbering(CalcContext context) {
        return context != null && !sentences(context).isEmpty();
    }

    /** Whether the document is long enough to ask first. */
    public static boolean needsConfirm(CalcContext context) {
        return context != null && context.getLength(0) > CONFIRM_LENGTH;
    }

    private static List<String> sentences(CalcContext context) {
        return sentences(context.getTextRange(0, context.getLength(0)));
    }

    /** The text's count of Chinese characters and/or English words, and of sentences (as AutoSummaryDialog shows them). */
    public static int[] countOf(String text) {
        int words = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean latin = c < 0x2e80 && Character.isLetterOrDigit(c);
            if (c >= 0x2e80 && Character.isLetterOrDigit(c) || latin && (i == 0 || !(text.charAt(i - 1) < 0x2e80 && Character.isLetterOrDigit(text.charAt(i - 1))))) {
                words++;
            }
        }
        return new int[] {words, sentences(text).size()};
    }

    private static List<String> sentences(String text) {
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            sb.append(c);
            if ("。！？.!?\n".indexOf(c) >= 0) {
                if (sb.toString().trim().length() > 0) {
                    out.add(sb.toString());
                }
                sb.setLength(0);
            }
        }
        if (sb.toString().trim().length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** The summary amount last used (percent). */
    public int getLevel() {
        return level;
    }

    /** The first sentences making up the percent of all. */
    public String getSummary(int percent) {
        level = Math.max(rangeStart, Math.min(rangeEnd, percent));
        List<String> all = sentences(context);
        return join(all, Math.max(1, Math.round(all.size() * level / 100f)));
    }

    public String getSummary(Integer percent) {
        return getSummary(percent == null ? level : percent.intValue());
    }

    /** The first count sentences. */
    public String getSummaryBySentences(Integer count) {
        return join(sentences(context), count == null ? 0 : count.intValue());
    }

    private static String join(List<String> all, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(n, all.size()); i++) {
            sb.append(all.get(i).trim());
        }
        return sb.toString();
    }

    /** Inserts the summary of the first count sentences as a paragraph at the top of the document. */
    public void insertSummary(Integer count) {
        context.insertString(0, getSummaryBySentences(count) + "\n", null);
    }

    /** Inserts the summary making up the percent of the sentences as a paragraph at the top of the document. */
    public void insertSummaryByPercent(Integer percent) {
        context.insertString(0, getSummary(percent) + "\n", null);
    }

    /** Marks the summary in the text (display mode 1; kept: no highlight layer in this tree). */
    public void highlightSummary(Integer percent) {
        displayMode = 1;
        displayAmount = percent == null ? level : percent.intValue();
    }

    /** Shows only the summary (display mode 2; kept). */
    public void showSummaryOnly(Integer percent) {
        displayMode = 2;
        displayAmount = percent == null ? level : percent.intValue();
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getDisplayAmount() {
        return displayAmount;
    }

    /** Back to the whole text shown. */
    public void reset() {
        displayMode = 0;
    }
}
