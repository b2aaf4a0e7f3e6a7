package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;



import org.junit.Test;

import app.data.security.core.PasswordChecker;
import app.dialog.PasswordDialog;
import app.protect.dialog.DocumentProtectDialog;
import app.dragdrop.DropValidator;
import app.editor.toolstate.AppLookup;

/** The official-document jobs of a text document (protection) and pictures, run from the main window's commands. */
public class OfficeDocsTest {

    /** Job 30: Tools > Protect (DocumentProtectDialog) locks the whole text document with the typed password: typing changes nothing. */
    @Test
    public void documentIsProtected() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        DocumentProtectDialog dialog = Program.open(app, 182, DocumentProtectDialog.class);
        onEdt(() -> {
            Program.button(dialog, "锁定文档").doClick();
            Program.field(dialog, "密码").setText("secret");
        });
        Program.clickLater(dialog, "确定");
        PasswordDialog confirm = Program.window(PasswordDialog.class);
        onEdt(() -> Program.field(confirm, "请再次输入").setText("secret"));
        Program.clickLater(confirm, "确定");
        Program.closed(dialog);
        Thread.sleep(500);
        onEdt(() -> {
            app.base.text.model.CalcContext text = AppLookup.getActiveView(app).getContext();
            assertEquals(3, DropValidator.getProtectionType(text));
            assertTrue(PasswordChecker.forOwner(text).matches("secret"));
            // typing no longer changes the text
            TextViewTest.type(AppLookup.getActiveView(app), "x\n");
            assertEquals("", AppLookup.getActiveView(app).getText());
        });
        Program.close(app, doc);
    }

    /** 是 to "文档受保护，是否直接保存？" (Tools > Protect again) asks the password: a wrong one keeps the protection, the right one lifts it. */
    @Test
    public void unprotectingAsksThePassword() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        onEdt(() -> DropValidator.applyProtection(AppLookup.getActiveView(app), 3, "pw1", null, null));
        for (String password : new String[] {"bad", "pw1"}) {
            Program.command(app, 182);
            Program.click(Program.window(MessageDialog.class), "是(Y)");
            app.protect.dialog.PasswordDialog ask = Program.window(app.protect.dialog.PasswordDialog.class);
            onEdt(() -> Program.field(ask, "密码").setText(password));
            Program.clickLater(ask, "确定");
            if (password.equals("bad")) {
                Program.click(Program.window(MessageDialog.class), "确定");
                Program.click(ask, "取消");
            }
            Program.closed(ask);
            int type = password.equals("bad") ? 3 : 0;
            onEdt(() -> assertEquals(type, DropValidator.getProtectionType(AppLookup.getActiveView(app).getContext())));
        }
        Program.close(app, doc);
    }

    /** Job 38: Insert > Picture > From file puts the PNG picked in the file dialog into the spreadsheet. */
    @Test
    public void pictureIsInserted() throws Exception {
        java.io.File file = new java.io.File(java.nio.file.Files.createTempDirectory("pictures").toFile(), "dot.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 1);
        Program.command(app, 125);
        javax.swing.JFileChooser picker = Program.fileChooser();
        onEdt(() -> {
            picker.setSelectedFile(file);
            picker.approveSelection();
        });
        Thread.sleep(1000);
        onEdt(() -> {
            // the picture goes into the active cell (A1 of the new sheet)
            emo.ss1.Sheet sheet = (emo.ss1.Sheet) doc.getWorkbook().getSheet(0);
            assertTrue(sheet.getCellAt(0, 0) instanceof app.solid.image.SolidPictureContent);
        });
        Program.close(app, doc);
    }
}
