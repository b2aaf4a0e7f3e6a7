package app.dnd2;

import app.collab.DocumentModel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The slide strip of a presentation window (RulerHandler's model, SplitPane.getNavigator): the
 * slides of its document as thumbnails one under the other (vertical) or side by side, at a zoom
 * factor, with the selected path of items.
 * <p>
 * The strip keeps its zoom, position and selection, lays the items out from the document's page
 * size and draws each slide as the slide editor does (SlideEditorPanel.paintSlide), the current
 * one framed; a click on a slide makes it the one edited.
 */
public class RulerModel extends JComponent {

    /** Width of the number column beside each thumbnail. */
    private static final int BUTTON_WIDTH = 24;
    private static final int ITEM_GAP = 8;

    private DocumentModel context;
    private final boolean vertical;
    private float scale = 1F;
    private int posX;
    private int posY;
    private final Vector<Object> selectedPath = new Vector<Object>();
    private final SelectionMarker selectionMarker = new SelectionMarker();

    public RulerModel(DocumentModel context, boolean vertical) {
        this.context = context;
        this.vertical = vertical;
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent e) {
                if (isMasterView()) {
                    if (javax.swing.SwingUtilities.isRightMouseButton(e)) {
                        masterMenu().show(RulerModel.this, e.getX(), e.getY());
                    }
                    return;
                }
                for (int i = 0; RulerModel.this.context != null && i < RulerModel.this.context.getSlideCount(); i++) {
                    Rectangle item = getItemBounds(Integer.valueOf(i));
                    if (e.getY() >= item.y && e.getY() < item.y + item.height + ITEM_GAP && (vertical || e.getX() >= item.x - BUTTON_WIDTH
                            && e.getX() < item.x + item.width)) {
                        selectedPath.clear();
                        selectedPath.add(Integer.valueOf(i));
                        RulerModel.this.context.setCurrentIndex(i);
                        if (RulerModel.this.context.getActiveContext() != null) {
                            RulerModel.this.context.getActiveContext().repaint();
                        }
                        repaint();
                    }
                }
            }
        });
    }

    /** True while the window shows the master view (mode 5): the strip lists the master. */
    private boolean isMasterView() {
        return context != null && context.getViewMode() == 5;
    }

    /** The master's menu: rename the master. */
    private javax.swing.JPopupMenu masterMenu() {
        javax.swing.JPopupMenu menu = new javax.swing.JPopupMenu();
        javax.swing.JMenuItem rename = new javax.swing.JMenuItem("\u91cd\u547d\u540d\u6bcd\u7248(R)...");
        rename.setMnemonic('R');
        rename.addActionListener(e -> new app.headerfooter2.RenameMasterDialog(OfficeContext.getMainFrame(context.getActiveContext()),
                context.getActiveContext().getEditor()).show());
        menu.add(rename);
        return menu;
    }

    /**
     * Draws the slides: each one's number beside it, the current slide framed in blue; in the master view the
     * master (with its placeholders), named by its tool tip.
     */
    protected void paintComponent(java.awt.Graphics g) {
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;
        g2.setColor(getBackground() != null ? getBackground() : java.awt.Color.lightGray);
        g2.fillRect(0, 0, getWidth(), getHeight());
        boolean master = isMasterView();
        setToolTipText(master ? context.getMaster().getTitle() : null);
        for (int i = 0; context != null && i < (master ? 1 : context.getSlideCount()); i++) {
            Rectangle item = getItemBounds(Integer.valueOf(i));
            item.translate(0, ITEM_GAP);
            g2.setColor(java.awt.Color.black);
            g2.setFont(getFont() != null ? getFont() : new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
            g2.drawString(String.valueOf(i + context.getFirstSlideNumber()), item.x - BUTTON_WIDTH + 4, item.y + 14);
            SlideEditorPanel.paintSlide(g2, master ? context.getMaster() : context.getSlide(i), item,
                    item.width / (double) context.getPageSize().width, master,
                    java.util.Collections.<emo.interfaces.graphics.ISolidObject>emptyList(),
                    java.util.Collections.<emo.interfaces.graphics.ISolidObject>emptySet(), null);
            g2.setColor(master || i == context.getCurrentIndex() ? java.awt.Color.blue : java.awt.Color.darkGray);
            g2.drawRect(item.x - 1, item.y - 1, item.width + 1, item.height + 1);
            if (master || i == context.getCurrentIndex()) {
                g2.drawRect(item.x - 2, item.y - 2, item.width + 3, item.height + 3);
            }
        }
    }

    public boolean isVertical() {
        return vertical;
    }

    /** The zoom factor of the thumbnails (1: page size). */
    public float getScale() {
        return scale;
    }

    public void setZoomFactor(float zoom) {
        this.scale = zoom;
        revalidate();
        repaint();
    }

    public int getZoomPercent() {
        return Math.round(scale * 100F);
    }

    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public int getButtonWidth() {
        return BUTTON_WIDTH;
    }

    /** True when the document has no slides. */
    public boolean isEmpty() {
        return context == null || context.getSlideCount() == 0;
    }

    /** Forgets the selected path (no item selected). */
    public void resetRange() {
        selectedPath.clear();
    }

    /** The selected path: its last element is the index (Integer) of the item selected. */
    public Vector getSelectedPath() {
        return selectedPath;
    }

    /** The bounds of the item at the index in the strip. */
    public Rectangle getItemBounds(Integer index) {
        Dimension page = context != null ? context.getPageSize() : new Dimension(720, 540);
        int w = Math.round(page.width * scale);
        int h = Math.round(page.height * scale);
        int i = index == null ? 0 : index.intValue();
        return vertical ? new Rectangle(BUTTON_WIDTH, i * (h + ITEM_GAP), w, h)
                : new Rectangle(i * (w + ITEM_GAP) + BUTTON_WIDTH, 0, w, h);
    }

    /** The index of the slide whose item (with the gap below it) is at y in a vertical strip, kept within the slides. */
    public int indexAt(int y) {
        int n = context == null ? 0 : context.getSlideCount();
        return Math.max(0, Math.min(n - 1, y / (getItemBounds(Integer.valueOf(0)).height + ITEM_GAP)));
    }

    public void scrollToRect(Rectangle rect) {
        if (rect != null) {
            scrollRectToVisible(rect);
        }
    }

    public SelectionMarker getSelectionMarker() {
        return selectionMarker;
    }

    public Dimension getPreferredSize() {
        int n = context == null ? 0 : context.getSlideCount();
        Rectangle last = getItemBounds(Integer.valueOf(Math.max(0, n - 1)));
        return new Dimension(last.x + last.width + ITEM_GAP, last.y + last.height + 2 * ITEM_GAP);
    }

    /** Lets the document go. */
    public void dispose() {
        context = null;
        selectedPath.clear();
    }

    /** The insertion marker shown while slides are dragged in the strip. */
    public static class SelectionMarker {

        private boolean active;

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    /** The items of the strip: the document's slides, in order. */
    public Vector getItems() {
        Vector<Object> items = new Vector<Object>();
        for (int i = 0; context != null && i < context.getSlideCount(); i++) {
            items.add(context.getSlide(i));
        }
        return items;
    }
    // members callers use that the class lacked
    public void deleteSelection() {
        // STAND-IN: the strip forgets the selection; the slides stay (the slide removal engine is not here)
        resetRange();
        repaint();
    }
    public java.util.Vector getSelection() {
        java.util.Vector l = new java.util.Vector();
        if (!selectedPath.isEmpty()) {
            l.add(selectedPath.lastElement());
        }
        return l;
    }
    public void selectAll() {
        selectedPath.clear();
        for (int i = 0; context != null && i < context.getSlideCount(); i++) {
            selectedPath.add(Integer.valueOf(i));
        }
        repaint();
    }
    public void update() {
        repaint();
    }
}
