package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

import app.dialog.macrosecurity.MacroSecurityDialog;
import app.editor2.SheetView;
import app.macro.desktop.AppContext;
import app.macro.dialog.MacroChooserDialog;
import app.macro.dialog.RecordDialog;
import app.ui.TextLabel;
import emo.doors.AppDocument;
import emo.ss1.Sheet;

/** Job 40: running a recorded macro from Tools > Macro > Macros, and the macro security level that refuses it. */
public class MacroRunTest {

    /** Record Macro (188) with the name, typing "hello" and 42 into A1 and A2, 188 again; then the two cells are cleared. */
    private static void recordTyping(AppSystem app, Sheet sheet, String name) throws Exception {
        SheetView view = (SheetView) app.getCurrentPage();
        RecordDialog record = Program.open(app, 188, RecordDialog.class);
        onEdt(() -> Program.field(record, "宏名").setText(name));
        Program.ok(record);
        onEdt(() -> Program.typeColumn(view, "hello", "42"));
        Program.command(app, 188);
        onEdt(() -> {
            ((emo.ss1.Workbook) sheet.getWorkbook()).clearRange(0, 0, 2, 1);
            assertNull(sheet.getCellValue(0, 0));
        });
    }

    /** Tools > Macro > Macros (187): the macro recorded last is chosen; Run. */
    private static void run(AppSystem app, String name) throws Exception {
        MacroChooserDialog macros = Program.open(app, 187, MacroChooserDialog.class);
        onEdt(() -> assertEquals("RecordMacros." + name, Program.field(macros, "宏名称").getText()));
        Program.click(macros, "运行");
        Program.closed(macros);
    }

    /** The recorded typing runs again on the cleared cells: they hold what was typed. */
    @Test
    public void recordedMacroRuns() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        AppDocument doc = app.getDoorManager().getActiveDocument();
        recordTyping(app, sheet, "Fill8");
        run(app, "Fill8");
        for (int i = 0; i < 50 && sheet.getCellValue(1, 0) == null; i++) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            assertEquals("hello", sheet.getCellValue(0, 0));
            assertEquals(42.0, ((Number) Program.valueOf(sheet, 1, 0)).doubleValue(), 0);
        });
        Program.close(app, doc);
    }

    /** At the high security level (Tools > Macro > Security, 758) Run says so and the macro changes nothing. */
    @Test
    public void macroRefusedAtHighSecurity() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        AppDocument doc = app.getDoorManager().getActiveDocument();
        recordTyping(app, sheet, "Refused8");
        MacroSecurityDialog security = Program.open(app, 758, MacroSecurityDialog.class);
        Program.click(security, "高");
        Program.ok(security);
        try {
            run(app, "Refused8");
            MessageDialog refusal = Program.window(MessageDialog.class);
            onEdt(() -> assertTrue(Program.all(refusal, TextLabel.class).get(0).getText().contains("安全级别为高")));
            Program.ok(refusal);
            onEdt(() -> {
                assertNull(sheet.getCellValue(0, 0));
                assertNull(sheet.getCellValue(1, 0));
            });
        } finally {
            onEdt(() -> app.getLayoutHelper().setMacroSecurityLevel(0));
        }
        Program.close(app, doc);
    }

    /** Opens the file as File > Open does (later: the open may ask about its macros) and gives the message it shows. */
    private static MessageDialog openAsking(AppSystem app, File file) throws Exception {
        SwingUtilities.invokeLater(() -> app.fileHandler.open(file.getPath(), 0, 1, null));
        return Program.window(MessageDialog.class);
    }

    /**
     * A document saved with a recorded macro keeps it; opened at the high level its macros are
     * disabled (with a message), at the medium level the user is asked and 使用宏 loads them.
     */
    @Test
    public void macrosOfOpenedDocumentFollowSecurity() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        recordTyping(app, sheet, "Kept8");
        File target = new File(Files.createTempDirectory("macros").toFile(), "kept.eio");
        Program.saveAs(app, target);
        Program.close(app, app.getDoorManager().getActiveDocument());
        try {
            onEdt(() -> app.getLayoutHelper().setMacroSecurityLevel(2));
            Program.ok(openAsking(app, target));
            onEdt(() -> assertNull(AppContext.getDocumentModel().findMacro(app.getDoorManager().getActiveDocument(), "RecordMacros")));
            Program.close(app, app.getDoorManager().getActiveDocument());
            onEdt(() -> app.getLayoutHelper().setMacroSecurityLevel(1));
            MessageDialog ask = openAsking(app, target);
            Program.click(ask, "使用宏");
            Program.closed(ask);
            for (int i = 0; i < 50 && !target.getName().startsWith(app.getDoorManager().getActiveDocument().getName()); i++) {
                Thread.sleep(100);
            }
            onEdt(() -> assertEquals("input(0, 0, \"hello\")\ninput(1, 0, \"42\")",
                    AppContext.getDocumentModel().findMacro(app.getDoorManager().getActiveDocument(), "RecordMacros").getCode("Kept8")));
        } finally {
            onEdt(() -> app.getLayoutHelper().setMacroSecurityLevel(0));
        }
        Program.close(app, app.getDoorManager().getActiveDocument());
    }
}
