/*
 * Holds tab stop positions in a sorted set, so adding an existing position changes nothing and
 * getStops returns a fresh ascending array; the default stop, initially 21, is kept apart from the
 * set.
 */
package app.tabs;

/**
 * The tab stops of a text document (positions in points), kept in order.
 */
public class TabManager {

    private final java.util.TreeSet<Float> stops = new java.util.TreeSet<Float>();
    private float defaultStop = 21f;

    public void addStop(float position) {
        stops.add(Float.valueOf(position));
    }

    /**
     * Removal needs an exact Float match; a position not in the set is left alone.
     */
    public void removeStop(float position) {
        stops.remove(Float.valueOf(position));
    }

    public float[] getStops() {
        float[] r = new float[stops.size()];
        int i = 0;
        for (Float f : stops) {
            r[i++] = f.floatValue();
        }
        return r;
    }

    public float getDefaultStop() {
        return defaultStop;
    }

    public void setDefaultStop(float stop) {
        defaultStop = stop;
    }
}
