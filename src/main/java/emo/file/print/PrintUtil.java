package emo.file.print;

/**
 * Print helpers of the print preview (SheetPrintPreview): the paper sizes whose margins are capped and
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

    /**
     * The pages of a range text such as "1-3,5" (any page from 1 on) as Integers in the order given;
     * null when the text cannot be read or names no page. sorted: ascending without repeats.
     */
    public static java.util.Vector parsePageRange(boolean sorted, String text) {
        int[] pages = parsePageRange(text, 1, Integer.MAX_VALUE - 1);
        if (pages == null || pages.length == 0) {
            return null;
        }
        java.util.Vector<Integer> out = new java.util.Vector<Integer>();
        for (int p : pages) {
            if (!sorted || !out.contains(p)) {
                out.add(Integer.valueOf(p));
            }
        }
        if (sorted) {
            java.util.Collections.sort(out);
        }
        return out;
    }

    /** A sorted copy of the names: descending or ascending, with or without case. */
    public static String[] sortNames(String[] names, boolean descending, boolean caseSensitive) {
        if (names == null) {
            return null;
        }
        String[] sorted = names.clone();
        java.util.Comparator<String> order = caseSensitive ? java.util.Comparator.<String>naturalOrder()
                : String.CASE_INSENSITIVE_ORDER;
        java.util.Arrays.sort(sorted, descending ? order.reversed() : order);
        return sorted;
    }

    /** The names of the print services (local and network printers; the two flags are not used). */
    public static String[] getPrinterNames(javax.print.PrintService[] services, boolean faxOnly, boolean localOnly) {
        if (services == null) {
            return new String[0];
        }
        String[] names = new String[services.length];
        for (int i = 0; i < services.length; i++) {
            names[i] = services[i].getName();
        }
        return names;
    }

    /** Model, location (port), note and status of the printer as the print service reports them ("" where unknown). */
    public static String[] getPaperInfo(String printer) {
        String[] info = { "", "", "", "" };
        javax.print.PrintService service = PrinterUtil.findPrintService(printer, false);
        if (service == null) {
            return info;
        }
        Object model = service.getAttribute(javax.print.attribute.standard.PrinterMakeAndModel.class);
        Object location = service.getAttribute(javax.print.attribute.standard.PrinterLocation.class);
        Object note = service.getAttribute(javax.print.attribute.standard.PrinterInfo.class);
        Object state = service.getAttribute(javax.print.attribute.standard.PrinterIsAcceptingJobs.class);
        info[0] = model == null ? "" : model.toString();
        info[1] = location == null ? "" : location.toString();
        info[2] = note == null ? "" : note.toString();
        info[3] = state == null ? "" : (javax.print.attribute.standard.PrinterIsAcceptingJobs.ACCEPTING_JOBS.equals(state) ? "\u51c6\u5907\u5c31\u7eea" : "\u4e0d\u53ef\u7528");
        return info;
    }

    /** The paper size code of a page size (points); see PaperSizes.findPaperSize. */
    public static int paperSize(float width, float height) {
        return PaperSizes.findPaperSize(width, height);
    }
}
