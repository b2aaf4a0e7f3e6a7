package app.engine.geom;

/**
 * A range of data values (min to max) that an axis has to show; an empty range has min above max.
 */
public class DataModel {

    public double min;

    public double max;

    /** An empty range. */
    public DataModel() {
        this.min = Double.MAX_VALUE;
        this.max = -Double.MAX_VALUE;
    }

    public DataModel(double min, double max) {
        this.min = min;
        this.max = max;
    }

    /** Widens the range to take in the other one (an empty or null other changes nothing). */
    public void union(DataModel other) {
        if (other == null || other.min > other.max) {
            return;
        }
        min = Math.min(min, other.min);
        max = Math.max(max, other.max);
    }
}
