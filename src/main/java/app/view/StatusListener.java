package app.view;

import java.awt.Point;

/**
 * Listener of presses on a text view's status (BaseStatusHandler implements it).
 */
public interface StatusListener {

    void onPress(Point point);
}
