package app.regions;

/**
 * A region of a sheet kept by RegionListManager: its position {row, column, rows, columns}.
 */
public class RegionItem {

    private int[] position;

    public RegionItem(int row, int column, int rows, int columns) {
        this.position = new int[] {row, column, rows, columns};
    }

    /** {row, column, rows, columns}. */
    public int[] getPosition() {
        return position;
    }

    public void setPosition(int[] position) {
        this.position = position;
    }
}
