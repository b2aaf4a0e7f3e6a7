package app.system;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import app.cert.CertChooserDialog;
import app.cert.CertificateCreateDialog;
import app.cert.SignDialog;
import app.editor.toolstate.AppLookup;
import app.editor2.SheetView;
import app.pdf.text.PdfTextExtractor;
import app.savedialog.SaveAsDialog;
import app.table.dialog.InsertTableDialog;

/**
 * The running program for the tests: ControlSystem's main is started once for all test classes of the
 * run (under Xvfb where there is no display), as a user starts it.
 */
final class Program {

    private static AppSystem app;

    /**
     * The command handlers the program loads by name (StateRefresher.childKey and the applications'
     * childKey; the UOF processor factory): named here so that the test compile (javac -sourcepath from
     * ControlSystem) builds them.
     */
    static final Class<?>[] HANDLERS = {
        emo.system.action.FileCommandHandler.class,
        emo.system.action.ShapeMenuHandler.class,
        emo.system.action.WindowMenuHandler.class,
        emo.system.action.OnlineMenuHandler.class,
        app.command.EditActionHandler.class,
        app.command.TableMenuActions.class,
        app.dnd2.ToolbarState.class,
        app.editor.actions.ShapeCommandHandler.class,
        app.dragdrop.ToolbarStateController.class,
        app.chart.action.PivotMenuActions.class,
        app.chart.action.PrintCommandHandler.class,
        app.chart.action.DocumentCommandHandler.class,
        app.command.DocumentCommandHandler.class,
        app.chart.action.ViewCommandHandler.class,
        app.sheet.menu.SheetActionMenu.class,
        app.command.FormatActionHandler.class,
        app.command.ShapeMenuActions.class,
        app.command.DocumentActions.class,
        app.chart.action.SheetActionHandler.class,
        emo.system.action.DocumentFileHandler.class,
        app.editor.actions.EditorActions.class,
        emo.system.action.ToolbarCommandHandler.class,
        app.editor.actions.EditActions.class,
        app.chart.action.ChartMenuHandler.class,
        app.chart.action.FormatCommandHandler.class,
        app.chart.action.FormatMenuHandler.class,
        app.chart.action.TableEditMenu.class,
        app.command.SheetCommandHandler.class,
        app.command.TableCommandHandler.class,
        app.command.TableFormatHandler.class,
        app.editor.actions.AnimationActionHandler.class,
        app.editor.actions.FormatActions.class,
        app.editor.actions.ShapeActions.class,
        app.editor.actions.TextToolActions.class,
        app.editor.actions.ViewActions.class,
        emo.system.action.AutoShapeCommands.class,
        emo.system.action.HelpCommands.class,
        emo.system.action.ShapeMenuHandler2.class,
        emo.system.action.TextFormatHandler.class,
        emo.system.action.ToolMenuHandler.class,
        emo.fc.uof.DefaultProcessorFactory.class,
    };

    private Program() {
    }

    /** Starts the program (once) and waits until its main frame shows a spreadsheet. */
    static synchronized AppSystem start() throws Exception {
        if (app == null) {
            // a user data folder of the run's own, so that nothing an earlier run left (such as the
            // documents to recover after it ended without Exit) changes the start
            System.setProperty("eio.userdata", java.nio.file.Files.createTempDirectory("eio-user").toString());
            new Thread(() -> ControlSystem.main(new String[0])).start();
            for (int i = 0; i < 600 && app == null; i++) {
                AppSystem started = AppSystem.getInstance(null);
                if (started != null && started.getHostFrame() != null && started.getHostFrame().isShowing()
                        && started.getCurrentPage() instanceof SheetView) {
                    app = started;
                } else {
                    Thread.sleep(100);
                }
            }
            if (app == null) {
                throw new AssertionError("the main frame did not show a spreadsheet");
            }
        }
        return app;
    }

    /**
     * Makes a new document as File > New does: the New dialog (command 0 with selector -1), its item
     * (1 spreadsheet, 2 text document, 3 presentation) and OK; gives the new active document.
     */
    static emo.doors.AppDocument newDocument(AppSystem app, int item) throws Exception {
        Object before = app.getDoorManager().getActiveDocument();
        SwingUtilities.invokeLater(() -> app.getActionRouter().dispatch(0, 0, 1, null, -1, 0));
        emo.file.io.newbook.NewDialog dialog = window(emo.file.io.newbook.NewDialog.class);
        onEdt(() -> {
            all(dialog, emo.file.io.newbook.IconListPanel.class).get(0).selectItem(item);
            dialog.defaultButton.doClick();
        });
        for (int i = 0; i < 100 && app.getDoorManager().getActiveDocument() == before; i++) {
            Thread.sleep(100);
        }
        closed(dialog);
        keysPlaced();
        return app.getDoorManager().getActiveDocument();
    }

