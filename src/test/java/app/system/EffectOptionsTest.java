package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import org.junit.Test;

import app.dnd2.AppContext2;
import app.presentation.model.effect.AnimationEffect;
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
        emo.doors.Document2 doc = Program.newDocument(app, 3);
        Program.command(app, 128);
        emo.graphics.wordart.WordArtTextDialog wordArt = Program.window(emo.graphics.wordart.WordArtTextDialog.class);
        onEdt(() -> Program.all(wordArt, app.ui.TextLabel.class).get(0).setText("Hello"));
        Program.ok(wordArt);
        javax.swing.SwingUtilities.invokeLater(() -> app.getActionRouter().dispatch(6, 263, 0, null, 0, 0));
        for (int i = 0; i < 50 && !(app.taskPanes.getPane(516) != null && app.taskPanes.getPane(516).getComponent().isShowing()); i++) {
            Thread.sleep(100);
        }
        javax.swing.SwingUtilities.invokeLater(() -> app.getActionRouter().dispatch(6, 263, 0, null, 103, 0));
        Thread.sleep(500);
        onEdt(() -> Program.all((java.awt.Container) app.taskPanes.getPane(516).getComponent(), SelectionList.class).get(0)
                .setSelectedIndices(new int[] {0}, false));
        javax.swing.SwingUtilities.invokeLater(() -> app.getActionRouter().dispatch(6, 772, 0, null, 1, 0));
        java.awt.Window dialog = Program.window(Class.forName("emo.pg.taskpane.AnimationDialog").asSubclass(java.awt.Window.class));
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
            AnimationEffect effect = ((AppContext2) app.getActionRouterState()).getDocumentModel().getCurrentSlide().getAnimationList()
                    .getEffectList().getEffect(0);
            assertEquals("from the left", 1, effect.getDirection());
            assertEquals("applause", "/b/y/i/a/applause.wav", effect.getSound());
            assertEquals("after the previous", 2, effect.getStartType());
            assertEquals(1.5f, effect.getStartTime(), 0.001f);
            assertEquals("slow", 1, effect.getSpeed());
        });
        Program.close(app, doc);
    }
}
