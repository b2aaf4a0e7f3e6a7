package ui.colorchooser;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

// Records the chooser's color when an action fires
public class ColorCaptureListener implements ActionListener, Serializable {

    ColorChooser chooser;
    Color captured;

    public ColorCaptureListener(ColorChooser chooser) {
        super();
        this.chooser = chooser;
    }

    /**
     * Keeps only the latest color, so each action overwrites the last one.
     */
    public void actionPerformed(ActionEvent e) {
        captured = chooser.getColor();
    }

    public Color getColor() {
        return captured;
    }

    /**
     * Releases the references held by this listener.
     */
    public void reset() {
        // After this call, a further action throws NullPointerException because chooser is null.
        chooser = null;
        captured = null;
    }
}
