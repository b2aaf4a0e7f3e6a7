package emo.file.print;

import app.dialog.DocSettings;
import emo.doors.AppDocument;

import java.util.HashMap;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Moves a document's page settings to the keyed values a settings dialog shows (fillSettings) and
 * back (applySettings). Subclasses fill their keys after this base; the options (layout) tell the
 * dialog which parts it shows. showPrintDialog fills the values, lets the user change them in the
 * java.awt.print page dialog of the default printer and applies them.
 */
public abstract class PageSettingsMapper {

    /** Options of the settings dialog: numbers and switches by key. */
    public static final class Options {
        private final HashMap<Integer, Integer> ints = new HashMap<Integer, Integer>();
        private final HashMap<Integer, Boolean> flags = new HashMap<Integer, Boolean>();

        public void setIntOption(int key, int value) {
            ints.put(key, value);
        }

        public int getIntOption(int key) {
            Integer v = ints.get(key);
            return v == null ? -1 : v.intValue();
        }

        public void setFlagOption(int key, boolean on) {
            flags.put(key, on);
        }

        public boolean getFlagOption(int key) {
            Boolean v = flags.get(key);
            return v == null || v.booleanValue();
        }
    }

    /** The printers of the system as javax.print reports them. */
    public static final class PrinterLookup {
        /** Name of the default printer, null when there is none. */
        public String getDefaultPrinter() {
            PrintService service = PrintServiceLookup.lookupDefaultPrintService();
            return service == null ? null : service.getName();
        }
    }

    protected final AppDocument document;
    protected final Options layout = new Options();
    protected final PrinterLookup printerLookup = new PrinterLookup();

    protected PageSettingsMapper(AppDocument document) {
        this.document = document;
    }

    public AppDocument getDocument() {
        return document;
    }

    /** The values for the dialog part groupID in the format; a new set when none is given. */
    public DocSettings fillSettings(DocSettings settings, int groupID, int format) {
        DocSettings out = settings != null ? settings : new DocSettings(8, 12, 4);
        out.setFlag(2, true);
        return out;
    }

    /** Applies the values the dialog gave back; gives them. */
    protected DocSettings applySettings(DocSettings settings) {
        return settings;
    }

    /** Index of the paper code in DocumentInfo.PAPER_CODES, -1 when it is not listed. */
    protected int paperIndexOf(int paperKey) {
        for (int i = 0; i < DocumentInfo.PAPER_CODES.length; i++) {
            if (DocumentInfo.PAPER_CODES[i] == paperKey) {
                return i;
            }
        }
        return -1;
    }

    /** Index of the standard paper of that size (points, either orientation), -1 for a custom size. */
    protected int paperSizeIndex(double width, double height) {
        return PaperSizes.findPaperSize((float) width, (float) height);
    }

    /**
     * Shows the page dialog of the default printer with the document's settings (format 1: page
     * values) and applies what the user chose.
     */
    public void showPrintDialog(java.awt.Frame owner) {
        DocSettings settings = fillSettings(null, 0, 1);
        java.awt.print.PrinterJob job = java.awt.print.PrinterJob.getPrinterJob();
        java.awt.print.PageFormat format = job.defaultPage();
        java.awt.print.Paper paper = format.getPaper();
        double width = settings.getDouble(512);
        double height = settings.getDouble(513);
        if (width > 0 && height > 0) {
            paper.setSize(width, height);
            paper.setImageableArea(settings.getDouble(516), settings.getDouble(514),
                    width - settings.getDouble(516) - settings.getDouble(517),
                    height - settings.getDouble(514) - settings.getDouble(515));
            format.setPaper(paper);
        }
        format.setOrientation(settings.getInt(285) == 1 ? java.awt.print.PageFormat.LANDSCAPE : java.awt.print.PageFormat.PORTRAIT);
        java.awt.print.PageFormat chosen = job.pageDialog(format);
        if (chosen == format) {
            return;
        }
        java.awt.print.Paper p = chosen.getPaper();
        settings.setInt(285, chosen.getOrientation() == java.awt.print.PageFormat.PORTRAIT ? 0 : 1);
        settings.setDouble(512, p.getWidth());
        settings.setDouble(513, p.getHeight());
        settings.setDouble(514, p.getImageableY());
        settings.setDouble(515, p.getHeight() - p.getImageableY() - p.getImageableHeight());
        settings.setDouble(516, p.getImageableX());
        settings.setDouble(517, p.getWidth() - p.getImageableX() - p.getImageableWidth());
        settings.setFlag(2, true);
        applySettings(settings);
    }
}
