package app.dnd.connector;

import emo.interfaces.graphics.ISolidObject;

/** The shape of a connector: joined to shapes at its two ends. */
public interface ArcShapeBase {

    /** Joins the connector again to the target after the target moved or was copied. */
    void relink(ISolidObject connector, ISolidObject target);

    /** The shape moved joined to the connector moved by (dx, dy); auto: the connector may be rerouted. */
    void adjust(ISolidObject moved, float dx, float dy, boolean auto);
}
