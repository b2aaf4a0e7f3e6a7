package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.collab.DocumentModel;
import app.dnd2.OfficeContext;
import app.present.model.anim.AnimationEffectList;
import app.presentation.model.effect.AnimationEffect;
import app.shape.impl.ShapeObject;
import app.ui.grid.SelectionGrid;
import app.ui.grid.SelectionList;
import emo.interfaces.graphics.ISolidObject;
import emo.pg.taskpane.AnimationPreviewDialog;

/** The presentation's custom animation jobs (36), in a new presentation made as File > New makes it. */
public class PresentationTest {

    /** A rectangle put on the first slide of the new presentation and selected, as a user draws one. */
    private static ISolidObject drawRectangle(AppSystem app) throws Exception {
        ISolidObject[] shape = new ISolidObject[1];
        onEdt(() -> {
            DocumentModel model = ((OfficeContext) app.getActionRouterState()).getDocumentModel();
            ShapeObject rect = new ShapeObject(model.getCurrentSlide().getChangeLog(), 1, 1, null, null);
            rect.setBounds(100, 100, 200, 100);
            model.getCurrentSlide().addObject(rect);
            model.getMediator().setSelectedObjects(new ISolidObject[] {rect});
            shape[0] = rect;
        });
        return shape[0];
    }

    /** Runs an item of the custom animation menus (command 263 with the item's key), as its menu button does. */
    private static void animationCommand(AppSystem app, int key) {
        javax.swing.SwingUtilities.invokeLater(() -> app.getActionRouter().dispatch(6, 263, 0, null, key, 0));
    }

    /** Clicks away from the objects (their selection goes), which ends the preview of the chosen effect. */
    private static void clickAway(AppSystem app) throws Exception {
        onEdt(() -> ((OfficeContext) app.getActionRouterState()).getObjectSelection().clearSelection());
    }

    private static AnimationEffectList effects(AppSystem app) {
        return ((OfficeContext) app.getActionRouterState()).getDocumentModel().getCurrentSlide().getAnimationList()
                .getEffectList();
    }