    /**
     * Waits for the new document's focus tick (half a second after its activation), which places the keys, as a
     * user sees before going on: a dialog opened before it would lose them to the document, an edit its keys.
     */
    static void keysPlaced() throws InterruptedException {
        for (int i = 0; i < 40 && DocumentWindow.focusTimer != null; i++) {
            Thread.sleep(100);
        }
    }

    /** Insert > WordArt (128) with the text Hello, OK. */
    static void insertWordArt(AppSystem app) throws Exception {
        command(app, 128);
        emo.graphics.wordart.WordArtTextDialog dialog = window(emo.graphics.wordart.WordArtTextDialog.class);
        onEdt(() -> all(dialog, app.ui.TextLabel.class).get(0).setText("Hello"));
        ok(dialog);
    }

    /** A new text document with a table of two rows of two cells (Table > Insert Table). */
    static emo.doors.AppDocument documentWithTable(AppSystem app) throws Exception {
        emo.doors.AppDocument doc = newDocument(app, 2);
        command(app, 191);
        InsertTableDialog insert = window(InsertTableDialog.class);
        onEdt(() -> {
            field(insert, "列数").setText("2");
            field(insert, "行数").setText("2");
        });
        click(insert, "确定");
        closed(insert);
        return doc;
    }

    /** A new text document holding the text (inserted at its start, the caret after it). */
    static emo.doors.AppDocument textDocument(AppSystem app, String text) throws Exception {
        emo.doors.AppDocument doc = newDocument(app, 2);
        onEdt(() -> AppLookup.getActiveView(app).insertText(text, 0, 0, null));
        return doc;
    }

    /** Makes a new spreadsheet as File > New does in the spreadsheet; gives its first sheet. */
    static emo.ss1.Sheet newSheet(AppSystem app) throws Exception {
        emo.ss1.Sheet[] sheet = new emo.ss1.Sheet[1];
        onEdt(() -> {
            app.fileHandler.newOrOpen(false);
            sheet[0] = (emo.ss1.Sheet) app.getDoorManager().getActiveDocument().getWorkbook().getSheet(0);
        });
        keysPlaced();
        return sheet[0];
    }

    /** Closes the document without saving (as its window's close does when the user declines to save). */
    static void close(AppSystem app, emo.doors.AppDocument doc) throws Exception {
        onEdt(() -> app.getDocumentState().closeDocument(doc, false, false));
    }

