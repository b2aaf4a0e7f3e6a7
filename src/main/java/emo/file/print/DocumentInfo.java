package emo.file.print;

import emo.doors.AppDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The print state slots of a document: a sheet keeps the number of its slot in its property
 * (201, 42); when sheets are copied to another book (emo.ss1.SheetOps) the slot is copied to a
 * free slot of the target document. STAND-IN: a slot is a map of print settings kept in memory
 * by document and kind; the print engine that fills it is not part of this tree.
 */
public final class DocumentInfo {

    private static final Map<AppDocument, Map<Integer, List<Map<Object, Object>>>> SLOTS =
            new WeakHashMap<AppDocument, Map<Integer, List<Map<Object, Object>>>>();

    private DocumentInfo() {
    }

    private static List<Map<Object, Object>> slots(AppDocument document, int kind) {
        return SLOTS.computeIfAbsent(document, d -> new HashMap<Integer, List<Map<Object, Object>>>())
                .computeIfAbsent(kind, k -> new ArrayList<Map<Object, Object>>());
    }

    /** The number of a new, empty slot of the kind in the document. */
    public static synchronized int findFreeSlot(AppDocument document, int kind) {
        List<Map<Object, Object>> list = slots(document, kind);
        list.add(new HashMap<Object, Object>());
        return list.size() - 1;
    }

    /** The slot of the kind with the number (made empty on first use). */
    public static synchronized Map<Object, Object> slotAt(AppDocument document, int id, int kind) {
        List<Map<Object, Object>> list = slots(document, kind);
        while (list.size() <= id) {
            list.add(new HashMap<Object, Object>());
        }
        return list.get(Math.max(0, id));
    }

    /** The sheet holding the slot was removed: its settings are dropped (the number stays taken). */
    public static synchronized void releaseSlot(AppDocument document, int id, int kind) {
        List<Map<Object, Object>> list = slots(document, kind);
        if (id >= 0 && id < list.size()) {
            list.get(id).clear();
        }
    }

    /** Copies the settings of one slot into another (the target's own settings are replaced). */
    public static synchronized void copyState(Map<Object, Object> from, Map<Object, Object> to) {
        if (from == null || to == null || from == to) {
            return;
        }
        to.clear();
        to.putAll(from);
    }

    // ---- the page settings of a document (print dialogs, page setup): an instance works on the
    // document's slot (see slotAt) of the kind it was made for; a getter gives what its setter
    // stored there, else the default (A4 portrait, lengths in points).

    /** The slot the settings are kept in. */
    private Map<Object, Object> state = new HashMap<Object, Object>();

    /** The page settings of the document's first slot of the kind (a fresh set without a document). */
    public static synchronized DocumentInfo create(AppDocument document, emo.doors.ChangeLog log, int kind) {
        DocumentInfo info = new DocumentInfo();
        if (document != null) {
            info.state = slotAt(document, 0, kind);
        }
        return info;
    }

    /** The standard paper codes (the paper keys of PaperSizes' standard list, in its order). */
    public static final int[] PAPER_CODES = { 8, 9, 11, 12, 13, 1, 5, 7, 256, 257 };

    /** The paper names and sizes (points, portrait) the print dialogs list: PaperSizes' standard list. */
    public static final String[] paperNames = PaperSizes.names.clone();
    public static final double[][] paperSizes = PaperSizes.sizes.clone();
    public static final double[][] standardSizes = paperSizes;
    public static final double[][] standardPaperSizes = paperSizes;
    /** The printer's own papers (none known without a printer driver). */
    public static final String[] nativePaperNames = new String[0];
    public static final double[][] nativePaperSizes = new double[0][2];

    /** The name of the paper the settings use (from the standard list; "" for a custom size). */
    public String getPaperName() {
        int i = getPaperIndex();
        return i >= 0 && i < paperNames.length ? paperNames[i] : "";
    }

    public boolean isPortrait() {
        return !isLandscape();
    }

    public void setPortrait(boolean portrait) {
        setLandscape(!portrait);
    }

    public double getWidth() {
        Object v = state.get("width");
        return v instanceof Double ? (Double) v : 595.28;
    }

    public void setWidth(double value) {
        state.put("width", value);
    }

    public double getHeight() {
        Object v = state.get("height");
        return v instanceof Double ? (Double) v : 841.89;
    }

    public void setHeight(double value) {
        state.put("height", value);
    }

    public double getWidthValue() {
        Object v = state.get("widthValue");
        return v instanceof Double ? (Double) v : 595.28;
    }

    public void setWidthValue(double value) {
        state.put("widthValue", value);
    }

    public double getHeightValue() {
        Object v = state.get("heightValue");
        return v instanceof Double ? (Double) v : 841.89;
    }

    public void setHeightValue(double value) {
        state.put("heightValue", value);
    }

    public double getPaperWidth() {
        Object v = state.get("paperWidth");
        return v instanceof Double ? (Double) v : 595.28;
    }

    public void setPaperWidth(double value) {
        state.put("paperWidth", value);
    }

    public double getPaperHeight() {
        Object v = state.get("paperHeight");
        return v instanceof Double ? (Double) v : 841.89;
    }

    public void setPaperHeight(double value) {
        state.put("paperHeight", value);
    }

    public double getMarginTop() {
        Object v = state.get("marginTop");
        return v instanceof Double ? (Double) v : 72.0;
    }

    public void setMarginTop(double value) {
        state.put("marginTop", value);
    }

    public double getMarginBottom() {
        Object v = state.get("marginBottom");
        return v instanceof Double ? (Double) v : 72.0;
    }

    public void setMarginBottom(double value) {
        state.put("marginBottom", value);
    }

