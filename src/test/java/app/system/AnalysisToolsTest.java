package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.event.KeyEvent;

import org.junit.Test;

import app.dataimport.ui.DataSourceEntry;
import app.dataimport.ui.DoorSession;
import app.dataimport.ui.QueryDefinition;
import app.editor2.SheetView;
import app.stats.analysis.VarianceAnalysisDialog;
import app.stats.analysis.VarianceDialog;
import app.table.dbsync.TableDbUpdater;
import emo.ss1.Sheet;

/** The spreadsheet's analysis (19) and import (20) jobs not tested elsewhere (each from its menu command). */
public class AnalysisToolsTest {

    /** Job 19: Tools > Data Analysis, Correlation on two columns, output at D1: the table holds r = 0.5. */
    @Test
    public void correlationWritesTable() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeTable((SheetView) app.getCurrentPage(), new String[][] {{"1", "3"}, {"2", "1"}, {"3", "5"}}));
        VarianceDialog picker = Program.open(app, 659, VarianceDialog.class);
        onEdt(() -> Program.all(picker, app.ui.SearchableList.class).get(0).setSelectedIndex(3));
        Program.clickLater(picker, "确定");
        VarianceAnalysisDialog dialog = Program.window(VarianceAnalysisDialog.class);
        Program.click(dialog, "输出区域");
        onEdt(() -> Program.all(dialog, app.ui.FormulaField.class).get(1).setText("D1"));
        Program.clickLater(dialog, "确定");
        Program.closed(dialog);
        onEdt(() -> {
            // the correlation matrix from D1: labels, then r of column 1 with column 2 at E3
            assertEquals("列 2", Program.valueOf(sheet, 2, 3));
            assertEquals(0.5, ((Number) Program.valueOf(sheet, 2, 4)).doubleValue(), 1e-9);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 19: Tools > Data Analysis, Regression with its X range left empty: a message, and the dialog stays open. */
    @Test
    public void regressionWithoutXRangeStaysOpen() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> Program.typeTable((SheetView) app.getCurrentPage(), new String[][] {{"1", "3"}, {"2", "1"}, {"3", "5"}}));
        VarianceDialog picker = Program.open(app, 659, VarianceDialog.class);
        onEdt(() -> Program.all(picker, app.ui.SearchableList.class).get(0).setSelectedIndex(5));
        Program.clickLater(picker, "确定");
        VarianceAnalysisDialog dialog = Program.window(VarianceAnalysisDialog.class);
        onEdt(() -> {
            Program.all(dialog, app.ui.FormulaField.class).get(0).setText("A1:A3");
            Program.all(dialog, app.ui.FormulaField.class).get(1).setText("");
        });
        Program.clickLater(dialog, "确定");
        MessageDialog refused = Program.window(MessageDialog.class);
        Program.click(refused, "确定");
        Program.closed(refused);
        Thread.sleep(500);
        assertTrue(dialog.isShowing());
        Program.click(dialog, "取消");
        Program.closed(dialog);
        // 取消 goes back to the list of tools
        Program.click(Program.window(VarianceDialog.class), "取消");
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** The number in the cell (a formula's result). */
    private static double number(Sheet sheet, int row, int col) {
        return ((Number) Program.valueOf(sheet, row, col)).doubleValue();
    }

    /**
     * Job 19: Data > Table (data table) with a column input cell: the formula =D1*2 in B1 is computed for
     * the values 1, 2, 3 put in D1, and the results land beside the values, on the screen too.
     */
    @Test
    public void dataTableFillsResults() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeTable((SheetView) app.getCurrentPage(),
                new String[][] {{"", "=D1*2"}, {"1", ""}, {"2", ""}, {"3", ""}}));
        Program.command(app, 233);
        app.allocation.TableOperationDialog dialog = Program.window(app.allocation.TableOperationDialog.class);
        onEdt(() -> Program.all(dialog, app.ui.FormulaField.class).get(1).setText("D1"));
        Program.clickLater(dialog, "确定");
        Program.closed(dialog);
        onEdt(() -> {
            assertEquals(2.0, number(sheet, 1, 1), 0);
            assertEquals(6.0, number(sheet, 3, 1), 0);
        });
        // the screen shows the results
        Thread.sleep(500);
        assertTrue("B4 shows no result on the screen", Program.darkPixelsOnScreen(app, 3, 1) > 5);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 19: Tools > Scenarios, Add a scenario of A1 with the value 5, then Show: A1 holds 5. */
    @Test
    public void scenarioShownSetsCells() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "1"));
        onEdt(() -> Program.key((SheetView) app.getCurrentPage(), KeyEvent.VK_UP, 0));
        Program.command(app, 234);
        app.scheme.SchemeManager manager = Program.window(app.scheme.SchemeManager.class);
        Program.clickLater(manager, "添加");
        app.scheme.SchemeEditDialog edit = Program.window(app.scheme.SchemeEditDialog.class);
        onEdt(() -> {
            java.util.List<javax.swing.JTextField> fields = Program.all(edit, javax.swing.JTextField.class);
            fields.get(0).setText("High");
            fields.get(1).setText("A1");
        });
        Program.clickLater(edit, "确定");
        // the values of the changing cells are asked in a message box
        javax.swing.JOptionPane values = null;
        for (int i = 0; i < 50 && values == null; i++) {
            Thread.sleep(100);
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w.isShowing() && w instanceof javax.swing.JDialog
                        && !Program.all(w, javax.swing.JOptionPane.class).isEmpty()) {
                    values = Program.all(w, javax.swing.JOptionPane.class).get(0);
                }
            }
        }
        javax.swing.JOptionPane box = values;
        onEdt(() -> {
            Program.all(box, javax.swing.JTextField.class).get(0).setText("5");
            box.setValue(javax.swing.JOptionPane.OK_OPTION);
        });
        Program.closed(edit);
        Thread.sleep(300);
        onEdt(() -> Program.all(manager, app.ui.SearchableList.class).get(0).setSelectedIndex(0));
        Program.click(manager, "显示");
        onEdt(() -> assertEquals(5.0, number(sheet, 0, 0), 0));
        Program.click(manager, "关闭");
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Job 19: Tools > Scenarios > Summary of two scenarios (A1 = 10; B1 = 20) with the result C1: the
     * current values' heading sits over their column (D), each scenario's name over its values (S2 in F).
     */
    @Test
    public void scenarioSummaryHeadings() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> Program.typeTable((SheetView) app.getCurrentPage(), new String[][] {{"1", "2", "=A1+B1"}}));
        Program.command(app, 234);
        app.scheme.SchemeManager manager = Program.window(app.scheme.SchemeManager.class);
        onEdt(() -> {
            app.editor.IWorkbook book = sheet.getBook();
            int id = sheet.getSheetId();
            String[] names = {"S1", "S2"};
            for (int s = 0; s < 2; s++) {
                app.link.area.Scheme scheme = new app.link.area.Scheme(book, id, s + 1, names[s]);
                java.util.Vector cells = new java.util.Vector();
                cells.add(new app.link.area.SchemeCell(book, id, 0, s, Double.valueOf(10 * (s + 1))));
                scheme.setCells(cells);
                manager.addScheme(scheme, names[s]);
            }
            manager.refreshState();
        });
        Program.clickLater(manager, "摘要");
        app.scheme.SchemeSummaryDialog summary = Program.window(app.scheme.SchemeSummaryDialog.class);
        onEdt(() -> Program.all(summary, javax.swing.JTextField.class).get(0).setText("C1"));
        Program.clickLater(summary, "确定");
        Program.closed(summary);
        onEdt(() -> {
            Sheet out = sheet.getBook().getSheet("方案摘要");
            assertEquals("当前值:", Program.valueOf(out, 1, 3));
            assertEquals("S2", Program.valueOf(out, 1, 5));
            // row 3 the changing cell A1: its reference in C, the current value in D, S2's in F
            assertEquals(1.0, number(out, 3, 3), 0);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 19: Data > Consolidate, the sum of A1:A2 and B1:B2 to the active cell D1: 11 and 22. */
    @Test
    public void consolidateSumsRanges() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.typeTable(view, new String[][] {{"1", "10"}, {"2", "20"}});
            for (int i = 0; i < 3; i++) {
                Program.key(view, KeyEvent.VK_RIGHT, 0);
            }
        });
        Program.command(app, 236);
        app.consolidate.ConsolidateDialog dialog = Program.window(app.consolidate.ConsolidateDialog.class);
        for (String ref : new String[] {"A1:A2", "B1:B2"}) {
            onEdt(() -> Program.all(dialog, app.ui.FormulaField.class).get(0).setText(ref));
            Program.clickLater(dialog, "添加");
            Thread.sleep(300);
        }
        Program.clickLater(dialog, "确定");
        Program.closed(dialog);
        onEdt(() -> {
            assertEquals(11.0, number(sheet, 0, 3), 0);
            assertEquals(22.0, number(sheet, 1, 3), 0);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Job 20: Data > Import External Data > New Web Query: the page of an HTTP server on loopback is
     * shown, imported to the sheet at A1: the cells of its table land in the sheet, each in its column, also
     * beside a cell that holds a table.
     */
    @Test
    public void webQueryImportsTable() throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        byte[] page = ("<html><body><table><tr><td>Fruit</td><td>Count</td></tr><tr><td>apple</td><td>7</td></tr>"
                + "<tr><td>pear</td><td><table><tr><td>x</td></tr></table></td><td>3</td></tr></table></body></html>").getBytes("UTF-8");
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            AppSystem app = Program.start();
            Sheet sheet = Program.newSheet(app);
            Program.command(app, 767);
            app.dataimport.ui.WebImportDialog dialog = Program.window(app.dataimport.ui.WebImportDialog.class);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/table.html";
            onEdt(() -> Program.all(dialog, app.ui.AutoCompleteComboBox.class).get(0).editorField.setText(url));
            Program.click(dialog, "转到");
            // the page is read in the background: the import waits until 导入 is enabled (the page read) and it is shown;
            // the page's text is read on the event thread, once the reading has ended
            javax.swing.JEditorPane shown = Program.all(dialog, javax.swing.JEditorPane.class).get(0);
            javax.swing.AbstractButton importButton = Program.button(dialog, "导入");
            boolean[] loaded = new boolean[1];
            for (int i = 0; i < 100 && !loaded[0]; i++) {
                Thread.sleep(100);
                onEdt(() -> loaded[0] = importButton.isEnabled() && shown.getText().contains("apple"));
            }
            // the import button acts on a mouse click (as a user clicks it)
            javax.swing.SwingUtilities.invokeLater(() -> {
                importButton.dispatchEvent(new java.awt.event.MouseEvent(importButton, java.awt.event.MouseEvent.MOUSE_CLICKED,
                        System.currentTimeMillis(), 0, 5, 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
            });
            app.dataimport.ui.ImportDataDialog target = Program.window(app.dataimport.ui.ImportDataDialog.class);
            Program.clickLater(target, "确定");
            Program.closed(target);
            Object[] imported = new Object[1];
            for (int i = 0; i < 100 && imported[0] == null; i++) {
                Thread.sleep(100);
                onEdt(() -> imported[0] = Program.valueOf(sheet, 1, 0));
            }
            onEdt(() -> {
                assertEquals("apple", Program.valueOf(sheet, 1, 0));
                assertEquals(7.0, Program.valueOf(sheet, 1, 1));
                // a cell holding a table keeps its column: the cell after it stays in the third column
                assertEquals(3.0, Program.valueOf(sheet, 2, 2));
            });
            Program.close(app, app.getDoorManager().getActiveDocument());
        } finally {
            server.stop(0);
        }
    }

    /** The showing window whose class has the simple name (dialogs of the package that are not public). */
    private static java.awt.Window named(String name) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w.isShowing() && w.getClass().getSimpleName().equals(name)) {
                    Thread.sleep(300);
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError(name + " did not show");
    }

    /**
     * Job 20: Data > Import External Data > New Database Query over JDBC (an H2 database in memory with
     * the user sa, its driver added in the driver manager): a wrong password typed is refused, the
     * right one opens it; the table's columns and row land in the sheet at A1, its INT as a number, and show.
     */
    @Test
    public void databaseQueryImportsRows() throws Exception {
        java.sql.Connection db = java.sql.DriverManager.getConnection("jdbc:h2:mem:fruits;DB_CLOSE_DELAY=-1", "sa", "pw");
        db.createStatement().execute("CREATE TABLE FRUIT(NAME VARCHAR(20), CNT INT)");
        db.createStatement().execute("INSERT INTO FRUIT VALUES('apple', 7)");
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        Program.command(app, 255);
        app.dataimport.ui.DataSourceDialog2 sources = Program.window(app.dataimport.ui.DataSourceDialog2.class);
        Program.clickLater(sources, "添加");
        java.awt.Window source = named("DataSourceDialog3");
        Program.clickLater(source, "管理");
        app.dataimport.ui.DriverManagerDialog drivers = Program.window(app.dataimport.ui.DriverManagerDialog.class);
        Program.clickLater(drivers, "添加");
        java.awt.Window driver = named("DriverConfigDialog");
        onEdt(() -> {
            java.util.List<app.ui.InputField> fields = Program.all(driver, app.ui.InputField.class);
            fields.get(0).setText("H2");
            fields.get(1).setText("org.h2.Driver");
            fields.get(2).setText("jdbc:h2:");
        });
        Program.click(driver, "确定");
        Program.click(drivers, "关闭");
        Program.closed(drivers);
        onEdt(() -> {
            java.util.List<app.ui.InputField> fields = Program.all(source, app.ui.InputField.class);
            fields.get(0).setText("fruits");
            fields.get(2).setText("jdbc:h2:mem:fruits");
        });
        Program.click(source, "确定");
        onEdt(() -> Program.all(sources, app.ui.SearchableList.class).get(0).setSelectedIndex(0));
        app.export.wizard.LoginPanel login = Program.all(sources, app.export.wizard.LoginPanel.class).get(0);
        for (String password : new String[] {"wrong", "pw"}) {
            onEdt(() -> {
                Program.field(login, "用户名").setText("sa");
                Program.field(login, "密码").setText(password);
            });
            Program.clickLater(sources, "确定");
            if (password.equals("wrong")) {
                // refused: its message shows, then the dialog is there again for another login
                java.awt.Window refused = named("JDialog");
                onEdt(() -> assertEquals("错误", ((javax.swing.JDialog) refused).getTitle()));
                Program.clickLater(refused, Program.all(refused, javax.swing.JButton.class).get(0).getText());
                Program.window(app.dataimport.ui.DataSourceDialog2.class);
            }
        }
        java.awt.Window query = named("QueryColumnDialog");
        onEdt(() -> {
            javax.swing.JList tables = Program.all(query, javax.swing.JList.class).get(0);
            for (int i = 0; i < tables.getModel().getSize(); i++) {
                if (String.valueOf(tables.getModel().getElementAt(i)).endsWith(".FRUIT")) {
                    tables.setSelectedIndex(i);
                }
            }
        });
        onEdt(() -> {
            javax.swing.JList columns = Program.all(query, javax.swing.JList.class).get(1);
            columns.setSelectionInterval(0, columns.getModel().getSize() - 1);
        });
        Program.clickLater(query, "确定");
        java.awt.Window target = named("ImportDialog");
        Program.clickLater(target, "确定");
        Program.closed(target);
        onEdt(() -> {
            assertEquals("NAME", Program.valueOf(sheet, 0, 0));
            assertEquals("apple", Program.valueOf(sheet, 1, 0));
            assertEquals(7.0, Program.valueOf(sheet, 1, 1));
        });
        // the screen shows the rows
        Thread.sleep(500);
        assertTrue("A2 shows no row on the screen", Program.darkPixelsOnScreen(app, 1, 0) > 5);
        assertTrue("B2 shows no number on the screen", Program.darkPixelsOnScreen(app, 1, 1) > 5);
        Program.close(app, app.getDoorManager().getActiveDocument());
        db.close();
    }

    /**
     * Job 20: a JDBC query's range (H2 in memory, made as the import dialog makes it) whose second row
     * is edited (flag 3) may be written back to its table (command 766); the same query read only may not.
     */
    @Test
    public void editedQueryRangeCanUpdate() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        DataSourceEntry source = new DataSourceEntry();
        source.setDriverClass("org.h2.Driver");
        source.setUrl("jdbc:h2:mem:stock");
        source.setUser("sa");
        source.setPassword("pw");
        QueryDefinition query = new QueryDefinition("stock", source, "SELECT 1", null);
        DoorSession range = new DoorSession(sheet.getWorkbook(), query, null);
        range.setColumnNames(new String[] {"NAME", "CNT"});
        range.setColumnFlags(new int[] {0, 3});
        assertTrue(TableDbUpdater.create(range).canUpdate());
        query.setReadOnly(true);
        assertFalse(TableDbUpdater.create(range).canUpdate());
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
