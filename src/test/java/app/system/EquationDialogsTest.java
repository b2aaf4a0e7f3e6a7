package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.bond.util.AttrHelper;
import app.doors.build.DoorCommand;
import app.equation.model.EquationData;
import app.font.dialog.FormatDialog;
import emo.doors.AppDocument;
import emo.interfaces.graphics.ISolidObject;

public class EquationDialogsTest {

    /**
     * Insert > Equation (103) in a new document of the kind, then Format > Font (138) while the equation is
     * edited with the size 20: the equation's character format takes it.
     */
    private static void fontSizeGoesToEquation(int kind) throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, kind);
        Program.command(app, 103);
        for (int i = 0; i < 50 && app.getAutoShapeManager().selectEquation == -1; i++) {
            Thread.sleep(100);
        }
        FormatDialog dialog = Program.open(app, 138, FormatDialog.class);
        onEdt(() -> Program.field(dialog, "字号").setText("20"));
        Program.ok(dialog);
        onEdt(() -> {
            ISolidObject object = app.getShapeMediator().getSelectedObjects()[0];
            EquationData equation = (EquationData) object.getDataByPointer();
            assertEquals(20, equation.getAttributes().getAttribute(javax.swing.text.StyleConstants.FontSize));
        });
        Program.close(app, doc);
    }

    /** Format > 公式 > 大小设置... (546) while a new equation is edited: FontSizeDialog's full size goes to its characters. */
    @Test
    public void sizeSettingsGoToEquation() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        Program.command(app, 103);
        for (int i = 0; i < 50 && app.getAutoShapeManager().selectEquation == -1; i++) {
            Thread.sleep(100);
        }
        app.bond.ui.FontSizeDialog dialog = Program.open(app, 546, app.bond.ui.FontSizeDialog.class);
        onEdt(() -> Program.field(dialog, "全长").setText("20"));
        Program.ok(dialog);
        onEdt(() -> {
            EquationData equation = (EquationData) app.getShapeMediator().getSelectedObjects()[0].getDataByPointer();
            assertEquals(20, equation.getAttributes().getAttribute(javax.swing.text.StyleConstants.FontSize));
            assertEquals(20000, app.getEquationEditor().getSettings().getFontSizes()[0]);
        });
        Program.close(app, doc);
    }

    /**
     * Format > 公式 > 样式... (546, item 1) opens the default styles (默认公式样式): 文字 made bold there, OK, and
     * Insert > Equation: the new equation's characters are drawn bold.
     */
    @Test
    public void defaultStyleGoesToNewEquation() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        javax.swing.SwingUtilities.invokeLater(() -> ((app.ui.CommandAction) app.systemConfig.getAction(546)).perform(-1, -1, null, null, 1, 0));
        app.bond.ui.FormulaStyleDialog dialog = Program.window(app.bond.ui.FormulaStyleDialog.class);
        onEdt(() -> Program.all(dialog, app.ui.IconCheckBox.class).get(0).doClick());
        Program.ok(dialog);
        Program.command(app, 103);
        for (int i = 0; i < 50 && app.getEquationEditor().getObject() == null; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> assertTrue(javax.swing.text.StyleConstants.isBold(
                ((EquationData) app.getEquationEditor().getObject().getDataByPointer()).getAttributes())));
        Program.close(app, doc);
    }

    /**
     * Format > 公式 > 大小设置... (546) with 应用到新公式 while an equation is edited, then Insert > Equation again:
     * the new equation is drawn at the full size set.
     */
    @Test
    public void sizeSettingsGoToNewEquation() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        Program.command(app, 103);
        for (int i = 0; i < 50 && app.getAutoShapeManager().selectEquation == -1; i++) {
            Thread.sleep(100);
        }
        app.bond.ui.FontSizeDialog dialog = Program.open(app, 546, app.bond.ui.FontSizeDialog.class);
        onEdt(() -> {
            Program.field(dialog, "全长").setText("20");
            assertEquals(true, Program.button(dialog, "应用到新公式").isSelected());
        });
        Program.ok(dialog);
        ISolidObject[] first = new ISolidObject[1];
        onEdt(() -> first[0] = app.getShapeMediator().getSelectedObjects()[0]);
        Program.command(app, 103);
        for (int i = 0; i < 50 && app.getShapeMediator().getModel().getCurrentObjects().length < 2; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            ISolidObject second = app.getEquationEditor().getObject();
            assertTrue(second != first[0]);
            assertEquals(20, ((EquationData) second.getDataByPointer()).getAttributes().getAttribute(javax.swing.text.StyleConstants.FontSize));
        });
        Program.close(app, doc);
    }

    /**
     * 插入 > 公式模板 (545, kinds 0, 1, 2) while a new equation is edited: 括号类型 with the square pair, 矩阵设置 with
     * 3 columns and a top mark go into the equation, as the pair's characters, a 2 x 3 matrix and a top mark element.
     */
    @Test
    public void templatesGoIntoEquation() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        Program.command(app, 103);
        for (int i = 0; i < 50 && app.getEquationEditor().getObject() == null; i++) {
            Thread.sleep(100);
        }
        app.ui.CommandAction template = (app.ui.CommandAction) app.systemConfig.getAction(545);
        javax.swing.SwingUtilities.invokeLater(() -> template.perform(-1, -1, null, null, 0, 0));
        app.dialog5.BracketTypeDialog brackets = Program.window(app.dialog5.BracketTypeDialog.class);
        onEdt(() -> Program.all(brackets, app.ui.RadioIconButton.class).get(1).doClick());
        Program.ok(brackets);
        javax.swing.SwingUtilities.invokeLater(() -> template.perform(-1, -1, null, null, 1, 0));
        app.bond.ui.MatrixSettingsDialog matrix = Program.window(app.bond.ui.MatrixSettingsDialog.class);
        onEdt(() -> Program.field(matrix, "列数").setText("3"));
        Program.ok(matrix);
        javax.swing.SwingUtilities.invokeLater(() -> template.perform(-1, -1, null, null, 2, 0));
        Program.ok(Program.window(app.bond.ui.MarkTypeDialog.class));
        onEdt(() -> {
            EquationData equation = (EquationData) app.getEquationEditor().getObject().getDataByPointer();
            assertEquals("[]", equation.getText());
            DoorCommand[] made = { (DoorCommand) equation.getElements()[2],
                    (DoorCommand) equation.getElements()[3] };
            assertEquals(14, made[0].getType());
            assertEquals(2, AttrHelper.getInt(made[0], -88));
            assertEquals(3, AttrHelper.getInt(made[0], -87));
            assertEquals(6, made[0].getSegments().length);
            assertEquals(12, made[1].getType());
            assertEquals(11, AttrHelper.getAttr(made[1], -94));
        });
        Program.close(app, doc);
    }

    /** Job 34, text documents: the font dialog of the equation being edited (SheetCommandHandler). */
    @Test
    public void fontDialogFormatsEquationInText() throws Exception {
        fontSizeGoesToEquation(2);
    }

    /** Job 34, presentations: the same through the slides' handler (ShapeActions). */
    @Test
    public void fontDialogFormatsEquationInSlides() throws Exception {
        fontSizeGoesToEquation(3);
    }

    /**
     * 插入 > 公式模板 (545, kind 0) while a new equation is edited: in 括号类型's grid of six columns the Down key
     * from the square pair steps straight down to the left square bracket alone, which goes into the equation.
     */
    @Test
    public void downKeyPicksBracketBelow() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        Program.command(app, 103);
        for (int i = 0; i < 50 && app.getEquationEditor().getObject() == null; i++) {
            Thread.sleep(100);
        }
        app.ui.CommandAction template = (app.ui.CommandAction) app.systemConfig.getAction(545);
        javax.swing.SwingUtilities.invokeLater(() -> template.perform(-1, -1, null, null, 0, 0));
        app.dialog5.BracketTypeDialog brackets = Program.window(app.dialog5.BracketTypeDialog.class);
        onEdt(() -> {
            app.ui.RadioIconButton square = Program.all(brackets, app.ui.RadioIconButton.class).get(1);
            square.doClick();
            square.dispatchEvent(new java.awt.event.KeyEvent(square, java.awt.event.KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    java.awt.event.KeyEvent.VK_DOWN, java.awt.event.KeyEvent.CHAR_UNDEFINED));
        });
        Program.ok(brackets);
        onEdt(() -> assertEquals("[", ((EquationData) app.getEquationEditor().getObject().getDataByPointer()).getText()));
        Program.close(app, doc);
    }
}
