package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

import app.ui.panel.MultiButton;

/** Objects the program makes by their original class names (DialogFactory), reached as the user reaches them. */
public class JoinedDialogsTest {

    /**
     * Task pane 新建 ("emo.system.at"): File > New without an item (command 0) shows it; its new text document
     * button (command 0 with 4096 + kind 1, as File > New's 新建文字处理 item) makes a text document.
     */
    @Test
    public void newDocumentPane() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newSheet(app).getDocument();
        Program.command(app, 0);
        NewDocPanel pane = pane(app, 3, NewDocPanel.class);
        SwingUtilities.invokeLater(() -> Program.all(pane, MultiButton.class).stream()
                .filter(b -> b.getCommand() == 4097).findFirst().get().doClick());
        for (int i = 0; i < 100 && app.getDoorManager().getActiveDocument() == doc; i++) {
            Thread.sleep(100);
        }
        emo.doors.AppDocument[] made = new emo.doors.AppDocument[1];
        onEdt(() -> {
            made[0] = app.getDoorManager().getActiveDocument();
            assertTrue(made[0] != doc && app.getCurrentPage() instanceof app.editor.toolstate.TextDocumentView);
            app.getSessionState().showPanel(3, false);
        });
        Program.close(app, made[0]);
        Program.close(app, doc);
    }

    /**
     * "emo.ss.dialog.format.f": Tools > Options, 编辑, 自定义货币格式 opens the cell format dialog on the options'
     * format helper; OK gives its attributes back to the helper and the options dialog stays open.
     */
    @Test
    public void optionsFormatDialog() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        emo.system.options.OptionsDialog options = Program.open(app, 190, emo.system.options.OptionsDialog.class);
        onEdt(() -> Program.all(options, javax.swing.JTabbedPane.class).get(0).setSelectedIndex(2));
        Program.clickLater(options, "自定义货币格式(Y)...");
        emo.ss.dialog.format.FormatDialog format = Program.window(emo.ss.dialog.format.FormatDialog.class);
        Program.ok(format);
        onEdt(() -> assertTrue(options.isShowing()));
        Program.click(options, "取消");
        Program.closed(options);
        Program.close(app, sheet.getDocument());
    }

    private static <T> T pane(AppSystem app, int id, Class<T> type) throws Exception {
        Object[] found = new Object[1];
        for (int i = 0; i < 50 && !type.isInstance(found[0]); i++) {
            Thread.sleep(100);
            onEdt(() -> found[0] = app.getSessionState().getPanelInfo(id));
        }
        return type.cast(found[0]);
    }
}