    public double getMarginLeft() {
        Object v = state.get("marginLeft");
        return v instanceof Double ? (Double) v : 90.0;
    }

    public void setMarginLeft(double value) {
        state.put("marginLeft", value);
    }

    public double getMarginRight() {
        Object v = state.get("marginRight");
        return v instanceof Double ? (Double) v : 90.0;
    }

    public void setMarginRight(double value) {
        state.put("marginRight", value);
    }

    public double getMarginExtra() {
        Object v = state.get("marginExtra");
        return v instanceof Double ? (Double) v : 0.0;
    }

    public void setMarginExtra(double value) {
        state.put("marginExtra", value);
    }

    public boolean isLandscape() {
        Object v = state.get("landscape");
        return v instanceof Boolean ? (Boolean) v : false;
    }

    public void setLandscape(boolean value) {
        state.put("landscape", value);
    }

    public int getScale() {
        Object v = state.get("scale");
        return v instanceof Integer ? (Integer) v : 100;
    }

    public void setScale(int value) {
        state.put("scale", value);
    }

    public double getScaleA() {
        Object v = state.get("scaleA");
        return v instanceof Double ? (Double) v : 0.0;
    }

    public void setScaleA(double value) {
        state.put("scaleA", value);
    }

    public double getScaleB() {
        Object v = state.get("scaleB");
        return v instanceof Double ? (Double) v : 0.0;
    }

    public void setScaleB(double value) {
        state.put("scaleB", value);
    }

    public int getPaperIndex() {
        Object v = state.get("paperIndex");
        return v instanceof Integer ? (Integer) v : 1;
    }

    public void setPaperIndex(int value) {
        state.put("paperIndex", value);
    }

    public int getPaperKey() {
        Object v = state.get("paperKey");
        return v instanceof Integer ? (Integer) v : 9;
    }

    public void setPaperKey(int value) {
        state.put("paperKey", value);
    }

    public int getCopyCount() {
        Object v = state.get("copyCount");
        return v instanceof Integer ? (Integer) v : 1;
    }

    public void setCopyCount(int value) {
        state.put("copyCount", value);
    }

    public int getFitPagesTall() {
        Object v = state.get("fitPagesTall");
        return v instanceof Integer ? (Integer) v : 1;
    }

    public void setFitPagesTall(int value) {
        state.put("fitPagesTall", value);
    }

    public int getFitPagesWide() {
        Object v = state.get("fitPagesWide");
        return v instanceof Integer ? (Integer) v : 1;
    }

    public void setFitPagesWide(int value) {
        state.put("fitPagesWide", value);
    }

    public boolean isFitToPage() {
        Object v = state.get("fitToPage");
        return v instanceof Boolean ? (Boolean) v : false;
    }

    public void setFitToPage(boolean value) {
        state.put("fitToPage", value);
    }

    /** Line numbers of the page (page setup's line numbers): 0 none, 2 on. */
    public int getLineNumbering() {
        Object v = state.get("lineNumbering");
        return v instanceof Integer ? (Integer) v : 0;
    }

    public void setLineNumbering(int value) {
        state.put("lineNumbering", value);
    }

    /** The number the line numbers start at. */
    public int getLineStart() {
        Object v = state.get("lineStart");
        return v instanceof Integer ? (Integer) v : 1;
    }

    public void setLineStart(int value) {
        state.put("lineStart", value);
    }

    /** The distance of the line numbers from the text (points; 0 or less: automatic). */
    public double getLineDistance() {
        Object v = state.get("lineDistance");
        return v instanceof Double ? (Double) v : 0.0;
    }

    public void setLineDistance(double value) {
        state.put("lineDistance", value);
    }

    /** Every how many lines a number is shown. */
    public int getLineInterval() {
        Object v = state.get("lineInterval");
        return v instanceof Integer ? (Integer) v : 1;
    }

    public void setLineInterval(int value) {
        state.put("lineInterval", value);
    }

    /** Where the numbering starts again: 0 each page, 1 each section, 2 continuous. */
    public int getLineRestart() {
        Object v = state.get("lineRestart");
        return v instanceof Integer ? (Integer) v : 0;
    }

    public void setLineRestart(int value) {
        state.put("lineRestart", value);
    }

    /** The watermark of the pages (the watermark dialog's mode and values), or null when they have none. */
    public Object[] getWatermark() {
        Object v = state.get("watermark");
        return v instanceof Object[] ? (Object[]) v : null;
    }

    public void setWatermark(Object[] value) {
        state.put("watermark", value);
    }

    /**
     * The header and footer options of the pages (page setup's layout tab): {first page different, odd and even
     * pages different (check states: 0 off, 2 on), header and footer distance from the page edge (points)}, or
     * null when they were never set.
     */
    public double[] getHeaderFooter() {
        Object v = state.get("headerFooter");
        return v instanceof double[] ? ((double[]) v).clone() : null;
    }

    public void setHeaderFooter(double[] value) {
        state.put("headerFooter", value == null ? null : value.clone());
    }

    /** The paper of the document's page settings (kind's slot 0; points, portrait). */
    public static synchronized java.awt.print.Paper createPaper(AppDocument document, emo.doors.ChangeLog log, int kind) {
        DocumentInfo info = create(document, log, kind);
        java.awt.print.Paper paper = new java.awt.print.Paper();
        paper.setSize(info.getPaperWidth(), info.getPaperHeight());
        paper.setImageableArea(info.getMarginLeft(), info.getMarginTop(),
                info.getPaperWidth() - info.getMarginLeft() - info.getMarginRight(),
                info.getPaperHeight() - info.getMarginTop() - info.getMarginBottom());
        return paper;
    }
}
