package emo.file.print;

/**
 * Stand-in for what PageController, PrintTarget and PrintJob ask of a PrintParams (setColor,
 * setFitToPage, setFormatted, setMarginLeft, setMarginTop, setOrder and others); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class PrintParams {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void setColor(byte a0) {
        values.put("Color", a0);
    }

    public void setFitToPage(boolean a0) {
        values.put("FitToPage", a0);
    }

    public void setFormatted(boolean a0) {
        values.put("Formatted", a0);
    }

    public void setMarginLeft(double a0) {
        values.put("MarginLeft", a0);
    }

    public void setMarginTop(double a0) {
        values.put("MarginTop", a0);
    }

    public void setOrder(byte a0) {
        values.put("Order", a0);
    }

    public void setPaperSize(byte a0) {
        values.put("PaperSize", a0);
    }

    public void setRangeText(String a0) {
        values.put("RangeText", a0);
    }

    public void setRangeAll(boolean a0) {
        values.put("RangeAll", a0);
    }

    public void setRangeCustom(boolean a0) {
        values.put("RangeCustom", a0);
    }

    public void setRangeSelection(boolean a0) {
        values.put("RangeSelection", a0);
    }

    public void setRangeSheets(boolean a0) {
        values.put("RangeSheets", a0);
    }

    public void setScale(int a0) {
        values.put("Scale", a0);
    }

    public void setShowHeader(boolean a0) {
        values.put("ShowHeader", a0);
    }

}
