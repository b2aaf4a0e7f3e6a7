package emo.chart.control;

/**
 * The legend of a chart: its position (0 bottom, 1 corner, 2 top, 3 right, 4 left), its formats,
 * and the formats of its entries (by entry index), kept as they are set.
 */
public class ViewSettings extends app.chart.style.PartFormat {

    private int position = 3;

    private final java.util.Map<Integer, CellFormat> entries = new java.util.HashMap<Integer, CellFormat>();

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** True when the legend has entries formatted on their own. */
    public boolean getEntries() {
        return !entries.isEmpty();
    }

    /** The format of entry index, made on first use. */
    public CellFormat getEntry(int index) {
        CellFormat f = entries.get(Integer.valueOf(index));
        if (f == null) {
            f = new CellFormat();
            entries.put(Integer.valueOf(index), f);
        }
        return f;
    }
}
