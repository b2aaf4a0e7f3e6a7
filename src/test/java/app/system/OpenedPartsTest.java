package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

/** First-commit dialogs, panes and pop-ups that nothing opened, reached from where their jobs belong (issue 50). */
public class OpenedPartsTest {

    /** Ctrl+F6 in the main window shows the window picker on the window after the active one; letting Ctrl go activates it. */
    @Test
    public void ctrlF6SwitchesWindows() throws Exception {
        AppSystem app = Program.start();
        emo.doors.Document2 sheet = Program.newSheet(app).getDocument();
        emo.doors.Document2 text = Program.textDocument(app, "Hello");
        Component view = (Component) app.getCurrentPage();
        onEdt(() -> view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F6, KeyEvent.CHAR_UNDEFINED)));
        javax.swing.JWindow picker = Program.window(javax.swing.JWindow.class);
        String[] shown = new String[1];
        onEdt(() -> shown[0] = Program.all(picker, app.ui.MnemonicLabel.class).stream().map(l -> l.getText())
                .filter(t -> t != null && t.trim().length() > 0).findFirst().get().trim());
        onEdt(() -> view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED)));
        onEdt(() -> {
            assertTrue(app.getDoorManager().getActiveDocument() != text);
            assertTrue(shown[0].startsWith(app.getDocumentState().activeFrame.getTitleText()));
            assertTrue(!picker.isShowing());
        });
        Program.close(app, text);
        Program.close(app, sheet);
    }
}
