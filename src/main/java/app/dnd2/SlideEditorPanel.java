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
     * Before the mouse tool takes a press, the slide takes the keys and the press state of the presentation says whether
     * it hit one of the slide's objects (press flags 1) or the slide's background (0: the selection is dropped); then a
     * press on an empty placeholder's prompt puts a text there (fillPlaceholder). The text box tool takes its own press
     * and release (drawTextBox).
     */
    @Override
    protected void processMouseEvent(java.awt.event.MouseEvent e) {
        Object model = shapeMediator == null ? null : shapeMediator.getModel();
        if (drawTextBox(e)) {
            return;
        }
        boolean hit = true;
        if (e.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED && model instanceof app.collab.DocumentModel) {
            requestFocusInWindow();
            hit = app.shape.HitTester.hitTest(shapeMediator, getViewScale(), getViewScale(), getViewLocation(), 0, false, false, null,
                    e.getPoint()).getObject() != null;
            ((app.collab.DocumentModel) model).setPressFlags(hit ? 1 : 0);
            if (!hit && isEditing()) {
                // a press beside the text being edited ends its edit, as Esc does
                shapeMediator.escAction();
            }
            if (!hit && shapeMediator.getSelectedObjects() != null) {
                shapeMediator.deSelectAll();
                repaint();
            }
        }
        super.processMouseEvent(e);
        if (!hit && javax.swing.SwingUtilities.isLeftMouseButton(e) && !e.isPopupTrigger()) {
            fillPlaceholder((app.collab.DocumentModel) model, e.getPoint());
        }
    }

    /**
     * A press on a prompt of the slide's layout ("单击此处添加标题") whose placeholder the slide holds no text for yet: a text
     * object of that placeholder is put where the prompt stands (one undo step), selected and edited, so that the keys typed
     * go into it (the slide's title, subtitle or text). The master view's prompts stay prompts.
     */
    private void fillPlaceholder(app.collab.DocumentModel model, java.awt.Point point) {
        app.collab.DocumentModel.Slide slide = model.getViewMode() == 5 ? null : model.getCurrentSlide();
        if (slide == null) {
            return;
        }
        java.awt.Rectangle page = getLayoutInfo().getContentRect();
        double scale = getViewScale();
        for (Object[] placeholder : placeholders(slide.getLayout() == null ? 0 : slide.getLayout().getType())) {
            int[] r = (int[]) placeholder[0];
            if (slide.findPlaceholder(r[5]) == null && placeBox(r, page, scale).contains(point)) {
                emo.interfaces.graphics.ISolidObject text = app.collab.DocumentModel.holdText(shapeMediator.getSolidObject(7), r[5], "");
                text.setBounds(r[0], r[1], r[2], r[3]);
                addText(text, "\u952e\u5165\u6587\u672c");
                return;
            }
        }
    }

    /** Puts the text object on the slide (one undo step of the name), selected and edited: the keys typed go into it. */
    private void addText(emo.interfaces.graphics.ISolidObject text, String undoName) {
        shapeMediator.fireUndoableEditUpdate(shapeMediator.addObject(text, true), undoName);
        beginEdit(text);
        requestFocusInWindow();
        repaint(null, true);
    }

    /** Where a drag of the text box tool began (Insert > 文本框: drawing mode, shape type 7), or null; and where it is now. */
    private java.awt.Point drawStart;
    private java.awt.Point drawEnd;

    /**
     * The text box tool's press and release (Insert > 文本框, 364 kind 128): the drag between them gives the text box's
     * rectangle (a click a box of 200 x 40 there); the tool ends and the box is put on the slide, selected and edited.
     * False for other events (and when the tool is not chosen).
     */
    private boolean drawTextBox(java.awt.event.MouseEvent e) {
        app.system.AppSystem system = shapeMediator == null ? null : shapeMediator.getMainControl();
        if (e.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED && system != null && (system.getShapeModeChecked() & app.system.AppSystem.SHAPE_DRAW) != 0
                && emo.commonkit.image.ImageUtils.isDrawMode(system) && system.getShapeParams() != null && system.getShapeParams()[0] == 7) {
            drawStart = e.getPoint();
            drawEnd = drawStart;
            return true;
        }
        if (drawStart == null || e.getID() != java.awt.event.MouseEvent.MOUSE_RELEASED) {
            return drawStart != null;
        }
        java.awt.Rectangle r = new java.awt.Rectangle(drawStart);
        r.add(e.getPoint());
        drawStart = null;
        java.awt.Rectangle page = getLayoutInfo().getContentRect();
        double scale = getViewScale();
        emo.interfaces.graphics.ISolidObject box = app.collab.DocumentModel.holdText(shapeMediator.getSolidObject(7), 0, "");
        box.setBounds((float) ((r.x - page.x) / scale), (float) ((r.y - page.y) / scale), r.width < 4 ? 200F : (float) (r.width / scale),
                r.height < 4 ? 40F : (float) (r.height / scale));
        system.resetShape();
        system.getToolStates().setSelected(364, false);
        system.getAutoShapeManager().setSelectObjectMode();
        addText(box, "\u63d2\u5165\u6587\u672c\u6846");
        return true;
    }

    /** A drag of the text box tool shows the rectangle it spans; other drags go to the mouse tool. */
    @Override
    protected void processMouseMotionEvent(java.awt.event.MouseEvent e) {
        if (drawStart != null) {
            drawEnd = e.getPoint();
            repaint();
            return;
        }
        super.processMouseMotionEvent(e);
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

    /** A change of the slide's objects (a text typed into one) is shown in the slide strip too. */
    @Override
    public void stateChanged(Object event) {
        repaint(null, true);
    }

    /** The context of the window the slide is shown in, or null. */
    private OfficeContext getContext() {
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
                getViewScale(), true, selected, unshown, paintOptions);
        if (drawStart != null) {
            java.awt.Rectangle r = new java.awt.Rectangle(drawStart);
            r.add(drawEnd);
            g2.setColor(java.awt.Color.gray);
            g2.draw(r);
        }
    }

    /** The objects not drawn while the custom animation pane's preview plays (their entrance has not come, or they went out). */
    private final java.util.Set<emo.interfaces.graphics.ISolidObject> unshown = new java.util.HashSet<emo.interfaces.graphics.ISolidObject>();

    /** The preview's steps (playEffects), or null. */
    private javax.swing.Timer preview;

    /**
     * Plays the slide's effects (its main sequence) in their order on the slide, the plainest way: the objects an entrance
     * brings in are left out at first (enteringObjects); then, half a second apart, each effect brings its object in (an
     * entrance) or takes it out (an exit; playEffect); at the end every object is drawn again and done runs.
     */
    public void playEffects(app.collab.DocumentModel.Slide slide, Runnable done) {
        if (preview != null) {
            preview.stop();
        }
        unshown.clear();
        app.present.model.anim.AnimationEffectList effects = slide == null ? null : slide.getAnimationList().getEffectList();
        int count = effects == null ? 0 : effects.getEffectCount();
        if (slide != null) {
            unshown.addAll(enteringObjects(slide));
        }
        int[] step = {0};
        preview = new javax.swing.Timer(500, e -> {
            if (step[0] < count) {
                playEffect(slide, effects.getEffect(step[0]++), unshown);
            } else {
                ((javax.swing.Timer) e.getSource()).stop();
                unshown.clear();
                done.run();
            }
            repaint();
        });
        repaint();
        preview.start();
    }

    /** The objects of the slide whose first effect of the main sequence is an entrance: they are not shown before it plays. */
    public static java.util.Set<emo.interfaces.graphics.ISolidObject> enteringObjects(app.collab.DocumentModel.Slide slide) {
        java.util.Set<emo.interfaces.graphics.ISolidObject> entering = new java.util.HashSet<emo.interfaces.graphics.ISolidObject>();
        app.present.model.anim.AnimationEffectList effects = slide.getAnimationList().getEffectList();
        java.util.Set<Integer> animated = new java.util.HashSet<Integer>();
        for (int i = 0; i < effects.getEffectCount(); i++) {
            app.presentation.model.effect.AnimationEffect effect = effects.getEffect(i);
            if (animated.add(effect.getObjectId()) && effect.getType() == 0 && slide.getShapeById(effect.getObjectId()) != null) {
                entering.add(slide.getShapeById(effect.getObjectId()));
            }
        }
        return entering;
    }

    /** Plays the effect of the slide: an entrance brings its object in (out of unshown), an exit takes it out; gives its object (null: none). */
    public static emo.interfaces.graphics.ISolidObject playEffect(app.collab.DocumentModel.Slide slide,
            app.presentation.model.effect.AnimationEffect effect, java.util.Collection<emo.interfaces.graphics.ISolidObject> unshown) {
        emo.interfaces.graphics.ISolidObject object = slide.getShapeById(effect.getObjectId());
        if (effect.getType() == 0) {
            unshown.remove(object);
        } else if (effect.getType() == 2 && object != null) {
            unshown.add(object);
        }
        return object;
    }

    /** The grey around the slide's page. */
    private static final java.awt.Color DESK = new java.awt.Color(0xA0A0A0);

    /** The font of the placeholders' prompts (sized to the page). */
    private static final java.awt.Font PROMPT_FONT = new java.awt.Font("Dialog", java.awt.Font.PLAIN, 1);

    /** The blank of the page around the slide (pixels). */
    private static final int MARGIN = 24;

    /**
     * Draws the slide on its page (page: its place and size in pixels; scale: pixels a page unit): the background (the first
     * colour of its colour scheme, else white), the placeholders of its layout the slide holds no text for (their frames and
     * prompts only while edited: the show and the slide strip leave them out) and its objects, bottom first, but for the
     * unshown ones, the selected ones framed; a placeholder's text is drawn as its prompt is, other objects draw themselves
     * (a text box in a font of 18 points).
     */
    public static void paintSlide(java.awt.Graphics2D g2, app.collab.DocumentModel.Slide slide, java.awt.Rectangle page,
            double scale, boolean editing, java.util.List<emo.interfaces.graphics.ISolidObject> selected,
            java.util.Collection<emo.interfaces.graphics.ISolidObject> unshown, Object options) {
        paintSlide(g2, slide, page, scale, editing, selected, unshown, java.util.Collections.emptyMap(), options);
    }

    /** Draws the slide as paintSlide above does, the text (and plain lines) of the dimmed objects in their colours (the show's dim after an effect). */
    public static void paintSlide(java.awt.Graphics2D g2, app.collab.DocumentModel.Slide slide, java.awt.Rectangle page,
            double scale, boolean editing, java.util.List<emo.interfaces.graphics.ISolidObject> selected,
            java.util.Collection<emo.interfaces.graphics.ISolidObject> unshown,
            java.util.Map<emo.interfaces.graphics.ISolidObject, java.awt.Color> dimmed, Object options) {
        app.solid.image.Palette palette = slide == null ? null : slide.getPalette();
        g2.setColor(palette != null && palette.getColor(0) != null ? palette.getColor(0) : java.awt.Color.white);
        g2.fillRect(page.x, page.y, page.width, page.height);
        if (slide == null) {
            return;
        }
        java.awt.Color text = palette != null && palette.getColor(1) != null ? palette.getColor(1) : java.awt.Color.black;
        Object[][] placeholders = placeholders(slide.isMaster() ? -1 : slide.getLayout() == null ? 0 : slide.getLayout().getType());
        java.awt.Stroke stroke = g2.getStroke();
        java.awt.Stroke dashes = new java.awt.BasicStroke(1F, java.awt.BasicStroke.CAP_BUTT, java.awt.BasicStroke.JOIN_MITER, 1F, new float[] {3F, 3F}, 0F);
        for (int i = 0; editing && i < placeholders.length; i++) {
            int[] r = (int[]) placeholders[i][0];
            emo.interfaces.graphics.ISolidObject held = r[5] == 0 ? null : slide.findPlaceholder(r[5]);
            if (held == null || !selected.contains(held) && !(held.getDataByPointer() instanceof app.editor.content.ContentSource
                    && ((app.editor.content.ContentSource) held.getDataByPointer()).hasContent())) {
                drawText(g2, (String) placeholders[i][1], placeBox(r, page, scale), r[4], scale, text, dashes, true);
            }
        }
        g2.setStroke(stroke);
        java.awt.Shape clip = g2.getClip();
        g2.clip(page);
        // a text's place: its type's in the slide's layout, else (a text the layout has no place for stays as it was) in a
        // layout that has it
        Object[][] places = java.util.stream.Stream.of(placeholders(1), placeholders(8), placeholders(0), placeholders)
                .flatMap(java.util.Arrays::stream).toArray(Object[][]::new);
        for (emo.interfaces.graphics.ISolidObject o : slide.getShapes()) {
            if (unshown.contains(o)) {
                continue;
            }
            java.awt.geom.Point2D at = new java.awt.geom.Point2D.Double(page.x + o.getX() * scale, page.y + o.getY() * scale);
            int[] place = null;
            for (int i = 0; o.getPlaceHolderType() != 0 && i < places.length; i++) {
                place = ((int[]) places[i][0])[5] == o.getPlaceHolderType() ? (int[]) places[i][0] : place;
            }
            if (place != null && o.getDataByPointer() instanceof app.editor.content.ContentSource) {
                drawText(g2, ((app.editor.content.ContentSource) o.getDataByPointer()).getText(), new java.awt.Rectangle((int) at.getX(),
                        (int) at.getY(), (int) (o.getWidth() * scale), (int) (o.getHeight() * scale)), place[4], scale,
                        dimmed.getOrDefault(o, text), editing ? dashes : null, false);
                g2.setStroke(stroke);
            } else {
                g2.setColor(dimmed.getOrDefault(o, text));
                g2.setFont(PROMPT_FONT.deriveFont(18F));
                o.paint(g2, scale, scale, at, selected.contains(o), false, 0, false, options);
            }
            if (selected.contains(o)) {
                g2.setColor(java.awt.Color.blue);
                g2.drawRect((int) at.getX() - 2, (int) at.getY() - 2, (int) (o.getWidth() * scale) + 4, (int) (o.getHeight() * scale) + 4);
            }
        }
        g2.setClip(clip);
    }

    /** The box of a placeholder ({x, y, width, height...} on the page) in pixels, on the page drawn at the scale. */
    private static java.awt.Rectangle placeBox(int[] r, java.awt.Rectangle page, double scale) {
        return new java.awt.Rectangle(page.x + (int) (r[0] * scale), page.y + (int) (r[1] * scale), (int) (r[2] * scale), (int) (r[3] * scale));
    }

    /**
     * Draws the text of a placeholder (its prompt, or the text typed into it) in the box: a line a paragraph (a prompt's
     * lines each further in and smaller, as the master's text levels are), size: the font size in points; a title or
     * subtitle (any size but the body's 32) in the middle of its box, a body's lines from its top left. With a frame
     * stroke the box is framed in grey first.
     */
    private static void drawText(java.awt.Graphics2D g2, String text, java.awt.Rectangle box, int size, double scale, java.awt.Color color,
            java.awt.Stroke frame, boolean prompt) {
        if (frame != null) {
            g2.setStroke(frame);
            g2.setColor(java.awt.Color.gray);
            g2.draw(box);
        }
        g2.setColor(color);
        String[] lines = text.split("\r\n|\r|\n");
        boolean centred = size != 32;
        for (int i = 0; i < lines.length; i++) {
            int level = prompt ? Math.min(i, 3) : 0;
            g2.setFont(PROMPT_FONT.deriveFont(Math.max(1F, (float) ((size - 4 * level) * scale))));
            java.awt.FontMetrics fm = g2.getFontMetrics();
            g2.drawString(lines[i], centred ? box.x + (box.width - fm.stringWidth(lines[i])) / 2
                    : box.x + (int) (level * 27 * scale) + fm.getHeight() / 2,
                    centred ? box.y + (box.height + fm.getAscent() - fm.getDescent()) / 2 + (int) ((i - (lines.length - 1) / 2.0) * fm.getHeight())
                            : box.y + (int) (i * 44 * scale) + fm.getHeight());
        }
    }

    /**
     * The placeholders the master gives a slide of the layout type (0 title slide, 7 title only, 8 title and two
     * contents, 16 blank, other types title and one content; -1 the master itself): each its box on a 720 x 540
     * page, the size of its prompt's font and the placeholder type of the text put there ({x, y, width, height, size,
     * type}: 15 the title slide's title, 16 its subtitle, 1 a title, 2 and 14 bodies; 0 the master's, which take none),
     * and the prompt (a line a text level).
     */
    public static Object[][] placeholders(int type) {
        Object[] title = {new int[] {36, 22, 648, 90, 44, 1}, "单击此处添加标题"};
        switch (type) {
            case -1:
                return new Object[][] {{new int[] {36, 22, 648, 90, 44, 0}, "单击此处编辑母版标题样式"},
                        {new int[] {36, 126, 648, 356, 32, 0}, "单击此处编辑母版文本样式\n第二级\n第三级\n第四级\n第五级"},
                        {new int[] {36, 492, 168, 37, 14, 0}, "日期区"}, {new int[] {246, 492, 228, 37, 14, 0}, "页脚区"},
                        {new int[] {516, 492, 168, 37, 14, 0}, "数字区"}};
            case 0:
                return new Object[][] {{new int[] {54, 168, 612, 116, 44, 15}, "单击此处添加标题"},
                        {new int[] {108, 306, 504, 138, 31, 16}, "单击此处添加副标题"}};
            case 7:
                return new Object[][] {title};
            case 8:
                return new Object[][] {title, {new int[] {36, 126, 318, 356, 32, 2}, "单击此处添加文本"},
                        {new int[] {366, 126, 318, 356, 32, 14}, "单击此处添加文本"}};
            case 16:
                return new Object[0][];
            default:
                return new Object[][] {title, {new int[] {36, 126, 648, 356, 32, 2}, "单击此处添加文本"}};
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
     * gets its editing view (as a comment's does) over a text model of its own, which starts with the text the
     * shape holds (a placeholder's or a text box's read from the file).
     */
    @Override
    public void beginEdit(emo.interfaces.graphics.ISolidObject shape) {
        super.beginEdit(shape);
        if (shape != null && shape.getDataByPointer() == null) {
            shape.setDataByPointer(new app.editor.content.ContentSource());
        }
        app.editor.toolstate.Lookup.startCellEdit(shape, null);
        app.editor.toolstate.TextDocumentView text = app.shapes.ShapeLookup.findView(new emo.interfaces.graphics.ISolidObject[] {shape});
        if (text != null && text.getDocument() == null) {
            app.table.selection.DocumentModel document = new app.table.selection.DocumentModel();
            document.setText(((app.editor.content.ContentSource) shape.getDataByPointer()).getText());
            text.setDocument(document);
            text.getCaret().setDot(document.getText().length());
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
