/*
 * Print keeps one map of named values for each instance and answers every call from it. The
 * constructor puts the document under "arg0". The int and boolean getters pass the stored value
 * through intOf or boolOf. getMPrintInformation builds its value on first use. Each remaining
 * method ignores its arguments and returns what is stored under its own name.
 */
package application.workbooks.workbook.print;

/**
 * Partly a stand-in for what EDialogs, ApplicationImpl, Dialogs, BaseApplet and others ask of a Print
 * (getErrorType, getMPrintInformation, getProductType, hideErrorDialog, hideWaitingDialog,
 * isNormalFinished and others); the original is lost. getMPrintInformation does its work; the
 * other members keep the values set on them and give them back, and their actions change nothing.
 */
public class Print {

    /**
     * Only the constructor and getMPrintInformation put entries here, so every other key reads as
     * null and the getters yield 0, false or null.
     */
    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Print(core.model.text.MDocument a0) {
        values.put("arg0", a0);
    }

    public int getErrorType() {
        return intOf(values.get("ErrorType"));
    }

    /**
     * The first call creates a PrintInformation and stores it, and later calls return that same
     * object, so settings made on it last for this Print.
     */
    public app.print.setup.PrintInformation getMPrintInformation() {
        Object v = values.get("MPrintInformation");
        if (!(v instanceof app.print.setup.PrintInformation)) {
            v = new app.print.setup.PrintInformation();
            values.put("MPrintInformation", v);
        }
        return (app.print.setup.PrintInformation) v;
    }

    public int getProductType() {
        return intOf(values.get("ProductType"));
    }

    /**
     * The flag is ignored, and since no code here stores "hideErrorDialog", the result is null.
     */
    public Object hideErrorDialog(boolean a0) {
        return values.get("hideErrorDialog");
    }

    public Object hideWaitingDialog(boolean a0) {
        return values.get("hideWaitingDialog");
    }

    public boolean isNormalFinished() {
        return boolOf(values.get("NormalFinished"));
    }

    public boolean isPrintSucceed() {
        return boolOf(values.get("PrintSucceed"));
    }

    public Object print() {
        return values.get("print");
    }

    public Object printOut() {
        return values.get("printOut");
    }

    public Object setAll() {
        return values.get("setAll");
    }

    public Object setCopies(int a0) {
        return values.get("setCopies");
    }

    public Object setCurrent() {
        return values.get("setCurrent");
    }

    public Object setPageNumbers(String a0) {
        return values.get("setPageNumbers");
    }

    public Object setPagesData(int a0) {
        return values.get("setPagesData");
    }

    public Object setPrintAll() {
        return values.get("setPrintAll");
    }

    public Object setPrintItem(int a0) {
        return values.get("setPrintItem");
    }

    public Object setPrintPages(int a0) {
        return values.get("setPrintPages");
    }

    public Object setPrinterName(String a0) {
        return values.get("setPrinterName");
    }

    public Object setScalePagesHeight(int a0) {
        return values.get("setScalePagesHeight");
    }

    public Object setScalePagesWidth(int a0) {
        return values.get("setScalePagesWidth");
    }

    /**
     * Null or a non-Number gives 0, and intValue keeps only the low 32 bits, so a stored Long of
     * 4294967301 (2^32 + 5) gives 5.
     */
    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    /**
     * Only a stored Boolean TRUE gives true; null or any other type gives false.
     */
    private static boolean boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }

}
