package ui.colorchooser;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public abstract class ChooserPanel extends JPanel {

    private ColorChooser chooser; // Chooser hosting this panel
    private ChangeListener listener; // Listens to changes of the selection model
    // Set when the model changed while the panel was not showing
    boolean needsRefresh = true;

    // Updates the panel from the current model color
    public abstract void refreshPanel();

    // Builds the panel's components; called once on install
    protected abstract void initLayout();

    // Name shown on the panel's tab
    public abstract String getDisplayName();

    /**
     * A panel can be installed only once; detachModel() or dispose() must clear chooser before it
     * is installed again. The layout is built and filled before the listener is added.
     */
    public void install(ColorChooser currentChooser) {

        if (this.chooser != null) {
            throw new RuntimeException("This chooser panel is already installed");
        }
        setOpaque(false);

        this.chooser = currentChooser;

        initLayout();
        refreshPanel();

        listener = new ChooserPanelListener(this);
        getModel().addChangeListener(listener);

    }

    /**
     * Must run while still installed, since getModel() goes through chooser.
     */
    public void detachModel() {
        getModel().removeChangeListener(listener);
        chooser = null;
    }

    /**
     * Throws NullPointerException when the panel is not installed, because chooser is null.
     */
    public ColorSelectionModel getModel() {
        return chooser.getSelectionModel();
    }

    protected Color getModelColor() {
        return getModel().getColor();
    }

    // Refreshes the panel first if a change is pending
    public void paint(Graphics g) {
        if (needsRefresh) {
            refreshPanel();
            needsRefresh = false;
        }
        super.paint(g);
    }

    public void dispose() {
        removeAll();
        if (chooser != null) {
            detachModel();
        }
        chooser = null;
        listener = null;
    }
}
