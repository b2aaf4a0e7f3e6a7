package app.shape.view;

import app.editor.toolstate.TextDocumentView;
import emo.interfaces.graphics.IShapeMediator;

/**
 * The shape view of a text document's drawing layer (BaseStatusHandler.createShapeView): a shape
 * view (app.dnd.BaseShapeView) over the document view and its mediator. The drawn objects stand on
 * the pages in points from the first page's top left corner; the view paints them over the text
 * (TextDocumentView.paintComponent) and its mouse tool (app.dnd.BaseDragTool) selects and moves them.
 */
public class DocumentShapeView extends app.dnd.BaseShapeView {

    private final TextDocumentView document;
    private final IShapeMediator mediator;

    public DocumentShapeView(TextDocumentView document, IShapeMediator mediator) {
        this.document = document;
        this.mediator = mediator;
        if (mediator instanceof shape.ops.BaseShapeMediator) {
            this.shapeMediator = (shape.ops.BaseShapeMediator) mediator;
        }
        FrameTool frames = new FrameTool();
        document.addMouseListener(frames);
        document.addMouseMotionListener(frames);
        app.dnd.BaseDragTool tool = new app.dnd.BaseDragTool(this);
        document.addMouseListener(tool);
        document.addMouseMotionListener(tool);
    }

    /** Pixels a point at the document view's zoom. */
    @Override
    public double getViewScale() {
        return document.getZoomScale() / app.sheet.util.LengthUnits.UNIT_SCALE;
    }

    /** The point of the pages at the document view's top left corner. */
    @Override
    public java.awt.geom.Point2D getViewLocation() {
        return document.getObjectOrigin();
    }

    /** Paints the object where it stands on the pages (point: the view location), framed while it is selected. */
    @Override
    public void paintObject(java.awt.Graphics2D g, emo.interfaces.graphics.ISolidObject shape, double incX, double incY,
            java.awt.geom.Point2D point, boolean print) {
        double scale = getViewScale();
        java.awt.geom.Point2D corner = new java.awt.geom.Point2D.Double((shape.getX() - point.getX()) * scale, (shape.getY() - point.getY()) * scale);
        g.setColor(java.awt.Color.black);
        shape.paint(g, scale, scale, corner, shape.isSelected(), false, 0, print, null);
        if (shape.isSelected()) {
            paintSelection(g, shape, scale, scale, corner);
        }
    }

    /** The text view paints the objects: it is painted again (after a format, a crop...). */
    @Override
    public void repaint(emo.interfaces.graphics.ISolidObject[] objects, boolean all) {
        document.repaint();
    }

    /** The frame of a selected object (point: its corner in view pixels). */
    @Override
    public void paintSelection(java.awt.Graphics2D g, emo.interfaces.graphics.ISolidObject shape, double widthScale, double heightScale,
            java.awt.geom.Point2D point) {
        g.setColor(java.awt.Color.blue);
        g.drawRect((int) point.getX() - 2, (int) point.getY() - 2, (int) (shape.getWidth() * widthScale) + 4, (int) (shape.getHeight() * heightScale) + 4);
    }

    /**
     * The drawing tool on the text view: while the text box / text frame tool is on (Insert > Text Frame, 762: drawing
     * mode, shape type 7), a drag (the tool's: the text takes no part of it) puts a text frame of the dragged rectangle
     * into the document's objects (its page layout, TextDocumentView.getRootView) at the text where the drag began, with its
     * frame settings (fixed width, least height, position), selects it and ends the tool.
     */
    private final class FrameTool extends java.awt.event.MouseAdapter {
        private java.awt.Point start;

        @Override
        public void mousePressed(java.awt.event.MouseEvent e) {
            app.system.AppSystem system = document.getSystem();
            boolean drawing = system != null && (system.getShapeModeChecked() & app.system.AppSystem.SHAPE_DRAW) != 0;
            start = drawing && system.getShapeParams()[0] == 7 ? e.getPoint() : null;
            if (start != null) {
                e.consume();
            }
        }

        @Override
        public void mouseDragged(java.awt.event.MouseEvent e) {
            if (start != null) {
                e.consume();
            }
        }

        @Override
        public void mouseReleased(java.awt.event.MouseEvent e) {
            if (start == null) {
                return;
            }
            java.awt.Rectangle r = new java.awt.Rectangle(start);
            r.add(e.getPoint());
            start = null;
            float scale = app.sheet.util.LengthUnits.UNIT_SCALE / document.getZoomScale();
            java.awt.geom.Point2D corner = shape.ops.CoordinateUtil.toModelPoint(r.getLocation(), getViewScale(), getViewScale(), getViewLocation());
            app.shape.impl.ShapeObject frame = (app.shape.impl.ShapeObject) mediator.getSolidObject(7);
            app.editor.content.ContentSource text = new app.editor.content.ContentSource();
            text.setContentType(7);
            frame.setDataByPointer(text);
            frame.setBounds((float) corner.getX(), (float) corner.getY(), r.width * scale, r.height * scale);
            frame.setWrapTextType((byte) 1);
            app.table.selection.FrameParams params = new app.table.selection.FrameParams();
            params.setWrapType(1);
            params.setWidthMode(1);
            params.setWidth(frame.getWidth());
            params.setHeightMode(1);
            params.setHeight(frame.getHeight());
            params.setHorizontalPosition(Math.round(frame.getX() * 100));
            params.setVerticalPosition(Math.round(frame.getY() * 100));
            ((app.table.selection.NumberingStore) document.getContext().getNumberingStore()).setFrameParams(frame.getShapePointer(), params);
            document.getRootView().insertObject(null, document.findPosition(0, r.x, r.y), frame, null, frame.getWidth(), frame.getHeight(), 0, true, true);
            mediator.select(frame, false, false, true);
            document.getSystem().resetShape();
            document.repaint();
        }
    }

    /** A text document's view (application type 1). */
    @Override
    public int getAppType() {
        return 1;
    }

    public TextDocumentView getDocumentView() {
        return document;
    }

    public IShapeMediator getDocumentMediator() {
        return mediator;
    }
}