    /** Types the text into the view as key strokes, then Enter. */
    static void type(SheetView view, String text) {
        long time = System.currentTimeMillis();
        view.requestFocusInWindow();
        for (char c : text.toCharArray()) {
            view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_TYPED, time, 0, KeyEvent.VK_UNDEFINED, c));
        }
        view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, time, 0, KeyEvent.VK_ENTER, '\n'));
    }

    /** The computed value of a cell (a formula cell holds it in its formula value). */
    static Object valueOf(emo.ss1.Sheet sheet, int row, int col) {
        Object value = sheet.getCellValue(row, col);
        return value instanceof emo.ss1.attr.ObjectValue ? ((emo.ss1.attr.ObjectValue) value).getRawValue() : value;
    }

    /** The style of the active cell (the top left of the selection). */
    static app.solid.image.CellStyle activeStyle(AppSystem app, emo.ss1.Sheet sheet) {
        app.paste.CellRange cell = (app.paste.CellRange) app.getDoorManager().getActiveDocument().getWorkbook().getSelectedRanges().get(0);
        return sheet.getStyleAt(cell.getTopRow(), cell.getLeftCol());
    }

    /** Presses the key (with the modifiers) in the view, as a user does. */
    static void key(SheetView view, int code, int modifiers) {
        view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code,
                KeyEvent.CHAR_UNDEFINED));
    }

    /** Types the texts down a column from the active cell, then goes back up to the first and selects them all. */
    static void typeColumn(SheetView view, String... texts) {
        for (String text : texts) {
            type(view, text);
        }
        for (String text : texts) {
            key(view, KeyEvent.VK_UP, 0);
        }
        for (int i = 1; i < texts.length; i++) {
            key(view, KeyEvent.VK_DOWN, java.awt.event.InputEvent.SHIFT_DOWN_MASK);
        }
    }

    /** Types the rows from the active cell (cells of a row across, then the next row) and selects them all. */
    static void typeTable(SheetView view, String[][] rows) {
        for (int c = 0; c < rows[0].length; c++) {
            String[] column = new String[rows.length];
            for (int r = 0; r < rows.length; r++) {
                column[r] = rows[r][c];
            }
            for (String text : column) {
                type(view, text);
            }
            for (int r = 0; r < rows.length; r++) {
                key(view, KeyEvent.VK_UP, 0);
            }
            if (c < rows[0].length - 1) {
                key(view, KeyEvent.VK_RIGHT, 0);
            }
        }
        for (int c = 1; c < rows[0].length; c++) {
            key(view, KeyEvent.VK_LEFT, 0);
        }
        for (int r = 1; r < rows.length; r++) {
            key(view, KeyEvent.VK_DOWN, java.awt.event.InputEvent.SHIFT_DOWN_MASK);
        }
        for (int c = 1; c < rows[0].length; c++) {
            key(view, KeyEvent.VK_RIGHT, java.awt.event.InputEvent.SHIFT_DOWN_MASK);
        }
    }

    /**
     * Runs the command as its menu item does (the action MenuHandler gives for the item's command id),
     * later on the event thread, since a command may open a modal dialog.
     */
    static void command(AppSystem app, int actionId) {
        SwingUtilities.invokeLater(() -> app.systemConfig.getAction(actionId).actionPerformed(null));
    }

    /** Runs the command as its menu item does and gives the dialog of the class it opens. */
    static <T extends Window> T open(AppSystem app, int actionId, Class<T> type) throws InterruptedException {
        command(app, actionId);
        return window(type);
    }

    /**
     * Waits for a showing window of the given class and gives it once it has settled, as a user acts on
     * it (activated, if it can be; a dialog takes over the key handling 180 ms after it is built; one opened
     * from it before that does not show).
     */
    static <T extends Window> T window(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    // a dialog fills its fields when it is activated
                    for (int j = 0; j < 20 && window.isFocusableWindow() && !window.isActive(); j++) {
                        Thread.sleep(100);
                    }
                    Thread.sleep(300);
                    return type.cast(window);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError(type.getName() + " did not show");
    }

    interface Step {
        void run() throws Exception;
    }

    /** Runs the step on the event thread, passing on what it throws. */
    static void onEdt(Step step) throws Exception {
        Exception[] failure = new Exception[1];
        Error[] error = new Error[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                failure[0] = e;
            } catch (Error e) {
                error[0] = e;
            }
        });
        if (failure[0] != null) throw failure[0];
        if (error[0] != null) throw error[0];
    }

    /** The components of the class in the container, in the order a user tabs through them. */
    static <T extends Component> List<T> all(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /** The button whose text starts with the given text. */
    static AbstractButton button(Container container, String text) {
        for (AbstractButton button : all(container, AbstractButton.class)) {
            if (button.getText() != null && button.getText().trim().startsWith(text)) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The text field that follows the label whose text starts with the given text. */
    static JTextComponent field(Container container, String label) {
        boolean seen = false;
        for (Component c : all(container, Component.class)) {
            if (c instanceof JLabel && ((JLabel) c).getText() != null && ((JLabel) c).getText().startsWith(label)) {
                seen = true;
            } else if (seen && c instanceof JTextComponent) {
                return (JTextComponent) c;
            }
        }
        throw new AssertionError("no field after " + label);
    }

    /** Clicks the button of the window whose text starts with the given text (as a user does). */
    static void click(Container window, String text) throws Exception {
        onEdt(() -> button(window, text).doClick());
    }

    /** Clicks the button later on the event thread (it may open a modal dialog, which blocks its click). */
    static void clickLater(Container window, String text) {
        SwingUtilities.invokeLater(() -> button(window, text).doClick());
    }

    /** Waits for a message box (a showing window holding a JOptionPane, as a click run later opens it) and gives its option pane. */
    static javax.swing.JOptionPane message() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && !all(window, javax.swing.JOptionPane.class).isEmpty()) {
                    return all(window, javax.swing.JOptionPane.class).get(0);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no message showed");
    }

    /** Clicks OK (确定) and waits until the dialog has closed. */
    static void ok(Window dialog) throws Exception {
        click(dialog, "确定");
        closed(dialog);
    }

    /** Waits until the window has closed. */
    static void closed(Window window) throws InterruptedException {
        for (int i = 0; i < 100 && window.isShowing(); i++) {
            Thread.sleep(100);
        }
        if (window.isShowing()) {
            throw new AssertionError(window.getClass().getName() + " did not close");
        }
    }

    /** Saves through the Save As dialog into the file (its folder first, then its name), as a user types them. */
    static void saveIn(app.savedialog.SaveAsDialog save, java.io.File target) throws Exception {
        onEdt(() -> field(save, "文件名").setText(target.getParent()));
        click(save, save.defaultButton.getText());
        onEdt(() -> field(save, "文件名").setText(target.getName()));
        SwingUtilities.invokeLater(() -> save.defaultButton.doClick());
        closed(save);
    }

    /** Saves the active document with File > Save As under the file's name (its extension picks the type). */
    static void saveAs(AppSystem app, java.io.File target) throws Exception {
        saveIn(open(app, 6, app.savedialog.SaveAsDialog.class), target);
        written(target);
    }

    /** Waits for the save (on the event thread after the dialog closes) to write the file; gives it. */
    static java.io.File written(java.io.File file) throws Exception {
        onEdt(() -> { });
        for (int i = 0; i < 50 && file.length() == 0; i++) {
            Thread.sleep(100);
        }
        return file;
    }

    /** File > Export as PDF (656) of the active document to a new file; gives the file once written (progress closed). */
    static java.io.File exportPdf(AppSystem app) throws Exception {
        java.io.File target = new java.io.File(java.nio.file.Files.createTempDirectory("pdf").toFile(), "hello.pdf");
        app.encoding.ui.PdfOptionsDialog options = open(app, 656, app.encoding.ui.PdfOptionsDialog.class);
        onEdt(() -> {
            // the file offered is named after the document
            String name = app.getDoorManager().getActiveDocument().getName();
            org.junit.Assert.assertEquals(name.replaceFirst("(.)\\.[^.]*$", "$1") + ".pdf",
                    new java.io.File(all(options, app.ui.InputField.class).get(0).getText()).getName());
            all(options, app.ui.InputField.class).get(0).setText(target.getPath());
        });
        clickLater(options, "确定");
        // the export runs on its own thread; its progress window offers 关闭 when done
        app.encoding.ui.PdfExportProgressDialog progress = window(app.encoding.ui.PdfExportProgressDialog.class);
        for (int i = 0; i < 50 && !(target.exists() && new String(java.nio.file.Files.readAllBytes(target.toPath()),
                "ISO-8859-1").endsWith("%%EOF\n")); i++) {
            Thread.sleep(100);
        }
        click(progress, "关闭");
        return target;
    }

    /**
     * The text of the PDF as the README's extractor writes it (a marker before each page), beside the PDF; waited for
     * (the extractor writes on its own thread) until it holds the last text looked for.
     */
    static String extracted(java.io.File pdf, String last) throws Exception {
        java.io.File txt = new java.io.File(pdf.getPath().replaceFirst("\\.pdf$", ".txt"));
        PdfTextExtractor.main(new String[] {pdf.getPath(), txt.getPath()});
        String extracted = "";
        for (int i = 0; i < 50 && !extracted.contains(last); i++) {
            Thread.sleep(100);
            extracted = txt.exists() ? new String(java.nio.file.Files.readAllBytes(txt.toPath()), java.nio.charset.StandardCharsets.UTF_8) : "";
        }
        return extracted;
    }

    /** A new sheet with a chart of three numbers put on it by the chart wizard, the chart selected (as a click selects it). */
    static emo.chart.control.ChartControl selectedChart(AppSystem app) throws Exception {
        emo.ss1.Sheet sheet = newSheet(app);
        onEdt(() -> typeColumn((SheetView) app.getCurrentPage(), "1", "2", "3"));
        command(app, 120);
        emo.chart.dialog.wizard.ChartWizardDialog wizard = window(emo.chart.dialog.wizard.ChartWizardDialog.class);
        click(wizard, "完成(F)");
        closed(wizard);
        emo.chart.control.ChartControl[] chart = new emo.chart.control.ChartControl[1];
        onEdt(() -> {
            emo.interfaces.graphics.ISolidObject object = ((app.comment.CellExtension) sheet.getShapeLayer()).getCurrentObjects()[0];
            ((SheetView) app.getCurrentPage()).getEditorView().select(object, false);
            chart[0] = ((app.sheet.cellvalue.ChartContent) object.getDataByPointer()).getChart();
        });
        return chart[0];
    }

    /** The chart menu's item of command 792 for the part (its group index), as the menu button passes it. */
    static void chartCommand(AppSystem app, int part) {
        SwingUtilities.invokeLater(() -> ((app.ui.CommandAction) app.systemConfig.getAction(792)).perform(-1, -1, null, null, part, 0));
    }

    /** The program's file dialog an open command shows (FileChooser's: FileChooserDialog in its open mode), once settled. */
    static app.dialog4.FileChooserDialog openDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof app.dialog4.FileChooserDialog && !(window instanceof app.savedialog.SaveAsDialog) && window.isShowing()) {
                    return window(app.dialog4.FileChooserDialog.class);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no file dialog showed");
    }

    /**
     * The file dialog an open command shows, chosen through as a JFileChooser: setSelectedFile types the
     * file's path into its name field (文件名), approveSelection clicks its approve button (打开).
     */
    static javax.swing.JFileChooser fileChooser() throws InterruptedException {
        app.dialog4.FileChooserDialog dialog = openDialog();
        return new javax.swing.JFileChooser() {
            @Override
            public void setSelectedFile(java.io.File file) {
                super.setSelectedFile(file);
                if (file != null) {
                    dialog.getFileNameField().getEditor().setItem(file.getPath());
                }
            }

            @Override
            public void approveSelection() {
                dialog.defaultButton.doClick();
            }
        };
    }

    /**
     * Digital signature (command 175, argument 4) of the active document, purpose "Review", with a new
     * self-made certificate "Tester" (its copy elsewhere declined); the new document is saved to the file as it is signed.
     */
    static void signWithNewCertificate(AppSystem app, java.io.File target) throws Exception {
        SwingUtilities.invokeLater(() -> app.getActionRouter().dispatch(4, 175, 0, null, 4, 0));
        SignDialog sign = window(SignDialog.class);
        onEdt(() -> field(sign, "签署此文档的目的").setText("Review"));
        clickLater(sign, "添加");
        CertChooserDialog chooser = window(CertChooserDialog.class);
        clickLater(chooser, "新建证书");
        CertificateCreateDialog create = window(CertificateCreateDialog.class);
        onEdt(() -> {
            field(create, "您的证书名称").setText("Tester");
            field(create, "请输入证书密码").setText("secret1");
            field(create, "请再次输入证书密码").setText("secret1");
        });
        clickLater(create, "新建");
        clickLater(window(MessageDialog.class), "是(Y)");
        SaveAsDialog copy = window(SaveAsDialog.class);
        click(copy, "取消");
        closed(copy);
        ok(chooser);
        clickLater(sign, "签名");
        clickLater(window(MessageDialog.class), "是(Y)");
        saveIn(window(SaveAsDialog.class), target);
        closed(sign);
    }

    /** A mouse event of the first button (id: MouseEvent.MOUSE_PRESSED, ...) at x, y of the component, as a user's hand gives it. */
    static void mouse(java.awt.Component target, int id, int x, int y, int clickCount) {
        int down = id == java.awt.event.MouseEvent.MOUSE_PRESSED || id == java.awt.event.MouseEvent.MOUSE_DRAGGED
                ? java.awt.event.InputEvent.BUTTON1_DOWN_MASK : 0;
        target.dispatchEvent(new java.awt.event.MouseEvent(target, id, System.currentTimeMillis(), down, x, y, clickCount, false,
                id == java.awt.event.MouseEvent.MOUSE_DRAGGED ? java.awt.event.MouseEvent.NOBUTTON : java.awt.event.MouseEvent.BUTTON1));
    }

    /** The dark pixels of the cell (row, col) of the active view as the screen shows it (text drawn in it gives some). */
    static int darkPixelsOnScreen(AppSystem app, int row, int col) throws Exception {
        java.awt.Rectangle[] cell = new java.awt.Rectangle[1];
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            java.awt.Point at = view.getLocationOnScreen();
            cell[0] = view.getCellRect(row, col);
            cell[0].translate(at.x, at.y);
        });
        java.awt.image.BufferedImage screen = new java.awt.Robot().createScreenCapture(cell[0]);
        int dark = 0;
        for (int x = 3; x < screen.getWidth() - 3; x++) {
            for (int y = 3; y < screen.getHeight() - 3; y++) {
                dark += (screen.getRGB(x, y) & 0xff) < 100 ? 1 : 0;
            }
        }
        return dark;
    }
}
