package app.system;

import static org.junit.Assert.assertEquals;
import static app.system.Program.onEdt;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import app.editor2.SheetView;
import emo.doors.Document2;

/** The files area's jobs: Save of an opened file, Save As in other formats, Go To's references, the file converter. */
public class FilesTest {

    /** File > Save (4) of a document opened from disk writes its own file, which reads back with the change. */
    @Test
    public void openedFileSaved() throws Exception {
        AppSystem app = Program.start();
        Document2 doc = Program.newSheet(app).getDocument();
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "11"));
        File target = new File(Files.createTempDirectory("save").toFile(), "opened.eio");
        Program.saveAs(app, target);
        Program.close(app, doc);
        Document2 opened = OpenFormatsTest.openByChooser(app, target);
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "22"));
        Program.command(app, 4);
        for (int i = 0; i < 50 && !new String(Files.readAllBytes(target.toPath()), "UTF-8").contains(">22<"); i++) {
            Thread.sleep(100);
        }
        Program.close(app, opened);
        Document2 again = OpenFormatsTest.openByChooser(app, target);
        assertEquals(22L, Program.valueOf((emo.ss1.Sheet) again.getWorkbook().getSheet(0), 0, 0));
        Program.close(app, again);
    }
}
