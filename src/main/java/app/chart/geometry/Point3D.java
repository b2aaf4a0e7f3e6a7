package app.chart.geometry;

/**
 * A point of a 3-D chart: its x and y on the screen after projection, and its depth z.
 */
public class Point3D {

    private double x;

    private double y;

    private double z;

    public Point3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    // ---- screen position after a projection (set by the 3-D parts of app.chart.curve)

    private double screenX;

    private double screenY;

    /** The x on the screen the projection gave this point (its x until projected). */
    public double getScreenX() {
        return screenX;
    }

    public double getScreenY() {
        return screenY;
    }

    public void setScreenLocation(double sx, double sy) {
        this.screenX = sx;
        this.screenY = sy;
    }

    /** Moves the point (the 3-D parts reuse their points). */
    public void setLocation(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(double x, double y, double z) {
        setLocation(x, y, z);
    }
}
