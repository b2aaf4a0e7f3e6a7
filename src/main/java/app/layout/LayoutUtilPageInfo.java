package app.layout;

/**
 * Stand-in for what PageController, LayoutUtil and HeaderFooterPanel ask of a LayoutUtilPageInfo
 * (getNumber); the original is lost and these members are written from those calls.
 */
public class LayoutUtilPageInfo {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    /** The number of the page (1 for the first). */
    private int number = 1;

    public LayoutUtilPageInfo() {
    }

    public LayoutUtilPageInfo(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

}
