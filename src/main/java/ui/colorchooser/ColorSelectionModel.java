package ui.colorchooser;

import java.awt.Color;

import javax.swing.event.ChangeListener;

/**
 * The colour a chooser holds; its panels listen to it and set it.
 */
public interface ColorSelectionModel {

    Color getColor();

    void setColor(Color color);

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);
}
