package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

import app.shape.attr.LineAttrs;
import emo.interfaces.graphics.ISolidObject;

/** The commands of a presentation on the objects of a slide (jobs 36, 37). */
public class SlideObjectCommandsTest {

    /** Slide Show > Action Settings (261) with nothing selected and no text edited does nothing (it threw). */
    @Test
    public void actionSettingsWithNothingSelected() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        onEdt(() -> app.systemConfig.getAction(261).actionPerformed(null));
        Program.close(app, doc);
    }

    /**
     * Line Style (367) entry 7 and Dash Style (368) entry 3 on the object selected on the slide: its line becomes 4.5
     * points wide and dashed, which the slide editor paints (a thick line along the object's top edge, with gaps).
     */
    @Test
    public void lineWidthAndDashOnSlide() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        ISolidObject[] object = {insertObject(app, 103)};
        perform(app, 367, 7);
        perform(app, 368, 3);
        onEdt(() -> {
            ISolidObject o = object[0];
            assertEquals(4.5f, LineAttrs.getWidth(o.getShareAttLib(), o.getLineAttRow(), o.getLineAttLib()), 0.01f);
            assertEquals(3, LineAttrs.getDashStyle(o.getShareAttLib(), o.getLineAttRow(), o.getLineAttLib()));
            app.dnd2.OfficeContext context = (app.dnd2.OfficeContext) app.getActionRouterState();
            app.dnd2.SlideEditorPanel view = (app.dnd2.SlideEditorPanel) context.getShapePane();
            java.awt.Component pane = view.getComponent();
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(pane.getWidth(), pane.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            pane.paint(image.createGraphics());
            java.awt.Rectangle page = view.getLayoutInfo().getContentRect();
            double scale = view.getViewScale();
            int x0 = (int) (page.x + o.getX() * scale) + 10, x1 = (int) (page.x + (o.getX() + o.getWidth()) * scale) - 10;
            int y = (int) Math.round(page.y + o.getY() * scale);
            int dark = 0, light = 0;
            for (int x = x0; x < Math.min(x1, pane.getWidth()); x++) {
                // a column through the top edge: dark over at least 3 pixels where a dash is, none in a gap
                int column = 0;
                for (int dy = -3; dy <= 3; dy++) {
                    column += (image.getRGB(x, y + dy) & 0xff) < 80 ? 1 : 0;
                }
                dark += column >= 3 ? 1 : 0;
                light += column == 0 ? 1 : 0;
            }
            assertTrue("the line is not thick: " + dark, dark > 50);
            assertTrue("the line has no gaps: " + light, light > 20);
        });
        Program.close(app, doc);
    }

    /**
     * Edit > Copy (21) and Paste (22) on the picture selected on the slide put a copy of it on the slide, selected; Cut
     * (20) takes the copy off the slide and a Paste puts it back.
     */
    @Test
    public void copyCutPasteOnSlide() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        PictureViewTest.insert(app, PictureViewTest.picture());
        ISolidObject original = insertObject(app, 0);
        app.dnd2.OfficeContext context = (app.dnd2.OfficeContext) app.getActionRouterState();
        onEdt(() -> app.systemConfig.getAction(21).actionPerformed(null));
        onEdt(() -> app.systemConfig.getAction(22).actionPerformed(null));
        ISolidObject[] copy = new ISolidObject[1];
        onEdt(() -> {
            app.collab.DocumentModel.Slide slide = context.getDocumentModel().getCurrentSlide();
            assertEquals(2, slide.getObjectCount());
            copy[0] = context.getShapeMediator().getSelectedObjects()[0];
            assertTrue(copy[0] != original && copy[0] == slide.getObject(1));
            assertEquals(original.getX(), copy[0].getX(), 0.01f);
            assertEquals(original.getWidth(), copy[0].getWidth(), 0.01f);
            app.systemConfig.getAction(20).actionPerformed(null);
        });
        onEdt(() -> {
            assertEquals(1, context.getDocumentModel().getCurrentSlide().getObjectCount());
            assertEquals(original, context.getDocumentModel().getCurrentSlide().getObject(0));
            app.systemConfig.getAction(22).actionPerformed(null);
        });
        onEdt(() -> assertEquals(2, context.getDocumentModel().getCurrentSlide().getObjectCount()));
        Program.close(app, doc);
    }

    /** Inserts an object (command 103; 0: none, the one inserted already) on the slide and gives it once it is selected. */
    private static ISolidObject insertObject(AppSystem app, int command) throws Exception {
        if (command != 0) {
            Program.command(app, command);
        }
        ISolidObject[] object = new ISolidObject[1];
        for (int i = 0; i < 50 && object[0] == null; i++) {
            Thread.sleep(100);
            onEdt(() -> {
                ISolidObject[] selected = app.getShapeMediator().getSelectedObjects();
                object[0] = selected == null || selected.length == 0 ? null : selected[0];
            });
        }
        return object[0];
    }

    /** Runs the command with the entry of its drop-down, as the entry's menu button passes it. */
    private static void perform(AppSystem app, int id, int entry) throws Exception {
        SwingUtilities.invokeAndWait(() -> ((app.ui.CommandAction) app.systemConfig.getAction(id)).perform(-1, -1, null, null, entry, 0));
    }
}
