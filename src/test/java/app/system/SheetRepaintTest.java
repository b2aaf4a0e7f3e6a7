package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;

import org.junit.Test;

import app.allocation.TextWizardDialog;
import app.dataimport.ui.ImportDialog;
import app.editor2.SheetView;
import emo.ss1.Sheet;

/** The sheet view shows a change of its sheet's content as soon as it is made. */
public class SheetRepaintTest {

    /**
     * After Data > Import data of a text file, the screen shows the imported text in A1 (the wizard
     * and its dialogs never covered A1, so only the view's own repaint can show it).
     */
    @Test
    public void importedTextShows() throws Exception {
        File file = new File(Files.createTempDirectory("repaint").toFile(), "data.txt");
        Files.write(file.toPath(), "WWWW\t1\nWWWW\t2\n".getBytes(StandardCharsets.UTF_8));
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        Program.command(app, 757);
        JFileChooser chooser = Program.fileChooser();
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        TextWizardDialog wizard = Program.window(TextWizardDialog.class);
        Program.clickLater(wizard, "完成");
        Program.ok(Program.window(ImportDialog.class));
        Program.closed(wizard);
        Thread.sleep(1000);
        Rectangle[] a1 = new Rectangle[1];
        onEdt(() -> {
            assertEquals("WWWW", String.valueOf(sheet.getCellValue(0, 0)));
            SheetView view = (SheetView) app.getCurrentPage();
            Point at = view.getLocationOnScreen();
            a1[0] = view.getCellRect(0, 0);
            a1[0].translate(at.x, at.y);
        });
        BufferedImage screen = new java.awt.Robot().createScreenCapture(a1[0]);
        int dark = 0;
        for (int x = 3; x < screen.getWidth() - 3; x++) {
            for (int y = 3; y < screen.getHeight() - 3; y++) {
                dark += (screen.getRGB(x, y) & 0xff) < 100 ? 1 : 0;
            }
        }
        assertTrue("A1 shows no text on the screen", dark > 10);
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
