package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.allocation.TextWizardDialog;
import app.dataimport.ui.ImportDialog;
import app.editor2.SheetView;
import app.lock.ProtectDialog;
import app.spreadsheet.tools.CommentUtil;
import emo.ss1.Sheet;

/** The spreadsheet's jobs 22, 24 and 20, each in a new spreadsheet made as File > New makes it. */
public class ReviewTest {

    /** Job 22: Review > Protect sheet, OK with no password, protects the sheet; its locked cells refuse typing. */
    @Test
    public void protectSheet() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        ProtectDialog dialog = Program.open(app, 683, ProtectDialog.class);
        Program.ok(dialog);
        onEdt(() -> assertTrue(sheet.isProtected()));
        SwingUtilities.invokeLater(() -> Program.type((SheetView) app.getCurrentPage(), "x"));
        // the message that the cell is locked
        Program.click(Program.window(MessageDialog.class), "确定");
        onEdt(() -> assertEquals(null, sheet.getCellValue(0, 0)));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 24: Insert > Comment on the active cell puts a comment on that cell. */
    @Test
    public void insertComment() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        Program.command(app, 114);
        onEdt(() -> { });
        onEdt(() -> assertTrue(CommentUtil.getCommentIndex(sheet, 0, 0) != -1));
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 20: Data > Import data, a text file picked in the chooser, Finish in the text import wizard puts its values in the sheet. */
    @Test
    public void importText() throws Exception {
        File file = new File(Files.createTempDirectory("review").toFile(), "data.txt");
        Files.write(file.toPath(), "name\tqty\napple\t3\n".getBytes(StandardCharsets.UTF_8));
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        importFile(app, file);
        for (int i = 0; i < 50 && sheet.getCellValue(1, 1) == null; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            assertEquals("name", String.valueOf(sheet.getCellValue(0, 0)));
            assertEquals("apple", String.valueOf(sheet.getCellValue(1, 0)));
            assertEquals(3.0, ((Number) sheet.getCellValue(1, 1)).doubleValue(), 0);
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /** Job 20: Data > Import data of a text file longer than 16384 lines puts its last lines in the rows past 16384. */
    @Test
    public void importLongText() throws Exception {
        File file = new File(Files.createTempDirectory("review").toFile(), "long.txt");
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 16390; i++) {
            text.append("line").append(i).append('\n');
        }
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        importFile(app, file);
        for (int i = 0; i < 100 && sheet.getCellValue(16389, 0) == null; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            assertEquals("line16384", String.valueOf(sheet.getCellValue(16383, 0)));
            assertEquals("line16385", String.valueOf(sheet.getCellValue(16384, 0)));
            assertEquals("line16390", String.valueOf(sheet.getCellValue(16389, 0)));
        });
        Program.close(app, app.getDoorManager().getActiveDocument());
    }

    /**
     * Data > Import data (command 757) of the file: picked in the chooser, Finish in the text import wizard, OK in
     * the place dialog; were the sheet too short for the lines, it would ask to crop them: OK, as a user goes on.
     */
    private static void importFile(AppSystem app, File file) throws Exception {
        Program.command(app, 757);
        JFileChooser picker = Program.fileChooser();
        onEdt(() -> {
            picker.setSelectedFile(file);
            picker.approveSelection();
        });
        TextWizardDialog wizard = Program.window(TextWizardDialog.class);
        Program.clickLater(wizard, "完成");
        ImportDialog place = Program.window(ImportDialog.class);
        Program.clickLater(place, "确定");
        for (int i = 0; i < 100 && place.isShowing(); i++) {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof MessageDialog && w.isShowing()) {
                    Program.clickLater(w, "确定");
                    Program.closed(w);
                }
            }
            Thread.sleep(100);
        }
        Program.closed(wizard);
    }
}
