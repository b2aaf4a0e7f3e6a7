package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import app.collab.DocumentModel;
import app.dnd2.OfficeContext;
import app.presentdialog.SlideFinderDialog;
import app.present.collab.slide.SlideRef;
import app.ui.InputField;
import app.ui.grid.SelectionGrid;
import emo.interfaces.graphics.ISolidObject;
import emo.pg.taskpane.SchemePanel;
import emo.pg.taskpane.SlideLayoutPanel;

/** The tools of the presentation window: the slide finder, the colour schemes pane, the slide layout pane. */
public class SlideToolsTest {

    /**
     * Insert > 幻灯片搜索器 (236): a presentation of three slides saved in a file is shown there by its path, and
     * 全部插入 puts its slides, with their titles and texts, after the one slide of a new presentation.
     */
    @Test
    public void slidesInsertedFromFile() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument source = Program.newDocument(app, 3);
        for (int i = 0; i < 2; i++) {
            Program.command(app, 477);
        }
        onEdt(() -> {
            DocumentModel.Slide third = ((OfficeContext) app.getActionRouterState()).getDocumentModel().getSlide(2);
            third.setTitle("Third");
            ISolidObject box = DocumentModel.holdText(new app.shape.impl.ShapeObject(null, 7, 1, null, null), 0, "Notes");
            box.setBounds(100, 400, 200, 60);
            third.addObject(box);
        });
        File file = new File(Files.createTempDirectory("finder").toFile(), "slides.eio");
        Program.saveAs(app, file);
        Program.close(app, source);
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        SlideFinderDialog finder = Program.open(app, 236, SlideFinderDialog.class);
        onEdt(() -> Program.all(finder, InputField.class).get(0).setText(file.getPath()));
        for (int i = 0; i < 50 && !Program.button(finder, "显示").isEnabled(); i++) {
            Thread.sleep(100);
        }
        Program.click(finder, "显示");
        Program.click(finder, "全部插入");
        onEdt(() -> {
            DocumentModel slides = ((OfficeContext) app.getActionRouterState()).getDocumentModel();
            assertEquals(4, slides.getSlideCount());
            assertEquals("Third", slides.getSlide(3).getTitle());
            ISolidObject[] texts = slides.getSlide(3).getShapes();
            assertEquals(1, texts.length);
            assertEquals("Notes", ((app.editor.content.ContentSource) texts[0].getDataByPointer()).getText());
            assertEquals(400, texts[0].getY(), 1);
        });
        Program.click(finder, "关闭");
        Program.close(app, doc);
    }

    /**
     * Format > 配色方案 (235) shows the colour schemes pane; a click on its third scheme gives the slide that scheme,
     * whose first colour the slide is painted with.
     */
    @Test
    public void colourSchemeApplied() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        Program.command(app, 235);
        for (int i = 0; i < 50 && !(app.taskPanes.getPane(514) instanceof SchemePanel && ((SchemePanel) app.taskPanes.getPane(514)).isShowing()); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            SelectionGrid grid = Program.all((SchemePanel) app.taskPanes.getPane(514), SelectionGrid.class).get(0);
            // the third cell (cells 70 wide, a pixel apart, 59 high, as many in a row as the pane's width takes)
            int columns = Math.max(1, grid.getWidth() / 71);
            int x = 2 % columns * 71 + 35;
            int y = 2 / columns * 59 + 30;
            Program.mouse(grid, MouseEvent.MOUSE_PRESSED, x, y, 1);
            // a release of the left button, as the system sends it (its button among the modifiers)
            grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                    java.awt.event.InputEvent.BUTTON1_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            OfficeContext context = (OfficeContext) app.getActionRouterState();
            java.awt.Color background = SlideRef.getColorSchemes()[2].getColor(0);
            assertEquals(background, context.getDocumentModel().getSlide(0).getColorScheme().getColor(0));
            app.dnd2.SlideEditorPanel view = (app.dnd2.SlideEditorPanel) context.getShapePane();
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            view.paint(image.getGraphics());
            java.awt.Rectangle page = view.getLayoutInfo().getContentRect();
            assertEquals(background.getRGB(), image.getRGB(page.x + 5, page.y + 5));
        });
        Program.close(app, doc);
    }

    /**
     * Job 36: Format > 幻灯片版式... shows the slide layout pane; a click on its third cell (项目清单: title and text)
     * gives the slide that layout, whose text placeholder's prompt the slide view then paints below the title.
     */
    @Test
    public void slideLayoutApplied() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        OfficeContext context = (OfficeContext) app.getActionRouterState();
        app.dnd2.SlideEditorPanel view = (app.dnd2.SlideEditorPanel) context.getShapePane();
        assertEquals(0, bodyPromptPixels(view));
        // the third cell of the first group
        applyLayout(app, 35);
        onEdt(() -> assertEquals(new app.solid.image.layout.LayoutSpec(1, 14), context.getDocumentModel().getSlide(0).getLayout()));
        assertTrue("the text placeholder is not painted", bodyPromptPixels(view) > 20);
        Program.close(app, doc);
    }

    /**
     * A title and a subtitle typed on the prompts of a new presentation's title slide, then Format > 幻灯片版式... and
     * 只有标题: the typed title goes into the layout's title place (its placeholder there), drawn in place of the layout's
     * prompt "单击此处添加标题" (which was drawn over it); the subtitle, which the layout has no place for, stays as it was
     * (drawn in the middle of its box).
     */
    @Test
    public void layoutTakesTypedTitle() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        app.dnd2.SlideEditorPanel view = SlideTextTest.view(app);
        onEdt(() -> {
            for (Object[] prompt : new Object[][] {{226, "Plan"}, {375, "Sub"}}) {
                java.awt.Point at = SlideTextTest.at(view, 360, (Integer) prompt[0]);
                Program.mouse(view, MouseEvent.MOUSE_PRESSED, at.x, at.y, 1);
                Program.mouse(view, MouseEvent.MOUSE_RELEASED, at.x, at.y, 1);
                SlideTextTest.type(view, (String) prompt[1]);
            }
        });
        // the second cell of the first group
        applyLayout(app, 18);
        onEdt(() -> {
            DocumentModel.Slide slide = SlideTextTest.slide(app);
            assertEquals(new app.solid.image.layout.LayoutSpec(7), slide.getLayout());
            ISolidObject title = slide.getTitleObject();
            assertEquals(1, title.getPlaceHolderType());
            assertEquals(new java.awt.Rectangle(36, 22, 648, 90), new java.awt.Rectangle((int) title.getX(), (int) title.getY(),
                    (int) title.getWidth(), (int) title.getHeight()));
            assertEquals(306, (int) slide.findPlaceholder(16).getY());
        });
        // the prompt's first characters (left of the narrower title, both in the middle of the title's box) and the title
        assertEquals(0, darkPixels(view, 190, 30, 290, 104));
        assertTrue("the title is not drawn in its place", darkPixels(view, 310, 30, 410, 104) > 20);
        assertTrue("the subtitle is not drawn as it was", darkPixels(view, 330, 355, 390, 395) > 20);
        Program.close(app, doc);
    }

    /**
     * Format > 幻灯片版式... shows the slide layout pane; a click at x of its grid's first row (cells 16 wide, a pixel apart,
     * below the group's 20 pixel header; left of a cell's menu arrow) gives the slide that cell's layout.
     */
    private static void applyLayout(AppSystem app, int x) throws Exception {
        MenuBarTest.clickPath(app, "\u683c\u5f0f/\u5e7b\u706f\u7247\u7248\u5f0f...");
        for (int i = 0; i < 50 && !(app.taskPanes.getPane(512) instanceof SlideLayoutPanel && ((SlideLayoutPanel) app.taskPanes.getPane(512)).isShowing()); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            SelectionGrid grid = Program.all((SlideLayoutPanel) app.taskPanes.getPane(512), SelectionGrid.class).get(0);
            Program.mouse(grid, MouseEvent.MOUSE_PRESSED, x, 33, 1);
            grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                    java.awt.event.InputEvent.BUTTON1_MASK, x, 33, 1, false, MouseEvent.BUTTON1));
        });
    }

    /** The dark pixels the view paints at the top of a title and text layout's body (empty on a title slide). */
    private static int bodyPromptPixels(app.dnd2.SlideEditorPanel view) throws Exception {
        // page units 50..300 across, 132..160 down: the first line of the body's prompt (on a 720 x 540 page)
        return darkPixels(view, 50, 132, 300, 160);
    }

    /** The dark pixels the view paints in the part of the page (page units) from x1, y1 to x2, y2. */
    private static int darkPixels(app.dnd2.SlideEditorPanel view, int x1, int y1, int x2, int y2) throws Exception {
        int[] dark = new int[1];
        onEdt(() -> {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            view.paint(image.getGraphics());
            java.awt.Rectangle page = view.getLayoutInfo().getContentRect();
            double scale = view.getViewScale();
            for (int x = page.x + (int) (x1 * scale); x < page.x + x2 * scale; x++) {
                for (int y = page.y + (int) (y1 * scale); y < page.y + y2 * scale; y++) {
                    dark[0] += (image.getRGB(x, y) & 0xFF) < 100 ? 1 : 0;
                }
            }
        });
        return dark[0];
    }
}
