package emo.equ.navigation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * A section of the material navigation pane (BasePanel): a 20-pixel header with the section's
 * title, which a click opens or folds, and the section's content below it while it is open. The
 * content is loaded (loadMaterials) the first time the section opens.
 */
public abstract class MaterialSection extends JComponent implements ActionListener {

    private static final long serialVersionUID = 1L;

    /** The height of the header, the whole height of a folded section. */
    protected static final int HEADER_HEIGHT = 20;

    private static int lastPanelId;

    /** The pane that holds the section. */
    protected BasePanel basePanel;

    protected String title;

    /** What the section shows (2 a material library, 3 the recently used materials). */
    protected int panelType;

    /** Folded: only the header shows. */
    protected boolean collapsed = true;

    /** Set when the section's materials could not be loaded. */
    protected boolean loadFailed;

    protected int panelHeight;

    /** The id of the section (tells a drag inside the section from one between sections). */
    protected int panelId;

    /** What the section keeps of its content between paints (dropped with the panel). */
    protected Object cachedData;

    /** Set while the mouse button is down on the section. */
    protected boolean pressed;

    protected MaterialSection(BasePanel basePanel, String title, int height) {
        this.basePanel = basePanel;
        this.title = title;
        this.panelHeight = height;
        synchronized (MaterialSection.class) {
            this.panelId = ++lastPanelId;
        }
        enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK | java.awt.AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    /** Loads what the section shows (when it opens, and when its file changed). */
    protected abstract void loadMaterials();

    public String getTitle() {
        return title;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /** Opens (loading the content) or folds the section. */
    public void setCollapsed(boolean collapse) {
        if (this.collapsed == collapse) {
            return;
        }
        this.collapsed = collapse;
        if (!collapse) {
            loadMaterials();
        } else {
            panelHeight = HEADER_HEIGHT;
        }
        revalidate();
        if (basePanel != null) {
            basePanel.doLayout();
        }
        repaint();
    }

    /** The header: the title on the section's background, a mark for open or folded. */
    public void paint(Graphics g) {
        g.setColor(getBackground() == null ? Color.white : getBackground());
        g.fillRect(0, 0, getWidth(), HEADER_HEIGHT);
        g.setColor(Color.gray);
        g.drawLine(0, HEADER_HEIGHT - 1, getWidth(), HEADER_HEIGHT - 1);
        g.setColor(getForeground() == null ? Color.black : getForeground());
        g.drawString((collapsed ? "+ " : "- ") + (title == null ? "" : title), 4, HEADER_HEIGHT - 6);
        super.paint(g);
    }

    /** A click on the header opens or folds the section. */
    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            pressed = true;
        } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            pressed = false;
        } else if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getY() < HEADER_HEIGHT) {
            setCollapsed(!collapsed);
        }
    }

    /** The base has no timers or menu items of its own. */
    public void actionPerformed(ActionEvent e) {
    }

    /** Nothing of the section is selected any more. */
    public void clearSelection() {
        pressed = false;
    }

    /** The section is taken out of its pane: it lets go of the pane and what it cached. */
    public void disposePanel() {
        basePanel = null;
        cachedData = null;
    }

    /** A drag out of the section ended; the base keeps no drag state. */
    protected void resetDragIndex() {
    }
}
