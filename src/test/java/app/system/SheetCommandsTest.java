package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.util.Vector;

import javax.swing.JComboBox;

import org.junit.Test;

import app.autofill.DefinedNameManager;
import app.cell.naming.NameDialog;
import app.editor.IWorkbook;
import app.editor2.SheetView;
import app.paste.CellRange;
import app.view.dialog.AddViewDialog;
import app.view.dialog.ViewManagerDialog;
import emo.ss.dialog.format.FormatCellsDialog;
import emo.ss1.Sheet;

/** The spreadsheet's menu commands (jobs 9-24), each in a new spreadsheet made as File > New makes it. */
public class SheetCommandsTest {

    /** The book of the active document (the dialogs' host). */
    private static IWorkbook book(AppSystem app) {
        return app.getDoorManager().getActiveDocument().getWorkbook();
    }

    /** Job 12: Insert > Name > Define names the selected cells. */
    @Test
    public void defineName() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.typeColumn(view, "10", "20"));
        NameDialog dialog = Program.open(app, 107, NameDialog.class);
        onEdt(() -> Program.field(dialog, "电子表格文档中的名称").setText("Prices"));
        Program.ok(dialog);
        DefinedNameManager names = DefinedNameManager.findFor(book(app));
        assertTrue(names.isNameDefined(sheet, "Prices"));
        Vector[] defined = names.getNameVectors(true);
        assertEquals("=工作表1!$A$1:$A$2", defined[1].get(defined[0].indexOf("Prices")));
    }

    /** Job 9: Format > Cells, alignment page: the selected cell is centred. */
    @Test
    public void formatCellsAlignment() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.typeColumn(view, "5"));
        FormatCellsDialog dialog = Program.open(app, 141, FormatCellsDialog.class);
        onEdt(() -> Program.all(dialog, JComboBox.class).get(0).setSelectedIndex(2));
        Program.ok(dialog);
        onEdt(() -> {
            CellRange cell = (CellRange) book(app).getSelectedRanges().get(0);
            assertEquals(2, sheet.getStyleAt(cell.getTopRow(), cell.getLeftCol()).horizontalAlign);
        });
    }

    /**
     * Job 23: View > Custom views > Add refuses an empty name ("输入的名称无效。") and stays open; the name
     * then typed is kept as a view in the book.
     */
    @Test
    public void addCustomView() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        ViewManagerDialog manager = Program.open(app, 83, ViewManagerDialog.class);
        Program.clickLater(manager, "添加");
        AddViewDialog add = Program.window(AddViewDialog.class);
        Program.clickLater(add, "确定");
        MessageDialog refused = Program.window(MessageDialog.class);
        Program.click(refused, "确定");
        Program.closed(refused);
        Thread.sleep(500);
        org.junit.Assert.assertTrue(add.isShowing());
        onEdt(() -> Program.field(add, "名称").setText("Summary"));
        Program.ok(add);
        onEdt(() -> assertEquals("Summary", book(app).getChangeLog(600009).getValue(1, 1)));
    }

    /** Job 23: View > Custom views, Show of a view added on the first sheet makes that sheet active again. */
    @Test
    public void showCustomView() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        ViewManagerDialog manager = Program.open(app, 83, ViewManagerDialog.class);
        Program.clickLater(manager, "添加");
        AddViewDialog add = Program.window(AddViewDialog.class);
        onEdt(() -> Program.field(add, "名称").setText("First"));
        Program.ok(add);
        // the second sheet's tab
        onEdt(() -> ((SheetView) app.getCurrentPage()).switchSheet(1));
        onEdt(() -> assertEquals(1, book(app).getActiveSheet().getIndex()));
        ViewManagerDialog shown = Program.open(app, 83, ViewManagerDialog.class);
        Program.click(shown, "显示");
        Program.closed(shown);
        onEdt(() -> {
            assertEquals(0, book(app).getActiveSheet().getIndex());
            assertEquals(book(app).getActiveSheet(), ((SheetView) app.getCurrentPage()).getSheet());
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Job 23: a view with the auto filter on, added again under its name (替换) after the filter was taken off:
     * 显示 of the view leaves the sheet without a filter.
     */
    @Test
    public void replacedViewKeepsFilterOff() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        SheetView view = (SheetView) app.getCurrentPage();
        onEdt(() -> Program.typeColumn(view, "Num", "5", "1", "9"));
        Program.command(app, 224);
        for (int i = 0; i < 50 && sheet.getFilterInfo() == null; i++) {
            Thread.sleep(100);
        }
        addView(app, "Filtered", false);
        Program.command(app, 224);
        for (int i = 0; i < 50 && sheet.getFilterInfo() != null; i++) {
            Thread.sleep(100);
        }
        addView(app, "Filtered", true);
        ViewManagerDialog shown = Program.open(app, 83, ViewManagerDialog.class);
        Program.click(shown, "显示");
        Program.closed(shown);
        onEdt(() -> assertEquals(null, sheet.getFilterInfo()));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** View > Custom views > 添加 of a view of the name; replace: the name is taken, and 是(Y) replaces its view. */
    private static void addView(AppSystem app, String name, boolean replace) throws Exception {
        ViewManagerDialog manager = Program.open(app, 83, ViewManagerDialog.class);
        Program.clickLater(manager, "添加");
        AddViewDialog add = Program.window(AddViewDialog.class);
        onEdt(() -> Program.field(add, "名称").setText(name));
        if (replace) {
            Program.clickLater(add, "确定");
            Program.click(Program.window(MessageDialog.class), "是(Y)");
        } else {
            Program.ok(add);
        }
        Program.closed(manager);
    }
}
