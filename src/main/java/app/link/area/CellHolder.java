package app.link.area;

/**
 * The holder of the auto filter of a sheet area.
 */
public class CellHolder {

    public CellHolder() {
    }
}
