package app.layout;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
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
