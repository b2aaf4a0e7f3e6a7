package app.editor;

import java.util.Vector;

/**
 * A formula value that is a list of cell references (a union of references, as "A1,B2:C3" gives);
 * it counts as a numeric value where a formula result is checked for numbers.
 */
public class RefNVector extends Vector {

    private static final long serialVersionUID = 1L;

    public RefNVector() {
    }
}
