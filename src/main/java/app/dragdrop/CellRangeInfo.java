package app.dragdrop;

/**
 * The controller of a page view shown over a sheet (the print preview registers one under its
 * root page, AppLookup.registerHandler): its state (0 normal, 1 previewing), the object it
 * works on and whether the sheet has anything to print.
 */
public class CellRangeInfo {

    private int state;

    private Object target;

    private boolean printable;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public boolean isPrintable() {
        return printable;
    }

    public void setPrintable(boolean printable) {
        this.printable = printable;
    }
}
