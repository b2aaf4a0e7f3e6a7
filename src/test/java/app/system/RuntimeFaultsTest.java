package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.actions.CellFormatActions;
import app.autofill.AutoFillManager;
import app.core.dialog.sort.AutoFillDialog;
import app.dnd2.OfficeContext;
import app.editor2.SheetView;
import app.equation.model.EquationData;
import app.solid.image.font.FontListSource;
import app.ui.InputField;
import app.ui.fonteditor.FontPropertyEditor;
import app.ui.scroll.GridDragHandler;
import emo.interfaces.graphics.ISolidObject;
import emo.ss1.Sheet;
import emo.system.options.OptionsDialog;

/** Runtime faults met by other jobs: each from where the user reaches it to the document model. */
public class RuntimeFaultsTest {

    /** Insert > Equation (103) in a new presentation puts an equation object on the slide. */
    @Test
    public void equationInPresentation() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        Program.command(app, 103);
        for (int i = 0; i < 50 && app.getAutoShapeManager().selectEquation == -1; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            ISolidObject[] selected = app.getShapeMediator().getSelectedObjects();
            assertTrue(selected != null && selected.length == 1 && selected[0].getDataByPointer() instanceof EquationData);
        });
        Program.close(app, doc);
    }

    /** AutoSum under two numbers puts =SUM over them into the cell editor it opens (the input state's); Enter enters it. */
    @Test
    public void autoSumFillsCellEditor() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> {
            Program.type(view, "1");
            Program.type(view, "2");
        });
        // what the sheet's command 106 item 0 (AutoSum) runs; no menu or button of this tree carries it
        onEdt(() -> app.selectionCache.applyFunction("SUM"));
        onEdt(() -> Program.key(view, KeyEvent.VK_ENTER, 0));
        onEdt(() -> assertEquals(3L, Program.valueOf(sheet, 2, 0)));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The wrap text command of the cells (CellCommands.toggleWrap) makes the selected cell wrap its text. */
    @Test
    public void wrapTextCommandWraps() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> new CellFormatActions(view).setWrapText());
        onEdt(() -> assertTrue(sheet.getStyleAt(0, 0).wrapText));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** A list added in Tools > Options > 自定义列表 is offered as a custom order in the sort dialog. */
    @Test
    public void sortOffersCustomList() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        Program.command(app, 190);
        OptionsDialog options = Program.window(OptionsDialog.class);
        onEdt(() -> {
            JTabbedPane tabs = Program.all(options, JTabbedPane.class).get(0);
            tabs.setSelectedIndex(tabs.indexOfTab("自定义列表"));
        });
        onEdt(() -> Program.field(options, "列表项").setText("东区\n西区"));
        Program.click(options, "添加");
        Program.click(options, "确定");
        Program.closed(options);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.typeColumn(view, "西区", "东区"));
        // the sort command with its dialog (223, as PivotMenuActions runs it for options 298/8478/8260)
        SwingUtilities.invokeLater(() -> AutoFillManager.fillOnce(view));
        AutoFillDialog dialog = Program.window(AutoFillDialog.class);
        List<Object> orders = new ArrayList<>();
        onEdt(() -> {
            List<JComboBox> boxes = Program.all(dialog, JComboBox.class);
            JComboBox order = boxes.get(boxes.size() - 1);
            for (int i = 0; i < order.getItemCount(); i++) {
                orders.add(order.getItemAt(i));
            }
        });
        Program.click(dialog, "取消");
        Program.closed(dialog);
        assertTrue(orders.toString(), orders.contains("东区, 西区, "));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The font editor's panel, asked for before any font was set, opens with the first family in its family field. */
    @Test
    public void fontEditorWithoutFontShowsFirstFamily() throws Exception {
        Program.start();
        onEdt(() -> {
            java.awt.Container panel = (java.awt.Container) new FontPropertyEditor().getCustomEditor();
            assertEquals(FontListSource.getFontNames()[0], Program.all(panel, InputField.class).get(0).getText());
        });
    }

    /** The notes pane's handler, built while the presentation's window is in the simple view, takes drag state changes. */
    @Test
    public void simpleViewNotesTakeDragState() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 3);
        onEdt(() -> {
            OfficeContext context = (OfficeContext) app.getActionRouterState();
            context.setSimpleView(true);
            GridDragHandler notes = new GridDragHandler(context.getDocumentModel());
            context.setSimpleView(false);
            context.setDragState(1);
            context.setDragState(0);
            notes.release();
        });
        Program.close(app, doc);
    }
}
