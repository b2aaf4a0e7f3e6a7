package app.dnd2;

import javax.swing.JPanel;

/**
 * The panel a slide is edited in (the view of a slide pane's mediator).
 * <p>
 * Stand-in rendering: the presentation engine's slide painting is not in this tree; the panel
 * paints the current slide's objects (the mediator's model) on a white page, the selected ones
 * framed, or the whole panel in the colour of a blanked screen.
 */
public class SlideEditorPanel extends app.dnd.BaseShapeView implements app.media.PlayerListener {

    /** The view of the slide pane's mediator: it becomes the mediator's view, listens to its model and takes the slide's keys. */
    public SlideEditorPanel(PaneMediator mediator) {
        this.shapeMediator = mediator;
        mediator.registerView(this, true);
        if (mediator.getModel() != null) {
            mediator.getModel().addStateChangeListener(this);
        }
        setFocusable(true);
        addKeyListener(new SlideKeyListener(this));
    }

    /** The context of the window the slide is shown in, or null. */
    private AppContext2 getContext() {
        Object model = shapeMediator == null ? null : shapeMediator.getModel();
        return model instanceof app.collab.DocumentModel ? ((app.collab.DocumentModel) model).getActiveContext() : null;
    }

    @Override
    protected void paintComponent(java.awt.Graphics g) {
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;
        java.awt.Color blank = getContext() == null ? null : getContext().getBlankColor();
        g2.setColor(blank != null ? blank : java.awt.Color.white);
        g2.fillRect(0, 0, getWidth(), getHeight());
        emo.interfaces.graphics.ISolidObject[] objects = blank != null ? null : getObjects();
        if (objects == null) {
            return;
        }
        java.util.List<emo.interfaces.graphics.ISolidObject> selected = shapeMediator.getSelectedObjects() == null
                ? java.util.Collections.<emo.interfaces.graphics.ISolidObject>emptyList()
                : java.util.Arrays.asList(shapeMediator.getSelectedObjects());
        double scale = getViewScale();
        for (emo.interfaces.graphics.ISolidObject o : objects) {
            java.awt.geom.Point2D at = new java.awt.geom.Point2D.Double(o.getX() * scale, o.getY() * scale);
            g2.setColor(java.awt.Color.black);
            o.paint(g2, scale, scale, at, selected.contains(o), false, 0, false, paintOptions);
            if (selected.contains(o)) {
                g2.setColor(java.awt.Color.blue);
                g2.drawRect((int) at.getX() - 2, (int) at.getY() - 2, (int) (o.getWidth() * scale) + 4, (int) (o.getHeight() * scale) + 4);
            }
        }
    }

    /**
     * Starts editing the shape's text: a shape without content gets an empty text (as Add Text does); the text
     * gets its editing view (as a comment's does) over a text model of its own.
     */
    @Override
    public void beginEdit(emo.interfaces.graphics.ISolidObject shape) {
        super.beginEdit(shape);
        if (shape != null && shape.getDataByPointer() == null) {
            shape.setDataByPointer(new app.editor.content.ContentSource());
        }
        app.editor.toolstate.Lookup.startCellEdit(shape, null);
        app.editor.toolstate.DocumentView2 text = app.shapes.ShapeLookup.findView(new emo.interfaces.graphics.ISolidObject[] {shape});
        if (text != null && text.getDocument() == null) {
            text.setDocument(new app.table.selection.DocumentModel());
        }
    }

    // The guide lines of the slide (ShapeDragTool drags them): the guides' places in
    // pixels, the guide being dragged (its index and the place the drag is at), the keys held.

    private double[] xGuides;
    private double[] yGuides;
    private int indexX = -1;
    private int indexY = -1;
    private int startX = -1;
    private int startY = -1;
    private int currentX = -1;
    private int currentY = -1;
    private boolean ctrlDown;
    private boolean shiftDown;
    private java.awt.Point guidePoint;

    /** The vertical guides (x places), or null when the slide shows none. */
    public double[] getXGuides() {
        return xGuides;
    }

    public void setXGuides(double[] guides) {
        this.xGuides = guides;
    }

    /** The horizontal guides (y places), or null when the slide shows none. */
    public double[] getYGuides() {
        return yGuides;
    }

