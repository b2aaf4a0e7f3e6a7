package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.event.MouseEvent;

import org.junit.Test;

import app.dnd2.OfficeContext;
import app.dnd2.SlideEditorPanel;
import emo.interfaces.graphics.ISolidObject;

/** The mouse on the slide being edited (job 36): a shape is selected by a click and moved by a drag. */
public class SlideMouseTest {

    private static void mouse(SlideEditorPanel view, int id, int x, int y) {
        view.dispatchEvent(new MouseEvent(view, id, 0, id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
                MouseEvent.BUTTON1));
    }

    /**
     * A WordArt put on the slide (Insert > WordArt, 128); a click on the slide beside it drops the selection, a press on it
     * selects it and a drag of 60 x 40 pixels moves it that far on the slide (at the slide's scale).
     */
    @Test
    public void shapeIsSelectedAndMoved() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        Program.insertWordArt(app);
        onEdt(() -> {
            OfficeContext context = (OfficeContext) app.getActionRouterState();
            ISolidObject shape = context.getDocumentModel().getCurrentSlide().getObject(0);
            SlideEditorPanel view = (SlideEditorPanel) context.getShapePane();
            java.awt.Rectangle page = view.getLayoutInfo().getContentRect();
            double scale = view.getViewScale();
            mouse(view, MouseEvent.MOUSE_PRESSED, page.x + 5, page.y + 5);
            mouse(view, MouseEvent.MOUSE_RELEASED, page.x + 5, page.y + 5);
            assertNull(context.getShapeMediator().getSelectedObjects());
            float x = shape.getX();
            float y = shape.getY();
            int px = (int) (page.x + (x + shape.getWidth() / 2) * scale);
            int py = (int) (page.y + (y + shape.getHeight() / 2) * scale);
            mouse(view, MouseEvent.MOUSE_PRESSED, px, py);
            assertSame(shape, context.getShapeMediator().getSelectedObjects()[0]);
            mouse(view, MouseEvent.MOUSE_DRAGGED, px + 30, py + 20);
            mouse(view, MouseEvent.MOUSE_DRAGGED, px + 60, py + 40);
            mouse(view, MouseEvent.MOUSE_RELEASED, px + 60, py + 40);
            assertEquals(x + 60 / scale, shape.getX(), 0.01);
            assertEquals(y + 40 / scale, shape.getY(), 0.01);
            assertSame(shape, context.getShapeMediator().getSelectedObjects()[0]);
        });
        Program.close(app, doc);
    }
}
