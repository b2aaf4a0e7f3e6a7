package app.system;

import static org.junit.Assert.assertEquals;
import static app.system.Program.onEdt;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.formula.args.FunctionArgsDialog;
import app.ss.dialog.function.FunctionBrowserDialog;
import app.ui.MenuButton;

import app.editor.keyinput.FormulaBar;
import app.editor2.SheetView;
import emo.ss1.Sheet;

/** The formula bar: it follows the active cell, shows a formula, edits the cell and commits with Enter. */
public class FormulaBarTest {

    /**
     * Back on A1 (=1+2) with the arrow keys the bar shows A1 and its formula; a click at the end of the
     * formula, "*3" typed there and Enter make A1 =1+2*3, computed 7.
     */
    @Test
    public void editsActiveCellsFormula() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        FormulaBar bar = view.getInputBar();
        onEdt(() -> {
            Program.type(view, "=1+2");
            Program.type(view, "7");
            Program.key(view, KeyEvent.VK_UP, 0);
            assertEquals("7", bar.formulaField.getText());
            Program.key(view, KeyEvent.VK_UP, 0);
            assertEquals("A1", bar.editorCombo.getText());
            assertEquals("=1+2", bar.formulaField.getText());
        });
        onEdt(() -> {
            int end = bar.formulaField.getFontMetrics(bar.formulaField.getFont()).stringWidth("=1+2") + 10;
            Program.mouse(bar.formulaField, MouseEvent.MOUSE_PRESSED, end, 5, 1);
            Program.mouse(bar.formulaField, MouseEvent.MOUSE_RELEASED, end, 5, 1);
            for (char c : "*3".toCharArray()) {
                bar.formulaField.dispatchEvent(new KeyEvent(bar.formulaField, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                        KeyEvent.VK_UNDEFINED, c));
            }
            bar.formulaField.dispatchEvent(new KeyEvent(bar.formulaField, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_ENTER, '\n'));
            assertEquals(7.0, ((Number) Program.valueOf(sheet, 0, 0)).doubleValue(), 0);
            assertEquals(1, sheet.getActiveRow());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Escape drops what is typed in a cell: the bar shows the cell's own content again (it kept the dropped text). */
    @Test
    public void escapeShowsCellAgain() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        FormulaBar bar = view.getInputBar();
        onEdt(() -> {
            view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'x'));
            assertEquals("x", bar.formulaField.getText());
            Program.key(view, KeyEvent.VK_ESCAPE, 0);
            assertEquals("", bar.formulaField.getText());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Delete clears the active cell: the bar shows its (empty) content at once (it kept the old text until the cursor
     * moved), and the name box still shows the cell.
     */
    @Test
    public void deleteEmptiesBar() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        FormulaBar bar = view.getInputBar();
        onEdt(() -> {
            Program.type(view, "abc");
            Program.key(view, KeyEvent.VK_UP, 0);
            assertEquals("abc", bar.formulaField.getText());
            Program.key(view, KeyEvent.VK_DELETE, 0);
            assertEquals(null, Program.valueOf(sheet, 0, 0));
            assertEquals("", bar.formulaField.getText());
            // the name box still shows the cell (its list, loaded again, had blanked what it showed)
            assertEquals("A1", Program.all(bar, app.editor.keyinput.NameBox.class).get(0).getEditor().getItem());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The bar's fx button on A3 under 1 and 2, SUM: its arguments dialog fills the first argument with A1:A2, in A1 style. */
    @Test
    public void functionArgumentInA1Style() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> {
            Program.typeColumn(view, "1", "2");
            Program.key(view, KeyEvent.VK_DOWN, 0);
            Program.key(view, KeyEvent.VK_DOWN, 0);
        });
        SwingUtilities.invokeLater(() -> {
            for (MenuButton button : Program.all(app.getHostFrame(), MenuButton.class)) {
                if ("插入函数".equals(button.getToolTipText())) {
                    button.doClick();
                }
            }
        });
        FunctionBrowserDialog browser = Program.window(FunctionBrowserDialog.class);
        onEdt(() -> Program.all(browser, JList.class).get(0).setSelectedValue("SUM", true));
        Program.clickLater(browser, "确定");
        FunctionArgsDialog arguments = Program.window(FunctionArgsDialog.class);
        onEdt(() -> assertEquals("A1:A2", arguments.argFields[0].getText()));
        Program.click(arguments, "取消");
        Program.closed(arguments);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
