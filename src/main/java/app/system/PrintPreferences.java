/*
 * Holds seven independent boolean print options, each read and written through its own getter and
 * setter pair, with no shared state, validation or order of calls between them; callers read back
 * exactly what was last set.
 */
package app.system;

/**
 * The print preferences of an application window (the Print tab of the Options dialog): duplex
 * sides and what a printed text document includes.
 */
public class PrintPreferences {

    private boolean printFrontSide;
    /**
     * The only option that starts on; every other flag begins false until its setter is called, so
     * a new instance reports back side on and front side off.
     */
    private boolean printBackSide = true;
    private boolean updateFields;
    private boolean reversePrint;
    private boolean printDocProperties;
    private boolean printHiddenText;
    private boolean printBackground;

    public boolean isPrintFrontSide() {
        return printFrontSide;
    }

    /**
     * Front and back sides are stored separately, so both may be on, or both off, at once.
     */
    public void setPrintFrontSide(boolean on) {
        printFrontSide = on;
    }

    public boolean isPrintBackSide() {
        return printBackSide;
    }

    public void setPrintBackSide(boolean on) {
        printBackSide = on;
    }

    public boolean isUpdateFields() {
        return updateFields;
    }

    public void setUpdateFields(boolean on) {
        updateFields = on;
    }

    public boolean isReversePrint() {
        return reversePrint;
    }

    public void setReversePrint(boolean on) {
        reversePrint = on;
    }

    public boolean isPrintDocProperties() {
        return printDocProperties;
    }

    public void setPrintDocProperties(boolean on) {
        printDocProperties = on;
    }

    public boolean isPrintHiddenText() {
        return printHiddenText;
    }

    public void setPrintHiddenText(boolean on) {
        printHiddenText = on;
    }

    public boolean isPrintBackground() {
        return printBackground;
    }

    public void setPrintBackground(boolean on) {
        printBackground = on;
    }
}
