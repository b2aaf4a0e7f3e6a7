package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.Test;

import app.dialog.controls.DirectionButton;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.frame.dialog.TextFrameDialog;
import app.shape.impl.ShapeObject;
import app.sheet.util.LengthUnits;
import app.word.fields.layout.SectionLayout;

/** Text frames (job 29) in a new text document. */
public class TextFramesTest {

    /** Insert > Text Frame (762), then a drag of 200 x 100 pixels on the text, as a user draws the frame. */
    private static SectionLayout.InsertedObject drawFrame(AppSystem app) throws Exception {
        Program.command(app, 762);
        Thread.sleep(300);
        SectionLayout.InsertedObject[] frame = new SectionLayout.InsertedObject[1];
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 50, 1, false, MouseEvent.BUTTON1));
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, 300, 150, 1, false, MouseEvent.BUTTON1));
            List<SectionLayout.InsertedObject> objects = view.getRootView().getObjects();
            assertEquals(1, objects.size());
            frame[0] = objects.get(0);
        });
        return frame[0];
    }

    /** Insert > Text Frame and a drag put a text frame of the dragged size into the document's objects, selected. */
    @Test
    public void frameIsInserted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        SectionLayout.InsertedObject frame = drawFrame(app);
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            assertEquals(7, frame.object.getObjectType());
            assertEquals(200 / view.getZoomScale(), frame.object.getWidth() / LengthUnits.UNIT_SCALE, 0.5f);
            assertSame(frame.object, app.getShapeMediator().getSelectedObjects()[0]);
            assertEquals(0, app.getShapeModeChecked());
        });
        Program.close(app, doc);
    }

    /** Format > Text Frame (-73) opens on the selected frame; no wrapping and a width of 5 cm go to its object. */
    @Test
    public void frameIsFormatted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        ShapeObject frame = drawFrame(app).object;
        Program.command(app, -73);
        TextFrameDialog dialog = Program.window(TextFrameDialog.class);
        onEdt(() -> {
            Program.all(dialog, DirectionButton.class).get(0).doClick();
            Program.field(dialog, "设置值(A)").setText("5");
        });
        Program.click(dialog, "确定");
        Program.closed(dialog);
        onEdt(() -> {
            assertEquals(5 * 72 / 2.54f, frame.getWidth(), 0.5f);
            assertEquals(0, frame.getWrapTextType());
        });
        Program.close(app, doc);
    }

    /** Format > Object's size tab (151) on a text frame: its width doubled there, the frame is twice as wide. */
    @Test
    public void frameIsResized() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        PicturesTest.doubleWidth(app, drawFrame(app).object);
        Program.close(app, doc);
    }

    /**
     * Format > Object's 版式 tab (151) on a frame drawn over the text's first line: the text goes on under the frame
     * (四周型, a frame's wrap), and with 衬于文字下方 chosen there it runs over the frame again.
     */
    @Test
    public void wrapStyleIsChosen() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Text that the frame is drawn over.");
        int[] top = new int[1];
        onEdt(() -> top[0] = AppLookup.getActiveView(app).modelToView(0, true).y);
        assertTrue("the first line lies where the frame is drawn", top[0] > 50 && top[0] < 150);
        ShapeObject frame = drawFrame(app).object;
        onEdt(() -> assertTrue(AppLookup.getActiveView(app).modelToView(0, true).y >= 149));
        Program.command(app, 151);
        app.barcode.dialog.ShapeFormatDialog dialog = Program.window(app.barcode.dialog.ShapeFormatDialog.class);
        onEdt(() -> Program.all(Program.all(dialog, app.barcode.dialog.WrapAlignPanel.class).get(0), DirectionButton.class).get(3).doClick());
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals(4, frame.getWrapTextType());
            assertEquals(top[0], AppLookup.getActiveView(app).modelToView(0, true).y);
        });
        Program.close(app, doc);
    }

    /** The text frame dialog's Delete (删除图文框) takes the selected frame out of the document's objects. */
    @Test
    public void frameIsDeleted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        drawFrame(app);
        Program.command(app, -73);
        TextFrameDialog dialog = Program.window(TextFrameDialog.class);
        Program.click(dialog, "删除图文框");
        Program.closed(dialog);
        onEdt(() -> assertEquals(0, AppLookup.getActiveView(app).getRootView().getObjects().size()));
        Program.close(app, doc);
    }
}