    /**
     * Job 36, custom animation: Add Effect > Entrance > Fly In on a selected rectangle puts one entrance
     * effect (Fly In) for the rectangle into the slide's animation list.
     */
    @Test
    public void customAnimation() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        ISolidObject rect = drawRectangle(app);
        animationCommand(app, 103);
        clickAway(app);
        onEdt(() -> {
            AnimationEffectList list = effects(app);
            assertEquals(1, list.getEffectCount());
            AnimationEffect effect = list.getEffect(0);
            assertEquals(0, effect.getType());
            assertEquals(3, effect.getSubType());
            assertEquals(rect.getObjectID(), effect.getObjectId());
        });
        Program.close(app, doc);
    }

    /** The pane's start list (开始) of an effect added there opens with its three start modes, each in a row of its own. */
    @Test
    public void startModesListed() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        drawRectangle(app);
        animationCommand(app, 0);
        animationCommand(app, 103);
        waitForAnimationPane(app);
        onEdt(() -> Program.all((java.awt.Container) app.taskPanes.getPane(516).getComponent(), app.ui.grid.CollapsibleList.class).get(0)
                .setPopupVisible(true));
        onEdt(() -> {
            javax.swing.JList<?> list = null;
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                for (app.ui.SearchableList shown : Program.all(window, app.ui.SearchableList.class)) {
                    list = shown.isShowing() && shown.getModel().getSize() == 3 ? shown : list;
                }
            }
            assertEquals("之后", list.getModel().getElementAt(2));
            assertEquals(18, list.getCellBounds(2, 2).height);
        });
        Program.close(app, doc);
    }

    /**
     * Job 36, custom animation pane: Slide Show > Custom Animation (command 263, no effect) shows the pane;
     * Add Effect > Entrance > Fly In with the second of two rectangles selected puts the effect on that
     * rectangle (each rectangle put on the slide has its own id) and the pane lists it.
     */
    @Test
    public void effectOnItsShape() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        ISolidObject first = drawRectangle(app);
        ISolidObject second = drawRectangle(app);
        animationCommand(app, 0);
        waitForAnimationPane(app);
        animationCommand(app, 103);
        clickAway(app);
        onEdt(() -> {
            assertTrue(app.taskPanes.getPane(516).getComponent().isShowing());
            assertNotEquals(first.getObjectID(), second.getObjectID());
            AnimationEffectList list = effects(app);
            assertEquals(1, list.getEffectCount());
            assertEquals(second.getObjectID(), list.getEffect(0).getObjectId());
            assertSame(second, ((OfficeContext) app.getActionRouterState()).getDocumentModel().getCurrentSlide().findObject(list.getEffect(0)));
            SelectionList shown = Program.all((java.awt.Container) app.taskPanes.getPane(516).getComponent(), SelectionList.class).get(0);
            assertTrue(shown.isEnabled());
            assertEquals(1, shown.getItemCount(0));
        });
        Program.close(app, doc);
    }

    /**
     * Job 36, animation preview: Add Effect > Entrance > More Effects opens the effect dialog; choosing
     * Wipe (the second basic effect) and OK adds a Wipe entrance effect for the selected rectangle.
     */
    @Test
    public void animationPreview() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        ISolidObject rect = drawRectangle(app);
        animationCommand(app, 152);
        AnimationPreviewDialog dialog = Program.window(AnimationPreviewDialog.class);
        onEdt(() -> {
            assertEquals("添加进入效果", dialog.getTitle());
            SelectionGrid grid = Program.all(dialog, SelectionGrid.class).get(0);
            grid.setFocusIndex(1);
            grid.setSelectedIndex(1);
        });
        Program.ok(dialog);
        clickAway(app);
        onEdt(() -> {
            AnimationEffectList list = effects(app);
            assertEquals(1, list.getEffectCount());
            AnimationEffect effect = list.getEffect(0);
            assertNotNull(effect);
            assertEquals(0, effect.getType());
            assertEquals(1, effect.getSubType());
            assertEquals(rect.getObjectID(), effect.getObjectId());
        });
        Program.close(app, doc);
    }

    /**
     * Custom animation pane > 播放 with a Fly In on the rectangle: the button turns to 停止 and the rectangle is left out
     * of the slide until its effect comes; then it is drawn again and the button is 播放 again.
     */
    @Test
    public void effectsArePlayed() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        drawRectangle(app);
        animationCommand(app, 0);
        waitForAnimationPane(app);
        animationCommand(app, 103);
        clickAway(app);
        javax.swing.AbstractButton[] play = new javax.swing.AbstractButton[1];
        onEdt(() -> {
            for (javax.swing.AbstractButton b : Program.all((java.awt.Container) app.taskPanes.getPane(516).getComponent(),
                    javax.swing.AbstractButton.class)) {
                play[0] = "\u64ad\u653e".equals(b.getText()) ? b : play[0];
            }
            play[0].doClick();
            assertEquals("\u505c\u6b62", play[0].getText());
            assertFalse("the rectangle waits for its effect", rectangleDrawn(app));
        });
        for (int i = 0; i < 50 && !"\u64ad\u653e".equals(play[0].getText()); i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            assertEquals("\u64ad\u653e", play[0].getText());
            assertTrue(rectangleDrawn(app));
        });
        Program.close(app, doc);
    }

    /** Waits until the custom animation pane (516) shows. */
    private static void waitForAnimationPane(AppSystem app) throws InterruptedException {
        for (int i = 0; i < 50 && !(app.taskPanes.getPane(516) != null && app.taskPanes.getPane(516).getComponent().isShowing()); i++) {
            Thread.sleep(100);
        }
    }

    /** Whether the slide editor paints the left edge of the rectangle drawRectangle puts on the slide (dark pixels about its middle). */
    private static boolean rectangleDrawn(AppSystem app) {
        app.dnd2.SlideEditorPanel view = (app.dnd2.SlideEditorPanel) ((OfficeContext) app.getActionRouterState()).getShapePane();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(view.getWidth(), view.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        view.paint(image.createGraphics());
        java.awt.Rectangle page = view.getLayoutInfo().getContentRect();
        int x = (int) (page.x + 100 * view.getViewScale());
        int y = (int) (page.y + 150 * view.getViewScale());
        boolean dark = false;
        for (int dx = -2; dx <= 2; dx++) {
            dark |= (image.getRGB(x + dx, y) & 0xFF) < 100;
        }
        return dark;
    }

    /**
     * The custom animation pane follows the presentation: open in one presentation that is then closed, it serves the
     * next one File > New makes; a WordArt there (Insert > WordArt, 128) clicked with the mouse enables Add Effect.
     */
    @Test
    public void paneServesNextPresentation() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument first = Program.newDocument(app, 3);
        animationCommand(app, 0);
        waitForAnimationPane(app);
        Program.close(app, first);
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        Program.insertWordArt(app);
        onEdt(() -> {
            OfficeContext context = (OfficeContext) app.getActionRouterState();
            ISolidObject shape = context.getDocumentModel().getCurrentSlide().getObject(0);
            app.dnd2.SlideEditorPanel view = (app.dnd2.SlideEditorPanel) context.getShapePane();
            java.awt.Rectangle page = view.getLayoutInfo().getContentRect();
            int x = (int) (page.x + (shape.getX() + shape.getWidth() / 2) * view.getViewScale());
            int y = (int) (page.y + (shape.getY() + shape.getHeight() / 2) * view.getViewScale());
            Program.mouse(view, java.awt.event.MouseEvent.MOUSE_PRESSED, page.x + 5, page.y + 5, 1);
            Program.mouse(view, java.awt.event.MouseEvent.MOUSE_RELEASED, page.x + 5, page.y + 5, 1);
            Program.mouse(view, java.awt.event.MouseEvent.MOUSE_PRESSED, x, y, 1);
            Program.mouse(view, java.awt.event.MouseEvent.MOUSE_RELEASED, x, y, 1);
            java.awt.Container pane = (java.awt.Container) app.taskPanes.getPane(516).getComponent();
            assertTrue(pane.isShowing());
            assertTrue(Program.button(pane, "添加效果").isEnabled());
        });
        Program.close(app, doc);
    }
}
