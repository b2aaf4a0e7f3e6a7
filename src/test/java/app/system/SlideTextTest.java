package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

import app.collab.DocumentModel;
import app.dnd2.OfficeContext;
import app.dnd2.SlideEditorPanel;
import app.editor.content.ContentSource;
import emo.interfaces.graphics.ISolidObject;

/** Text on a slide: the title typed on a layout's prompt, kept in the file; a text box drawn by Insert > 文本框. */
public class SlideTextTest {

    static SlideEditorPanel view(AppSystem app) {
        return (SlideEditorPanel) ((OfficeContext) app.getActionRouterState()).getShapePane();
    }

    static DocumentModel.Slide slide(AppSystem app) {
        return ((OfficeContext) app.getActionRouterState()).getDocumentModel().getCurrentSlide();
    }

    /** The point of the editor at the point of the slide (page units). */
    static Point at(SlideEditorPanel view, double x, double y) {
        java.awt.Rectangle page = view.getLayoutInfo().getContentRect();
        return new Point((int) (page.x + x * view.getViewScale()), (int) (page.y + y * view.getViewScale()));
    }

    /** The characters typed on the slide, as the keyboard gives them. */
    static void type(SlideEditorPanel view, String text) {
        text.chars().forEach(c -> view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, (char) c)));
    }

    /**
     * A click on the title slide's "单击此处添加标题" and "Planx" typed, then Backspace: the slide's title placeholder holds
     * "Plan", the slide's title, drawn where the prompt was; saved (File > Save As) and opened again, the slide has it.
     */
    @Test
    public void titleKeptInFile() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        onEdt(() -> {
            SlideEditorPanel view = view(app);
            Point prompt = at(view, 360, 226);
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, prompt.x, prompt.y, 1);
            Program.mouse(view, MouseEvent.MOUSE_RELEASED, prompt.x, prompt.y, 1);
            type(view, "Planx");
            view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_BACK_SPACE,
                    KeyEvent.CHAR_UNDEFINED));
            ISolidObject title = slide(app).getTitleObject();
            assertEquals(15, title.getPlaceHolderType());
            assertEquals("Plan", slide(app).getTitle());
            assertTrue("the title is drawn", dark(view, title) > 50);
        });
        File file = new File(java.nio.file.Files.createTempDirectory("slides").toFile(), "plan.eio");
        Program.saveAs(app, file);
        Program.close(app, doc);
        onEdt(() -> app.fileHandler.open(file.getPath(), 0, 1, null));
        onEdt(() -> {
            ISolidObject title = slide(app).getTitleObject();
            assertEquals("Plan", slide(app).getTitle());
            assertEquals("Plan", ((ContentSource) title.getDataByPointer()).getText());
            assertTrue("the title is drawn", dark(view(app), title) > 50);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * A click on the title prompt and "Plan" typed, then a click on an empty part of the slide: the title's edit ends, so
     * the keys typed after it, and after Insert > 新幻灯片 (477), go into no text; the title stays "Plan".
     */
    @Test
    public void clickOutsideEndsTitleEdit() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        onEdt(() -> {
            SlideEditorPanel view = view(app);
            Point prompt = at(view, 360, 226);
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, prompt.x, prompt.y, 1);
            Program.mouse(view, MouseEvent.MOUSE_RELEASED, prompt.x, prompt.y, 1);
            type(view, "Plan");
            Point empty = at(view, 20, 500);
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, empty.x, empty.y, 1);
            Program.mouse(view, MouseEvent.MOUSE_RELEASED, empty.x, empty.y, 1);
            assertNull(view.getEditObject());
            type(view, "x");
            assertEquals("Plan", slide(app).getTitle());
        });
        Program.command(app, 477);
        onEdt(() -> {
            type(view(app), "y");
            DocumentModel slides = ((OfficeContext) app.getActionRouterState()).getDocumentModel();
            assertEquals(2, slides.getSlideCount());
            assertEquals("Plan", slides.getSlide(0).getTitle());
            assertNull(view(app).getEditObject());
        });
        Program.close(app, doc);
    }

    /**
     * Insert > 文本框 (364, kind 128) and a drag from (100, 400) to (300, 460) of the slide: a text box of that rectangle
     * stands on the slide, selected and edited; the typed text goes into it and the tool is off again. Insert > 文本框 once
     * more and a drag over the subtitle's prompt draw a second box there (the item was unchecked by the first box), the
     * subtitle placeholder staying empty.
     */
    @Test
    public void textBoxIsDrawnByDrag() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        drawTextBox(app, 100, 400, 300, 460);
        onEdt(() -> {
            SlideEditorPanel view = view(app);
            ISolidObject[] all = slide(app).getShapes();
            assertEquals(1, all.length);
            assertTrue(emo.commonkit.image.ImageUtils.isTextBox(all[0]));
            assertEquals(100, all[0].getX(), 1);
            assertEquals(200, all[0].getWidth(), 1);
            assertEquals(60, all[0].getHeight(), 1);
            assertTrue(all[0].isSelected());
            assertSame(all[0], view.getEditObject());
            type(view, "ok");
            assertEquals("ok", ((ContentSource) all[0].getDataByPointer()).getText());
            assertFalse(emo.commonkit.image.ImageUtils.isDrawMode(app));
        });
        drawTextBox(app, 200, 330, 400, 380);
        onEdt(() -> {
            ISolidObject[] all = slide(app).getShapes();
            assertEquals(2, all.length);
            assertTrue(emo.commonkit.image.ImageUtils.isTextBox(all[1]));
            assertEquals(200, all[1].getX(), 1);
            assertSame(all[1], view(app).getEditObject());
            assertNull(slide(app).findPlaceholder(16));
        });
        Program.close(app, doc);
    }

    /**
     * A text box drawn and typed into, its edit ended by a click on an empty part of the slide and the box selected:
     * Format > 更改大小写 (161) opens on it (it threw before the dialog showed); 取消 leaves the text as typed.
     */
    @Test
    public void caseDialogOpensOnSelectedTextBox() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        drawTextBox(app, 100, 400, 300, 460);
        ISolidObject[] box = new ISolidObject[1];
        onEdt(() -> {
            SlideEditorPanel view = view(app);
            type(view, "ok");
            box[0] = slide(app).getShapes()[0];
            Point empty = at(view, 20, 500);
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, empty.x, empty.y, 1);
            Program.mouse(view, MouseEvent.MOUSE_RELEASED, empty.x, empty.y, 1);
            assertNull(view.getEditObject());
            ((shape.ops.BaseShapeMediator) app.getShapeMediator()).setSelectedObjects(new ISolidObject[] {box[0]});
        });
        app.dialog.casechange.CaseChangeDialog dialog = Program.open(app, 161, app.dialog.casechange.CaseChangeDialog.class);
        Program.click(dialog, "取消");
        Program.closed(dialog);
        onEdt(() -> assertEquals("ok", ((ContentSource) box[0].getDataByPointer()).getText()));
        Program.close(app, doc);
    }

    /** Insert > 文本框 from the menu bar and a drag from (x1, y1) to (x2, y2) of the slide. */
    private static void drawTextBox(AppSystem app, double x1, double y1, double x2, double y2) throws Exception {
        MenuBarTest.clickPath(app, "\u63d2\u5165/\u6587\u672c\u6846");
        for (int i = 0; i < 50 && !emo.commonkit.image.ImageUtils.isDrawMode(app); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            SlideEditorPanel view = view(app);
            Point from = at(view, x1, y1);
            Point to = at(view, x2, y2);
            Program.mouse(view, MouseEvent.MOUSE_PRESSED, from.x, from.y, 1);
            Program.mouse(view, MouseEvent.MOUSE_DRAGGED, to.x, to.y, 0);
            Program.mouse(view, MouseEvent.MOUSE_RELEASED, to.x, to.y, 1);
        });
    }

    /** The dark pixels the editor paints inside the object. */
    private static int dark(SlideEditorPanel view, ISolidObject object) {
        BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        view.paint(image.createGraphics());
        Point from = at(view, object.getX(), object.getY());
        Point to = at(view, object.getX() + object.getWidth(), object.getY() + object.getHeight());
        int dark = 0;
        for (int x = from.x + 3; x < to.x - 3; x++) {
            for (int y = from.y + 3; y < to.y - 3; y++) {
                dark += (image.getRGB(x, y) & 0xFF) < 100 ? 1 : 0;
            }
        }
        return dark;
    }
}
