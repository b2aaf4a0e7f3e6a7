package emo.file.print;

import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

/**
 * Paper names and sizes (width, height in points) offered by the print dialogs.
 * The standard list (A3/A4/A5/B4/B5/Letter/Legal...) and its values are the project's own choice;
 * load(printer) replaces the list with the paper sizes the named printer reports through javax.print,
 * and keeps the standard list when the printer reports none.
 */
public final class PaperSizes {

    private static final String[] STANDARD_NAMES = {
        "A3", "A4", "A5", "B4 (JIS)", "B5 (JIS)", "Letter", "Legal", "Executive", "16开", "32开"
    };

    private static final double[][] STANDARD_SIZES = {
        {841.89, 1190.55}, {595.28, 841.89}, {419.53, 595.28}, {728.50, 1031.81}, {515.91, 728.50},
        {612.0, 792.0}, {612.0, 1008.0}, {522.0, 756.0}, {521.57, 737.01}, {368.50, 521.57}
    };

    /** A4, in points. */
    public static final double[] DEFAULT_SIZE = {595.28, 841.89};

    /** The same default as DEFAULT_SIZE (the print dialog's name). */
    public static final double[] defaultSize = DEFAULT_SIZE;

    /** Paper names of the current list (standard list, or the last printer loaded). */
    public static String[] names = STANDARD_NAMES.clone();

    /** Width and height in points of each entry of names. */
    public static double[][] sizes = STANDARD_SIZES.clone();

    private PaperSizes() {
    }

    /**
     * Loads the paper list of the named printer; a null/unknown printer, or one that reports no
     * sized media, gives the standard list.
     */
    public static void load(String printer) {
        List<String> n = new ArrayList<>();
        List<double[]> s = new ArrayList<>();
        if (printer != null) {
            for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
                if (!printer.equals(service.getName())) {
                    continue;
                }
                Object media = service.getSupportedAttributeValues(Media.class, null, null);
                if (media instanceof Media[]) {
                    for (Media m : (Media[]) media) {
                        if (m instanceof MediaSizeName) {
                            MediaSize size = MediaSize.getMediaSizeForName((MediaSizeName) m);
                            if (size != null) {
                                n.add(m.toString());
                                s.add(new double[] {size.getX(MediaSize.INCH) * 72.0, size.getY(MediaSize.INCH) * 72.0});
                            }
                        }
                    }
                }
                break;
            }
        }
        if (n.isEmpty()) {
            names = STANDARD_NAMES.clone();
            sizes = STANDARD_SIZES.clone();
        } else {
            names = n.toArray(new String[0]);
            sizes = s.toArray(new double[0][]);
        }
    }

    /**
     * Index in the standard list of the paper whose size (points, either orientation) matches
     * width x height within 2 points; -1 when none matches (a custom size).
     */
    public static int findPaperSize(float width, float height) {
        for (int i = 0; i < STANDARD_SIZES.length; i++) {
            double w = STANDARD_SIZES[i][0];
            double h = STANDARD_SIZES[i][1];
            if ((Math.abs(w - width) <= 2 && Math.abs(h - height) <= 2)
                    || (Math.abs(h - width) <= 2 && Math.abs(w - height) <= 2)) {
                return i;
            }
        }
        return -1;
    }
}
