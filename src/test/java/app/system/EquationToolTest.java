package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.doors.build.CharDoor;
import app.editor.toolstate.AppLookup;
import app.equation.model.EquationData;
import emo.doors.AppDocument;
import emo.interfaces.graphics.ISolidObject;
import office.dialogs.formula.FormulaDialog;

public class EquationToolTest {

    /** The equation object of the text document (the one Insert > Equation made). */
    private static EquationData equation(AppSystem app) {
        Object[] objects = app.getShapeMediator().getModel().getCurrentObjects();
        return (EquationData) ((ISolidObject) objects[0]).getDataByPointer();
    }

    /** Insert > Equation (103) in a new text document; waits until the window's bars know the equation is edited. */
    private static AppDocument editNewEquation(AppSystem app) throws Exception {
        AppDocument doc = Program.newDocument(app, 2);
        Program.command(app, 103);
        for (int i = 0; i < 50 && app.getAutoShapeManager().selectEquation == -1; i++) {
            Thread.sleep(100);
        }
        return doc;
    }

    /** Job 34: while an equation is edited, the symbol drop-down's dialog (110) puts the chosen symbol into the equation. */
    @Test
    public void symbolGoesIntoEquation() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = editNewEquation(app);
        FormulaDialog dialog = Program.open(app, 110, FormulaDialog.class);
        Program.click(dialog, "+");
        Program.ok(dialog);
        onEdt(() -> {
            assertEquals(1, equation(app).getElements().length);
            assertEquals('+', ((CharDoor) equation(app).getElements()[0]).getChar());
        });
        Program.close(app, doc);
    }

    /** Job 34: the characters typed while the new equation is edited (and selected) go into it, not into the text; so does Backspace. */
    @Test
    public void typedCharactersGoIntoEquation() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = editNewEquation(app);
        onEdt(() -> {
            TextViewTest.type(AppLookup.getActiveView(app), "x+12");
            AppLookup.getActiveView(app).dispatchEvent(new java.awt.event.KeyEvent(AppLookup.getActiveView(app),
                    java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_BACK_SPACE, '\b'));
            assertEquals("x+1", equation(app).getText());
            assertEquals("", AppLookup.getActiveView(app).getText());
        });
        Program.close(app, doc);
    }

    /** Job 34, sheets: Insert > Equation in a new spreadsheet, then x+12 and Backspace typed where the keys are go into the equation. */
    @Test
    public void typedCharactersGoIntoEquationInSheet() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 1);
        Program.command(app, 103);
        for (int i = 0; i < 50 && app.getAutoShapeManager().selectEquation == -1; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            java.awt.Component keys = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            for (char c : "x+12".toCharArray()) {
                keys.dispatchEvent(new java.awt.event.KeyEvent(keys, java.awt.event.KeyEvent.KEY_TYPED, 0, 0, java.awt.event.KeyEvent.VK_UNDEFINED, c));
            }
            keys.dispatchEvent(new java.awt.event.KeyEvent(keys, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_BACK_SPACE, '\b'));
            assertEquals("x+1", ((EquationData) app.getEquationEditor().getObject().getDataByPointer()).getText());
        });
        Program.close(app, doc);
    }
}
