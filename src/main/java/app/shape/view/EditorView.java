package app.shape.view;

import app.editor.toolstate.DocumentView2;
import emo.interfaces.graphics.IShapeMediator;

/**
 * The shape view of a text document's drawing layer (BaseStatusHandler.createShapeView): a shape
 * view (app.dnd.BaseShapeView) over the document view and its mediator.
 */
public class EditorView extends app.dnd.BaseShapeView {

    private final DocumentView2 document;
    private final IShapeMediator mediator;

    public EditorView(DocumentView2 document, IShapeMediator mediator) {
        this.document = document;
        this.mediator = mediator;
        if (mediator instanceof shape.ops.EditorView) {
            this.shapeMediator = (shape.ops.EditorView) mediator;
        }
        document.addMouseListener(new FrameTool());
    }

    /**
     * The drawing tool on the text view: while the text box / text frame tool is on (Insert > Text Frame, 762: drawing
     * mode, shape type 7), a drag puts a text frame of the dragged rectangle into the document's objects (its page
     * layout, DocumentView2.getRootView) at the caret, with its frame settings (fixed width, least height, position),
     * selects it and ends the tool.
     */
    private final class FrameTool extends java.awt.event.MouseAdapter {
        private java.awt.Point start;

        @Override
        public void mousePressed(java.awt.event.MouseEvent e) {
            app.system.AppSystem system = document.getSystem();
            boolean drawing = system != null && (system.getShapeModeChecked() & app.system.AppSystem.SHAPE_DRAW) != 0;
            start = drawing && system.getShapeParams()[0] == 7 ? e.getPoint() : null;
        }

        @Override
        public void mouseReleased(java.awt.event.MouseEvent e) {
            if (start == null) {
                return;
            }
            java.awt.Rectangle r = new java.awt.Rectangle(start);
            r.add(e.getPoint());
            start = null;
            float scale = app.sheet.util.StringUtil2.UNIT_SCALE / document.getZoomScale();
            app.shape.impl.ShapeObject frame = (app.shape.impl.ShapeObject) mediator.getSolidObject(7);
            app.editor.content.ContentSource text = new app.editor.content.ContentSource();
            text.setContentType(7);
            frame.setDataByPointer(text);
            frame.setBounds(r.x * scale, r.y * scale, r.width * scale, r.height * scale);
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
            document.getRootView().insertObject(null, document.getSelectionStart(), frame, null, frame.getWidth(), frame.getHeight(), 0, true, true);
            mediator.select(frame, false, false, true);
            document.getSystem().resetShape();
        }
    }

    /** A text document's view (application type 1). */
    @Override
    public int getAppType() {
        return 1;
    }

    public DocumentView2 getDocumentView() {
        return document;
    }

    public IShapeMediator getDocumentMediator() {
        return mediator;
    }
}
