package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import app.editor2.SheetView;
import emo.doors.Document2;

/** Files of the other formats the program writes or reads, opened through File > Open. */
public class OpenFormatsTest {

    /** Opens the file as File > Open (command 1) does, through its chooser; gives the document opened. */
    private static Document2 openByChooser(AppSystem app, File file) throws Exception {
        Program.command(app, 1);
        javax.swing.JFileChooser open = Program.fileChooser();
        onEdt(() -> {
            open.setSelectedFile(file);
            open.approveSelection();
        });
        Document2[] opened = new Document2[1];
        for (int i = 0; i < 100 && (opened[0] == null || !file.getPath().equals(opened[0].getPath())); i++) {
            Thread.sleep(100);
            onEdt(() -> opened[0] = app.getDoorManager().getActiveDocument());
        }
        assertEquals(file.getPath(), opened[0].getPath());
        return opened[0];
    }

    /** Job 44: a spreadsheet saved with Save As as .uos (the dialog's UOF 2.0 type) opens with its values. */
    @Test
    public void uosRoundTrip() throws Exception {
        AppSystem app = Program.start();
        Document2 doc = Program.newSheet(app).getDocument();
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "hello", "42"));
        File target = new File(Files.createTempDirectory("uos").toFile(), "book.uos");
        Program.saveAs(app, target);
        assertTrue(new String(Files.readAllBytes(target.toPath()), "UTF-8").contains("vnd.uof.spreadsheet"));
        Program.close(app, doc);
        Document2 opened = openByChooser(app, target);
        onEdt(() -> {
            assertEquals("hello", opened.getWorkbook().getSheet(0).getCellValue(0, 0));
            assertEquals(42.0, ((Number) opened.getWorkbook().getSheet(0).getCellValue(1, 0)).doubleValue(), 0);
        });
        Program.close(app, opened);
    }
}
