package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import org.junit.Test;

import app.collab.DocumentModel;
import app.dnd2.OfficeContext;
import app.presentation.model.effect.AnimationEffect;
import app.ui.ColorChooserButton;
import app.ui.MenuButton;
import app.ui.RadioIconButton;
import app.ui.grid.SelectionList;

/** The effect options dialog of the custom animation pane (job 36). */
public class EffectOptionsTest {

    /**
     * A WordArt on the slide (Insert > WordArt, 128) gets Fly In (Add Effect > Entrance, 263 key 103) in the custom animation
     * pane (263 key 0); with the effect selected in the pane's list, Effect Options (772) sets the direction to from the left
     * (the grid's middle left), the applause sound and, on its timing page, start after the previous, a delay of 1.5 seconds and slow speed: OK
     * keeps them on the effect.
     */
    @Test
    public void optionsAreKept() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        java.awt.Window dialog = effectOptions(app, 103);
        onEdt(() -> {
            // the grid's buttons from the top left, line by line: the fourth is the middle of the left side
            Program.all(dialog, RadioIconButton.class).get(3).doClick();
            Program.all(dialog, JComboBox.class).get(0).setSelectedIndex(2);
            Program.all(dialog, JTabbedPane.class).get(0).setSelectedIndex(1);
            List<JComboBox> combos = Program.all(dialog, JComboBox.class);
            combos.get(combos.size() - 2).setSelectedIndex(2);
            combos.get(combos.size() - 1).setSelectedIndex(1);
            Program.field(dialog, "延迟").setText("1.5");
        });
        Program.ok(dialog);
        onEdt(() -> {
            AnimationEffect effect = ((OfficeContext) app.getActionRouterState()).getDocumentModel().getCurrentSlide().getAnimationList()
                    .getEffectList().getEffect(0);
            assertEquals("from the left", 1, effect.getDirection());
            assertEquals("applause", "/b/y/i/a/applause.wav", effect.getSound());
            assertEquals("after the previous", 2, effect.getStartType());
            assertEquals(1.5f, effect.getStartTime(), 0.001f);
            assertEquals("slow", 1, effect.getSpeed());
        });
        Program.close(app, doc);
    }

    /**
     * 陀螺旋 (Add Effect > Emphasis, 263 key 117) on a WordArt: Effect Options (772), titled with its name, shows its setting as
     * a drop-down of two groups; 完全旋转 then 逆时针 chosen from it (each press opens the list once, not again beside the last
     * one's items), OK gives the effect a full turn (360 degrees) counter-clockwise.
     */
    @Test
    public void emphasisSettingIsKept() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        java.awt.Window dialog = effectOptions(app, 117);
        assertEquals("陀螺旋", ((java.awt.Dialog) dialog).getTitle());
        ColorChooserButton setting = Program.all(dialog, ColorChooserButton.class).get(0);
        choose(setting, "完全旋转");
        choose(setting, "逆时针");
        Program.ok(dialog);
        onEdt(() -> {
            AnimationEffect effect = ((OfficeContext) app.getActionRouterState()).getDocumentModel().getCurrentSlide().getAnimationList()
                    .getEffectList().getEffect(0);
            assertEquals("完全旋转", 2, effect.getStartValue());
            assertEquals(360f, effect.getScale(), 0.001f);
            assertEquals("逆时针", 1, effect.getSubValueB());
        });
        Program.close(app, doc);
    }

    /**
     * With 自动预览 on (as a new pane has it), two WordArts put on the slide one after the other each get an effect in the
     * custom animation pane (飞入, then 陀螺旋): the slide keeps both, each on its own WordArt, in that order.
     */
    @Test
    public void effectsOfTwoObjectsAreKept() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        addEffect(app, 103);
        addEffect(app, 117);
        onEdt(() -> {
            app.collab.DocumentModel.Slide slide = ((OfficeContext) app.getActionRouterState()).getDocumentModel().getCurrentSlide();
            app.present.model.anim.AnimationEffectList effects = slide.getAnimationList().getEffectList();
            assertEquals(2, effects.getEffectCount());
            assertEquals(slide.getObject(0).getObjectID(), effects.getEffect(0).getShapeId());
            assertEquals(slide.getObject(1).getObjectID(), effects.getEffect(1).getShapeId());
        });
        Program.close(app, doc);
    }

    /**
     * Job 36: a text box "Hello" with 飞入 (an entrance starting on a click, 263 key 103), its 动画播放后 set to 下次单击后隐藏
     * in Effect Options (772): in the show (60) the slide starts without it, the first click shows it, the second hides it
     * again and the third ends the show. Saved as .eio and opened again, the effect is on the text box with its choice.
     */
    @Test
    public void showPlaysEntranceAndHidesAtNextClick() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        onEdt(() -> {
            app.collab.DocumentModel model = ((OfficeContext) app.getActionRouterState()).getDocumentModel();
            emo.interfaces.graphics.ISolidObject box = DocumentModel.holdText(
                    new app.shape.impl.ShapeObject(model.getCurrentSlide().getChangeLog(), 7, 1, null, null), 0, "Hello");
            box.setBounds(50, 30, 190, 60);
            model.getMediator().getModel().addObject(box);
            model.getMediator().setSelectedObjects(new emo.interfaces.graphics.ISolidObject[] {box});
        });
        animate(app, 103);
        java.awt.Window dialog = effectOptions(app);
        choose(Program.all(dialog, emo.pg.taskpane.ShadeMenu.class).get(0), "下次单击后隐藏(H)");
        Program.ok(dialog);
        Program.command(app, 60);
        app.slideshow.SlideShowWindow show = Program.window(app.slideshow.SlideShowWindow.class);
        java.awt.image.BufferedImage[] pictures = new java.awt.image.BufferedImage[3];
        for (int i = 0; i < 3; i++) {
            int step = i;
            onEdt(() -> {
                java.awt.Component screen = show.getContentPane();
                pictures[step] = new java.awt.image.BufferedImage(screen.getWidth(), screen.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = pictures[step].createGraphics();
                screen.paint(g);
                g.dispose();
                screen.dispatchEvent(new MouseEvent(screen, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 10, 10, 1, false));
            });
        }
        onEdt(() -> {
            int[] blank = pictures[0].getRGB(0, 0, pictures[0].getWidth(), pictures[0].getHeight(), null, 0, pictures[0].getWidth());
            assertFalse("shown on the first click", java.util.Arrays.equals(blank,
                    pictures[1].getRGB(0, 0, pictures[1].getWidth(), pictures[1].getHeight(), null, 0, pictures[1].getWidth())));
            assertTrue("hidden on the second", java.util.Arrays.equals(blank,
                    pictures[2].getRGB(0, 0, pictures[2].getWidth(), pictures[2].getHeight(), null, 0, pictures[2].getWidth())));
            assertFalse(show.isDisplayable());
        });
        java.io.File file = new java.io.File(java.nio.file.Files.createTempDirectory("show").toFile(), "hello.eio");
        Program.saveAs(app, file);
        Program.close(app, doc);
        onEdt(() -> app.fileHandler.open(file.getPath(), 0, 1, null));
        onEdt(() -> {
            app.collab.DocumentModel.Slide slide = ((OfficeContext) app.getActionRouterState()).getDocumentModel().getCurrentSlide();
            AnimationEffect effect = slide.getAnimationList().getEffectList().getEffect(0);
            assertEquals(slide.getObject(0).getObjectID(), effect.getObjectId());
            assertEquals("下次单击后隐藏", 4, effect.getAfterMode());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * A WordArt on the slide (Insert > WordArt, 128) gets the effect of the key in the custom animation pane (263 key 0, then
     * Add Effect, 263 with the key); with the effect selected in the pane's list, Effect Options (772) opens.
     */
    private static java.awt.Window effectOptions(AppSystem app, int key) throws Exception {
        addEffect(app, key);
        return effectOptions(app);
    }

    /** With the first effect selected in the custom animation pane's list, Effect Options (772) opens. */
    private static java.awt.Window effectOptions(AppSystem app) throws Exception {
        onEdt(() -> Program.all((java.awt.Container) app.taskPanes.getPane(516).getComponent(), SelectionList.class).get(0)
                .setSelectedIndices(new int[] {0}, false));
        javax.swing.SwingUtilities.invokeLater(() -> app.getActionRouter().dispatch(6, 772, 0, null, 1, 0));
        return Program.window(Class.forName("emo.pg.taskpane.AnimationDialog").asSubclass(java.awt.Window.class));
    }

    /**
     * A WordArt put on the slide (Insert > WordArt, 128) gets the effect of the key in the custom animation pane (263 key 0,
     * then Add Effect, 263 with the key); its preview ends.
     */
    private static void addEffect(AppSystem app, int key) throws Exception {
        Program.insertWordArt(app);
        animate(app, key);
    }

    /** The object selected on the slide gets the effect of the key in the custom animation pane; its preview ends. */
    private static void animate(AppSystem app, int key) throws Exception {
        javax.swing.SwingUtilities.invokeLater(() -> app.getActionRouter().dispatch(6, 263, 0, null, 0, 0));
        for (int i = 0; i < 50 && !(app.taskPanes.getPane(516) != null && app.taskPanes.getPane(516).getComponent().isShowing()); i++) {
            Thread.sleep(100);
        }
        javax.swing.SwingUtilities.invokeLater(() -> app.getActionRouter().dispatch(6, 263, 0, null, key, 0));
        Thread.sleep(500);
        onEdt(() -> { });
        // with 自动预览 on, the new effect is played on the slide; then the slide has its own effects again
        emo.pg.taskpane.CustomAnimationPane pane = (emo.pg.taskpane.CustomAnimationPane) app.taskPanes.getPane(516);
        for (int i = 0; i < 50 && pane.isPreviewing(); i++) {
            Thread.sleep(100);
        }
        assertFalse(pane.isPreviewing());
    }

    /** A press on the drop-down opens its list; the item is clicked and the list closes. */
    private static void choose(ColorChooserButton button, String text) throws Exception {
        onEdt(() -> Program.mouse(button, MouseEvent.MOUSE_PRESSED, button.getWidth() - 5, 5, 1));
        List<MenuButton> items = new java.util.ArrayList<>();
        for (int i = 0; i < 50 && items.isEmpty(); i++) {
            Thread.sleep(100);
            onEdt(() -> {
                for (java.awt.Window window : java.awt.Window.getWindows()) {
                    for (MenuButton item : Program.all(window, MenuButton.class)) {
                        if (item.isShowing() && text.equals(item.getText())) {
                            items.add(item);
                        }
                    }
                }
            });
        }
        assertEquals("the list shows " + text + " once", 1, items.size());
        MenuButton item = items.get(0);
        onEdt(() -> {
            Program.mouse(item, MouseEvent.MOUSE_PRESSED, 5, 5, 1);
            Program.mouse(item, MouseEvent.MOUSE_RELEASED, 5, 5, 1);
        });
        onEdt(() -> assertTrue("the list stays open", !item.isShowing()));
    }
}
