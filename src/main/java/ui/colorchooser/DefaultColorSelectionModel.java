package ui.colorchooser;

import java.awt.Color;
import java.io.Serializable;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The default implementation of the ColorSelectionModel interface.
 */
public class DefaultColorSelectionModel implements ColorSelectionModel, Serializable {

    /**
     * only one ChangeEvent is needed since the
     * event source is this ColorSelectionModel.
     */
    protected transient ChangeEvent changeEvent;
    /**
     * The list of changeListeners for this model.
     */
    protected EventListenerList listenerList = new EventListenerList();
    // The currently selected color
    private Color color;

    /**
     * Initializes a DefaultColorSelectionModel with initial
     * color of white.
     */
    public DefaultColorSelectionModel() {
        super();
        color = Color.white;
    }

    /**
     * Initializes a DefaultColorSelectionModel with a
     * the specified initial color.
     *
     * @param color The initial Color of the selection model.
     */
    public DefaultColorSelectionModel(Color color) {
        super();
        this.color = color;
    }

    /**
     * Return a reference to the current color
     */
    public Color getColor() {
        return color;
    }

    /**
     * Sets the selected color and fires a ChangeEvent if it differs
     * from the current one. A null color is ignored.
     */
    public void setColor(Color color) {
        if (color == null) {
            return;
        }
        // Setting an equal color fires no event. The current color must be non-null, and the Color
        // constructor does not check its argument.
        if (this.color.equals(color)) {
            return;
        }
        this.color = color;
        fireStateChanged();
    }

    /**
     * Adds a listener for color changes.
     */
    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    /**
     * Removes a listener for color changes.
     */
    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }


    protected void fireStateChanged() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // Those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                // Lazily create the event
                if (changeEvent == null) {
                    // One event serves every firing because its source never changes. Being
                    // transient, it is rebuilt after deserialization.
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }
}
