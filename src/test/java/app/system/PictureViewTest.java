package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.editor2.SheetView;
import app.solid.image.SolidPictureContent;
import emo.interfaces.graphics.ISolidObject;

/** Pictures (job 38) inserted from a file (Insert > Picture > From File, 125) show their pixels in each kind of document. */
public class PictureViewTest {

    /**
     * In a sheet the picture goes into the active cell (insert mode 0) and, with insert mode 2, over the sheet as an
     * object: both are painted with the picture's colours (not black: its contrast and brightness are read as set), the
     * white of the picture stays white (not a transparent colour that lets the grid through), and the sheet shown is
     * still the first one.
     */
    @Test
    public void pictureInSheetShowsItsPixels() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = (emo.ss1.Sheet) Program.newDocument(app, 1).getWorkbook().getSheet(0);
        File file = picture();
        int mode = app.getOptions().getPictureInsertMode();
        try {
            app.getOptions().setPictureInsertMode(0);
            insert(app, file);
            onEdt(() -> {
                SheetView view = (SheetView) app.getCurrentPage();
                assertTrue(sheet.getCellAt(0, 0) instanceof SolidPictureContent);
                Rectangle cell = view.getCellBounds(0, 0, 0, false);
                BufferedImage image = paint(view);
                assertTrue("the picture's red is painted in A1", count(image, top(cell), Color.red) > 20);
                assertTrue("the picture's blue is painted in A1", count(image, bottomLeft(cell), Color.blue) > 10);
            });
            app.getOptions().setPictureInsertMode(2);
            insert(app, file);
            onEdt(() -> {
                SheetView view = (SheetView) app.getCurrentPage();
                assertEquals(sheet, sheet.getWorkbook().getActiveSheet());
                ISolidObject picture = app.getShapeMediator().getSelectedObjects()[0];
                assertTrue(picture.getDataByPointer() instanceof SolidPictureContent);
                Rectangle cells = view.getShapeView().getBounds();
                Rectangle at = new Rectangle(cells.x + (int) picture.getX(), cells.y + (int) picture.getY(), (int) picture.getWidth(),
                        (int) picture.getHeight());
                BufferedImage image = paint(view);
                assertTrue("the picture's red is painted", count(image, top(at), Color.red) > 1000);
                assertTrue("the picture's blue is painted", count(image, bottomLeft(at), Color.blue) > 500);
                assertEquals("the grid shows through the picture's white", 0, count(image, bottomRight(at), Color.lightGray));
            });
        } finally {
            app.getOptions().setPictureInsertMode(mode);
        }
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** In a text document the picture is put in the text at the caret as a drawn object, selected, and the text view paints it. */
    @Test
    public void pictureInsertedInText() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.textDocument(app, "Text\rbefore the picture ");
        insert(app, picture());
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            ISolidObject[] objects = view.getRootView().getModel().getCurrentObjects();
            assertEquals(1, objects.length);
            assertTrue(objects[0].getDataByPointer() instanceof SolidPictureContent);
            assertEquals(objects[0], view.getRootView().getSelectedObjects()[0]);
            assertEquals(view.getSelectionStart(), view.getRootView().getObjects().get(0).offset);
            Rectangle at = TextObjectsTest.bounds(view, objects[0]);
            Rectangle caret = view.modelToView(view.getSelectionStart(), true);
            assertEquals(caret.x, at.x, 1);
            assertEquals(caret.y, at.y, 1);
            BufferedImage image = paint(view);
            assertTrue("the picture's red is painted", count(image, top(at), Color.red) > 1000);
            assertTrue("the picture's blue is painted", count(image, bottomLeft(at), Color.blue) > 500);
        });
        Program.close(app, doc);
    }

    /** In a presentation the picture goes in the middle of the current slide, selected, and the slide editor paints it. */
    @Test
    public void pictureInsertedOnSlide() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        insert(app, picture());
        onEdt(() -> {
            app.dnd2.OfficeContext context = (app.dnd2.OfficeContext) app.getActionRouterState();
            ISolidObject picture = context.getDocumentModel().getCurrentSlide().getObject(context.getDocumentModel().getCurrentSlide().getObjectCount() - 1);
            assertTrue(picture.getDataByPointer() instanceof SolidPictureContent);
            assertEquals(picture, context.getShapeMediator().getSelectedObjects()[0]);
            app.dnd2.SlideEditorPanel view = (app.dnd2.SlideEditorPanel) context.getShapePane();
            Rectangle page = view.getLayoutInfo().getContentRect();
            double scale = view.getViewScale();
            Rectangle at = new Rectangle((int) (page.x + picture.getX() * scale), (int) (page.y + picture.getY() * scale),
                    (int) (picture.getWidth() * scale), (int) (picture.getHeight() * scale));
            BufferedImage image = paint(view.getComponent());
            assertTrue("the picture's red is painted", count(image, top(at), Color.red) > 500);
            assertTrue("the picture's blue is painted", count(image, bottomLeft(at), Color.blue) > 200);
        });
        Program.close(app, doc);
    }

    /** Insert > Picture > From File (125) with the file picked in its file dialog. */
    static void insert(AppSystem app, File file) throws Exception {
        Program.command(app, 125);
        javax.swing.JFileChooser chooser = Program.fileChooser();
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        Thread.sleep(1000);
    }

    /** A PNG picture of 200 x 150: red above, blue below on the left, white below on the right. */
    static File picture() throws Exception {
        BufferedImage image = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.red);
        g.fillRect(0, 0, 200, 75);
        g.setColor(Color.blue);
        g.fillRect(0, 75, 100, 75);
        g.setColor(Color.white);
        g.fillRect(100, 75, 100, 75);
        File file = new File(java.nio.file.Files.createTempDirectory("pictures").toFile(), "picture.png");
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }

    private static Rectangle top(Rectangle r) {
        return new Rectangle(r.x + 2, r.y + 2, r.width - 4, r.height / 2 - 4);
    }

    private static Rectangle bottomLeft(Rectangle r) {
        return new Rectangle(r.x + 2, r.y + r.height / 2 + 2, r.width / 2 - 4, r.height / 2 - 4);
    }

    private static Rectangle bottomRight(Rectangle r) {
        return new Rectangle(r.x + r.width / 2 + 2, r.y + r.height / 2 + 2, r.width / 2 - 4, r.height / 2 - 4);
    }

    /** What the component paints. */
    private static BufferedImage paint(Component view) {
        BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        view.paint(g);
        g.dispose();
        return image;
    }

    /** The pixels of the colour in the area: the colour's own channel stands out by more than 100 (grey: a light grey). */
    private static int count(BufferedImage image, Rectangle area, Color color) {
        int n = 0;
        for (int x = Math.max(0, area.x); x < Math.min(image.getWidth(), area.x + area.width); x++) {
            for (int y = Math.max(0, area.y); y < Math.min(image.getHeight(), area.y + area.height); y++) {
                Color c = new Color(image.getRGB(x, y));
                n += color == Color.red ? (c.getRed() - c.getGreen() > 100 && c.getRed() - c.getBlue() > 100 ? 1 : 0)
                        : color == Color.blue ? (c.getBlue() - c.getRed() > 100 && c.getBlue() - c.getGreen() > 100 ? 1 : 0)
                        : (c.equals(color) ? 1 : 0);
            }
        }
        return n;
    }
}
