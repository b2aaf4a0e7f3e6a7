package shape.arc;

import java.awt.geom.GeneralPath;

/**
 * One path of a shape's outline with how it is drawn.
 */
public class PathHolder {
    public GeneralPath path;
    public boolean filled = true;
    public boolean stroked = true;

    public PathHolder() {
    }

    public PathHolder(GeneralPath path) {
        this.path = path;
    }
}
