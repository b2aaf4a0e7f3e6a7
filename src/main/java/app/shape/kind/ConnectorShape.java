package app.shape.kind;

import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.ISolidObject;

/**
 * The shape of a connector: a line whose ends are attached to other drawn objects (its aims, see
 * IBaseShape.getStartAim/getEndAim) and that follows them when they move.
 */
public interface ConnectorShape extends IBaseShape {

    /** Computes the connector's path again from its end points. */
    void updatePath();

    /** Detaches the connector's ends from object. */
    void detachFrom(ISolidObject object);

    /** Notes the position of moved, an object the connector is attached to, before it moves. */
    void prepareFollow(ISolidObject moved);

    /** Lays the connector (the drawn object connector) out again between its aims. */
    void updateLayout(ISolidObject connector);

    /** Moves the ends of the connector (the drawn object connector) after moved moved. */
    void follow(ISolidObject connector, ISolidObject moved);

    /** Finds the shortest route between the aims of the connector again. */
    void reroute(ISolidObject connector);

    /**
     * Attaches the start of the connector (the drawn object connector) to aim (null detaches it);
     * with relayout the connector is laid out again at once (false while a file is read).
     */
    void connectStart(ISolidObject connector, ISolidObject aim, boolean relayout);

    /** Attaches the end of the connector to aim (null detaches it); see connectStart. */
    void connectEnd(ISolidObject connector, ISolidObject aim, boolean relayout);

    /** Attaches the start of the connector to aim and lays it out again. */
    default void connectStart(ISolidObject connector, ISolidObject aim) {
        connectStart(connector, aim, true);
    }

    /** Attaches the end of the connector to aim and lays it out again. */
    default void connectEnd(ISolidObject connector, ISolidObject aim) {
        connectEnd(connector, aim, true);
    }
}
