/*
 * Callback for drawing an object into a container over a start-to-end box, or at a single point.
 */
package app.events;

import app.system.AppSystem;

import java.awt.Container;

public interface DrawListener {
    void draw(AppSystem system, Container container, Object object, int startX, int startY, int endX, int endY);

    void drawAt(Object object, int x, int y);
}
