package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

import app.editor.toolstate.AppLookup;
import app.editor2.SheetView;
import app.sheet.util.EmbedHelper;
import app.doors.undo.ActionRecord;
import app.ui.ThemeManager;
import emo.doors.AppDocument;

/** What every job relies on: menu commands after a mode switch, typing marks a text changed, sheet steps go on the undo list. */
public class CommandStatesTest {

    /** After a text document was made and closed, back in the spreadsheet File > Open (1) can be chosen again. */
    @Test
    public void commandsEnabledAfterModeSwitch() throws Exception {
        AppSystem app = Program.start();
        AppDocument text = Program.newDocument(app, 2);
        AppDocument sheet = Program.newDocument(app, 1);
        Program.close(app, text);
        // the states follow on the refresher's timer
        Thread.sleep(500);
        onEdt(() -> assertTrue(app.systemConfig.getAction(1).isEnabled()));
        Program.close(app, sheet);
    }

    /** The router's disableItem turns a command off (File > Open, 1, in a spreadsheet) and enableItem turns it on again. */
    @Test
    public void disableAndEnableItem() throws Exception {
        AppSystem app = Program.start();
        AppDocument sheet = Program.newDocument(app, 1);
        onEdt(() -> {
            app.getActionRouter().disableItem(1);
            assertFalse(app.systemConfig.getAction(1).isEnabled());
            app.getActionRouter().enableItem(1);
            assertTrue(app.systemConfig.getAction(1).isEnabled());
        });
        Program.close(app, sheet);
    }

    /** A broadcast collecting answers of a type (the plug-ins' providers on, bit 0x10) keeps each provider's answer, the second's too. */
    @Test
    public void broadcastCollectsEveryAnswer() throws Exception {
        AppSystem app = Program.start();
        StateRefresher router = app.getActionRouter();
        int flags = ThemeManager.refreshCount;
        Object providers = router.holder4;
        ApplicationInfoProvider answer = (id, arg) -> "value";
        try {
            ThemeManager.refreshCount |= 0x10;
            router.holder4 = new ApplicationInfoProvider[] { answer, answer };
            Object[] values = (Object[]) router.broadcast(1, 0, String.class, 0);
            assertEquals("value", values[0]);
            assertEquals("value", values[1]);
        } finally {
            ThemeManager.refreshCount = flags;
            router.holder4 = providers;
        }
    }

    /** A text document's tool-state controller updating a command's states while no text view is active (null) throws nothing. */
    @Test
    public void commandStateWithoutView() throws Exception {
        AppSystem app = Program.start();
        onEdt(() -> new app.dragdrop.ToolbarStateController(app).updateCommandState(1, null, null));
    }

    /** Typing into a text document marks it changed (so closing it or Exit asks to save it). */
    @Test
    public void typingMarksTextChanged() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        onEdt(() -> {
            Component view = (Component) AppLookup.getActiveView(app);
            view.requestFocusInWindow();
            view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'a'));
        });
        onEdt(() -> assertTrue(AppLookup.getActiveView(app).getText().startsWith("a")));
        onEdt(() -> assertTrue(doc.getFlag(1) != 0));
        Program.close(app, doc);
    }

    /**
     * Fill > Down (28): its step goes on the undo list (the fill reads it back as the last step; when it was not
     * recorded, the last step was another action's, such as a chart's, and the fill failed on it).
     */
    @Test
    public void fillIsRecordedForUndo() throws Exception {
        AppSystem app = Program.start();
        emo.ss1.Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.type(view, "7");
            Program.key(view, KeyEvent.VK_UP, 0);
            Program.key(view, KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
        });
        // the command states follow the selection on a timer
        Thread.sleep(500);
        Object[] typed = new Object[1];
        onEdt(() -> typed[0] = EmbedHelper.resolveUndoManager(app).getLastEdit());
        Program.command(app, 28);
        onEdt(() -> {
            assertEquals("7", String.valueOf(Program.valueOf(sheet, 1, 0)));
            Object fill = EmbedHelper.resolveUndoManager(app).getLastEdit();
            assertTrue(fill instanceof ActionRecord && fill != typed[0]);
        });
        Program.close(app, sheet.getDocument());
    }
}