    public void setYGuides(double[] guides) {
        this.yGuides = guides;
    }

    public int getIndexX() {
        return indexX;
    }

    public void setIndexX(int index) {
        this.indexX = index;
    }

    public int getIndexY() {
        return indexY;
    }

    public void setIndexY(int index) {
        this.indexY = index;
    }

    public void setStartX(int x) {
        this.startX = x;
    }

    public int getStartX() {
        return startX;
    }

    public void setStartY(int y) {
        this.startY = y;
    }

    public int getStartY() {
        return startY;
    }

    public void setCurrentX(int x) {
        this.currentX = x;
    }

    public void setCurrentY(int y) {
        this.currentY = y;
    }

    public void setCtrlDown(boolean down) {
        this.ctrlDown = down;
    }

    public boolean isCtrlDown() {
        return ctrlDown;
    }

    public void setShiftDown(boolean down) {
        this.shiftDown = down;
    }

    public boolean isShiftDown() {
        return shiftDown;
    }

    /** The point the guide tip is shown at ((-1, -1): none). */
    public void setGuidePoint(int x, int y) {
        this.guidePoint = x < 0 && y < 0 ? null : new java.awt.Point(x, y);
    }

    public java.awt.Point getGuidePoint() {
        return guidePoint;
    }

    /** Adds a vertical guide at x (a copy of the dragged one). */
    public void commitX(int x) {
        xGuides = add(xGuides, x);
        indexX = -1;
        repaint();
    }

    /** Adds a horizontal guide at y (a copy of the dragged one). */
    public void commitY(int y) {
        yGuides = add(yGuides, y);
        indexY = -1;
        repaint();
    }

    /** Moves the vertical guide at the index to x. */
    public void moveX(int index, int x) {
        if (xGuides != null && index >= 0 && index < xGuides.length) {
            xGuides[index] = x;
        }
        indexX = -1;
        repaint();
    }

    /** Moves the horizontal guide at the index to y. */
    public void moveY(int index, int y) {
        if (yGuides != null && index >= 0 && index < yGuides.length) {
            yGuides[index] = y;
        }
        indexY = -1;
        repaint();
    }

    private static double[] add(double[] guides, double value) {
        int n = guides == null ? 0 : guides.length;
        double[] grown = new double[n + 1];
        if (n > 0) {
            System.arraycopy(guides, 0, grown, 0, n);
        }
        grown[n] = value;
        return grown;
    }

    /** The layout of the slide in the panel: the rectangle its content takes (the panel's own area). */
    public LayoutInfo getLayoutInfo() {
        return new LayoutInfo(new java.awt.Rectangle(0, 0, getWidth(), getHeight()));
    }

    /** The layout of the slide in the panel. */
    public static class LayoutInfo {
        private final java.awt.Rectangle contentRect;

        public LayoutInfo(java.awt.Rectangle contentRect) {
            this.contentRect = contentRect;
        }

        public java.awt.Rectangle getContentRect() {
            return new java.awt.Rectangle(contentRect);
        }
    }

    /** Gives the keyboard focus to the slide being edited. */
    public void focusEditor() {
        requestFocusInWindow();
    }

    // The media player shown on the slide (PlayerListener): its component is laid over the
    // panel while it plays
    @Override
    public void onFinished() {
        repaint();
    }

    @Override
    public void attach(java.awt.Component playerComponent) {
        if (playerComponent != null && playerComponent.getParent() != this) {
            add(playerComponent);
            revalidate();
            repaint();
        }
    }

    @Override
    public void detach(java.awt.Component playerComponent) {
        if (playerComponent != null && playerComponent.getParent() == this) {
            remove(playerComponent);
            revalidate();
            repaint();
        }
    }

    /** A presentation's slide view (application type 2). */
    @Override
    public int getAppType() {
        return 2;
    }

    /** The kind of application the pane belongs to (getAppType); Shift+Alt+A acts for kind 4. */
    public int getSourceType() {
        return getAppType();
    }
    // Member callers use that the class lacked (was a generated stand-in)
    /** The text of the slide's shapes changed: the panel lays itself out and repaints. */
    public void updateTextLayout() {
        revalidate();
        repaint();
    }
}
