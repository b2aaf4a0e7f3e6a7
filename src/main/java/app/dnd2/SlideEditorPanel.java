package app.dnd2;

import javax.swing.JPanel;

/**
 * The panel a slide is edited in (the view of a slide pane's mediator).
 * <p>
 * Plain rendering (the presentation engine's slide painting is not in this tree): the panel paints
 * the current slide's page (its background, the placeholders of its layout, its objects, the
 * selected ones framed) in the middle of a grey desk, or the whole panel in the colour of a
 * blanked screen; the slide strip and the show draw slides the same way (paintSlide).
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
        // the slide's mouse tool: a press on a shape selects it, a drag moves it
        ShapeDragTool tool = new ShapeDragTool(this);
        addMouseListener(tool);
        addMouseMotionListener(tool);
    }

    /**
     * Before the mouse tool takes a press, the press state of the presentation says whether it hit one of the
     * slide's objects (press flags 1) or the slide's background (0: the selection is dropped).
     */
    @Override
    protected void processMouseEvent(java.awt.event.MouseEvent e) {
        Object model = shapeMediator == null ? null : shapeMediator.getModel();
        if (e.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED && model instanceof app.collab.DocumentModel) {
            boolean hit = app.shape.HitTester.hitTest(shapeMediator, getViewScale(), getViewScale(), getViewLocation(), 0, false, false, null,
                    e.getPoint()).getObject() != null;
            ((app.collab.DocumentModel) model).setPressFlags(hit ? 1 : 0);
            if (!hit && shapeMediator.getSelectedObjects() != null) {
                shapeMediator.deSelectAll();
                repaint();
            }
        }
        super.processMouseEvent(e);
    }

    /** The point of the slide (page units) at the panel's top left corner: the page lies in the middle of the panel. */
    @Override
    public java.awt.geom.Point2D getViewLocation() {
        java.awt.Rectangle page = getLayoutInfo().getContentRect();
        double scale = getViewScale();
        return new java.awt.geom.Point2D.Double(-page.x / scale, -page.y / scale);
    }

    /** Paints the objects again, in the slide strip too (after a format, a crop...). */
    @Override
    public void repaint(emo.interfaces.graphics.ISolidObject[] objects, boolean all) {
        if (getContext() != null) {
            getContext().repaint();
        } else {
            repaint();
        }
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
        g2.setColor(blank != null ? blank : DESK);
        g2.fillRect(0, 0, getWidth(), getHeight());
        Object model = shapeMediator == null ? null : shapeMediator.getModel();
        if (blank != null || !(model instanceof app.collab.DocumentModel)) {
            return;
        }
        java.awt.Rectangle page = getLayoutInfo().getContentRect();
        g2.setColor(java.awt.Color.darkGray);
        g2.fillRect(page.x + 4, page.y + 4, page.width, page.height);
        java.util.List<emo.interfaces.graphics.ISolidObject> selected = shapeMediator.getSelectedObjects() == null
                ? java.util.Collections.<emo.interfaces.graphics.ISolidObject>emptyList()
                : java.util.Arrays.asList(shapeMediator.getSelectedObjects());
        app.collab.DocumentModel presentation = (app.collab.DocumentModel) model;
        paintSlide(g2, presentation.getViewMode() == 5 ? presentation.getMaster() : presentation.getCurrentSlide(), page,
                getViewScale(), true, selected, paintOptions);
    }

    /** The grey around the slide's page. */
    private static final java.awt.Color DESK = new java.awt.Color(0xA0A0A0);

    /** The font of the placeholders' prompts (sized to the page). */
    private static final java.awt.Font PROMPT_FONT = new java.awt.Font("Dialog", java.awt.Font.PLAIN, 1);

    /** The blank of the page around the slide (pixels). */
    private static final int MARGIN = 24;

    /**
     * Draws the slide on its page (page: its place and size in pixels; scale: pixels a page unit): the background (the first
     * colour of its colour scheme, else white), the placeholders of its layout (their frames and prompts only
     * while edited: the show and the slide strip leave them out) and its objects, bottom first, the selected
     * ones framed.
     */
    public static void paintSlide(java.awt.Graphics2D g2, app.collab.DocumentModel.Slide slide, java.awt.Rectangle page,
            double scale, boolean editing, java.util.List<emo.interfaces.graphics.ISolidObject> selected, Object options) {
        app.solid.image.Palette palette = slide == null ? null : slide.getPalette();
        g2.setColor(palette != null && palette.getColor(0) != null ? palette.getColor(0) : java.awt.Color.white);
        g2.fillRect(page.x, page.y, page.width, page.height);
        if (slide == null) {
            return;
        }
        java.awt.Color text = palette != null && palette.getColor(1) != null ? palette.getColor(1) : java.awt.Color.black;
        if (editing) {
            java.awt.Stroke stroke = g2.getStroke();
            g2.setStroke(new java.awt.BasicStroke(1F, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_MITER, 1F, new float[] {3F, 3F}, 0F));
            for (Object[] placeholder : placeholders(slide.isMaster() ? -1 : slide.getLayout() == null ? 0 : slide.getLayout().getType())) {
                int[] r = (int[]) placeholder[0];
                java.awt.Rectangle box = new java.awt.Rectangle(page.x + (int) (r[0] * scale), page.y + (int) (r[1] * scale),
                        (int) (r[2] * scale), (int) (r[3] * scale));
                g2.setColor(java.awt.Color.gray);
                g2.draw(box);
                g2.setColor(text);
                String[] lines = ((String) placeholder[1]).split("\n");
                boolean centred = r[4] != 32;
                for (int i = 0; i < lines.length; i++) {
                    // the master's text levels: each further in and smaller
                    g2.setFont(PROMPT_FONT.deriveFont(Math.max(1F, (float) ((r[4] - 4 * Math.min(i, 3)) * scale))));
                    java.awt.FontMetrics fm = g2.getFontMetrics();
                    g2.drawString(lines[i], centred ? box.x + (box.width - fm.stringWidth(lines[i])) / 2
                            : box.x + (int) (i * 27 * scale) + fm.getHeight() / 2,
                            centred ? box.y + (box.height + fm.getAscent() - fm.getDescent()) / 2 : box.y + (int) (i * 44 * scale) + fm.getHeight());
                }
            }
            g2.setStroke(stroke);
        }
        java.awt.Shape clip = g2.getClip();
        g2.clip(page);
        for (emo.interfaces.graphics.ISolidObject o : slide.getShapes()) {
            java.awt.geom.Point2D at = new java.awt.geom.Point2D.Double(page.x + o.getX() * scale, page.y + o.getY() * scale);
            g2.setColor(text);
            o.paint(g2, scale, scale, at, selected.contains(o), false, 0, false, options);
            if (selected.contains(o)) {
                g2.setColor(java.awt.Color.blue);
                g2.drawRect((int) at.getX() - 2, (int) at.getY() - 2, (int) (o.getWidth() * scale) + 4, (int) (o.getHeight() * scale) + 4);
            }
        }
        g2.setClip(clip);
    }

    /**
     * The placeholders the master gives a slide of the layout type (0 title slide, 7 title only, 8 title and two
     * contents, 16 blank, other types title and one content; -1 the master itself): each its box on a 720 x 540
     * page and the size of its prompt's font ({x, y, width, height, size}), and the prompt (a line a text level).
     */
    static Object[][] placeholders(int type) {
        Object[] title = {new int[] {36, 22, 648, 90, 44}, "单击此处添加标题"};
        switch (type) {
            case -1:
                return new Object[][] {{new int[] {36, 22, 648, 90, 44}, "单击此处编辑母版标题样式"},
                        {new int[] {36, 126, 648, 356, 32}, "单击此处编辑母版文本样式\n第二级\n第三级\n第四级\n第五级"},
                        {new int[] {36, 492, 168, 37, 14}, "日期区"}, {new int[] {246, 492, 228, 37, 14}, "页脚区"},
                        {new int[] {516, 492, 168, 37, 14}, "数字区"}};
            case 0:
                return new Object[][] {{new int[] {54, 168, 612, 116, 44}, "单击此处添加标题"},
                        {new int[] {108, 306, 504, 138, 31}, "单击此处添加副标题"}};
            case 7:
                return new Object[][] {title};
            case 8:
                return new Object[][] {title, {new int[] {36, 126, 318, 356, 32}, "单击此处添加文本"},
                        {new int[] {366, 126, 318, 356, 32}, "单击此处添加文本"}};
            case 16:
                return new Object[0][];
            default:
                return new Object[][] {title, {new int[] {36, 126, 648, 356, 32}, "单击此处添加文本"}};
        }
    }

    /** The scale the page is shown at: it fits the panel with a margin around (pixels a page unit). */
    @Override
    public double getViewScale() {
        java.awt.Dimension size = pageSize();
        return Math.max(0.01, Math.min((getWidth() - 2.0 * MARGIN) / size.width, (getHeight() - 2.0 * MARGIN) / size.height));
    }

    /** The size of the slides (page units). */
    private java.awt.Dimension pageSize() {
        Object model = shapeMediator == null ? null : shapeMediator.getModel();
        return model instanceof app.collab.DocumentModel ? ((app.collab.DocumentModel) model).getPageSize() : new java.awt.Dimension(720, 540);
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

    /** The layout of the slide in the panel: the rectangle its page takes, in the middle of the panel. */
    public LayoutInfo getLayoutInfo() {
        double scale = getViewScale();
        java.awt.Dimension size = pageSize();
        int w = (int) (size.width * scale);
        int h = (int) (size.height * scale);
        return new LayoutInfo(new java.awt.Rectangle((getWidth() - w) / 2, (getHeight() - h) / 2, w, h));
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
