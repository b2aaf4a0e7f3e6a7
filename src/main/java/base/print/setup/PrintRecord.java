package base.print.setup;

/**
 * One stored page setup of a document (DocumentSettings.storeRecord/loadRecord): its type, name
 * and paper code, the margins, header and footer distances, orientation, page order and flags.
 */
public class PrintRecord {

    public int type;
    public String name;
    /** The paper size code. */
    public int code;
    public float left;
    public float right;
    public float top;
    public float bottom;
    public float header;
    public float footer;
    public int orientation;
    /** The page order. */
    public int order;
    public int flags;

    public PrintRecord() {
    }
}
