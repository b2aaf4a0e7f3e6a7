package app.chart.series;

/**
 * The settings of a group of series of one chart type: the ids of its series, its type, the gap
 * width and overlap of bars, the explosion of pie slices.
 */
public class SeriesInfo {

    private final int[] seriesIds;

    private final int type;

    private int gapWidth = 150;

    private int overlap;

    private int explosion;

    public SeriesInfo(int type, int[] seriesIds) {
        this.type = type;
        this.seriesIds = seriesIds == null ? new int[0] : seriesIds.clone();
    }

    /** True when the series (id) belongs to the group. */
    public boolean matches(int seriesId) {
        for (int id : seriesIds) {
            if (id == seriesId) {
                return true;
            }
        }
        return false;
    }

    public int getType() {
        return type;
    }

    public int getGapWidth() {
        return gapWidth;
    }

    public void setGapWidth(int gapWidth) {
        this.gapWidth = gapWidth;
    }

    public int getOverlap() {
        return overlap;
    }

    public void setOverlap(int overlap) {
        this.overlap = overlap;
    }

    public int getExplosion() {
        return explosion;
    }

    public void setExplosion(int explosion) {
        this.explosion = explosion;
    }
}
