/*
 * Sets passwords and a digital signature the way a user does from the main window, then checks
 * what ends up in the saved file. One test types the open and modify passwords on the 安全性 tab of
 * Options, answers two confirm prompts, saves the sheet, and checks that the file is encrypted and
 * keeps the modify password. The other test signs with a new certificate, reopens the file, and
 * checks the signature both as saved and after one character of the text is changed. Modal dialogs
 * are opened with later clicks and waited for, so the test thread is never blocked by them.
 */
package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.cert.model.CertEntry;
import app.dialog.PasswordDialog;
import app.dialog3.DocumentFile;
import app.editor2.SheetView;
import app.savedialog.SaveAsDialog;
import emo.doors.AppDocument;
import emo.system.options.OptionsDialog;

/** Job 39: passwords and signatures as the user sets them from the main window. */
public class PasswordSignTest {

    /**
     * Tools > Options (190), tab 安全性: the passwords to open and to modify are typed, each typed again
     * in the confirm dialog; the document is then saved encrypted with its password to modify.
     */
    @Test
    public void passwordsSetInOptions() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        // "hello" is sheet content that must not appear in plain text once the file is encrypted.
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "hello"));
        AppDocument doc = app.getDoorManager().getActiveDocument();
        OptionsDialog options = Program.open(app, 190, OptionsDialog.class);
        onEdt(() -> {
            // Index 11 of the first tabbed pane selects the 安全性 tab.
            Program.all(options, JTabbedPane.class).get(0).setSelectedIndex(11);
            Program.field(options, "打开权限密码").setText("open1");
            Program.field(options, "修改权限密码").setText("edit1");
        });
        // The click is sent later because 确定 opens modal confirm dialogs, and a direct click would
        // block the test thread until they close.
        Program.clickLater(options, "确定");
        for (String password : new String[] {"open1", "edit1"}) {
            PasswordDialog confirm = Program.window(PasswordDialog.class);
            onEdt(() -> Program.all(confirm, javax.swing.JPasswordField.class).get(0).setText(password));
            Program.click(confirm, "确定");
            // After the open password is confirmed, the prompt's title ends with 修改权限密码, so the
            // modify password is asked for next.
            if (password.equals("open1")) {
                onEdt(() -> assertTrue(confirm.getTitle().endsWith("修改权限密码")));
            } else {
                // Only the second confirmation closes the prompt.
                Program.closed(confirm);
            }
        }
        Program.closed(options);
        onEdt(() -> {
            assertEquals("open1", doc.getProperties().getOpenPassword());
            assertEquals("edit1", doc.getProperties().getEditPassword());
        });
        File file = new File(Files.createTempDirectory("secret").toFile(), "options.eio");
        Program.command(app, 6);
        Program.saveIn(Program.window(SaveAsDialog.class), file);
        // Saving finishes in the background, so the loop polls for up to 5 s (50 × 100 ms) until
        // the file has bytes.
        for (int i = 0; i < 50 && file.length() == 0; i++) {
            Thread.sleep(100);
        }
        byte[] saved = Files.readAllBytes(file.toPath());
        // ISO-8859-1 maps each byte to exactly one char, so startsWith compares the file's leading
        // bytes with the marker.
        assertTrue(new String(saved, StandardCharsets.ISO_8859_1).startsWith(DocumentFile.ENCRYPTED));
        // Decrypting with the open password gives data in which edit1 is checked as the modify
        // password.
        assertTrue(DocumentFile.isModifyPassword(DocumentFile.decrypt(saved, "open1"), "edit1"));
        assertFalse(new String(saved, StandardCharsets.ISO_8859_1).contains("hello"));
        Program.close(app, doc);
    }

    /**
     * Digital signature (175) with a new self-made certificate: the signed document is saved with its
     * signature; File > Open gives it back verified, and a changed file's signature does not verify.
     */
    @Test
    public void signatureKeptAfterSaveAndOpen() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "hello"));
        AppDocument doc = app.getDoorManager().getActiveDocument();
        File target = new File(Files.createTempDirectory("sign").toFile(), "signed.eio");
        // Signs the document and saves it to target.
        Program.signWithNewCertificate(app, target);
        Program.close(app, doc);
        Program.command(app, 1);
        JFileChooser open = Program.fileChooser();
        // Choosing the file is queued on the EDT, so the test can poll while the chooser's
        // approval opens the document.
        SwingUtilities.invokeLater(() -> {
            open.setSelectedFile(target);
            open.approveSelection();
        });
        AppDocument[] opened = new AppDocument[1];
        // Waits up to 10 s for an active document that is not the closed one and whose title
        // contains "signed".
        for (int i = 0; i < 100 && (opened[0] == null || opened[0] == doc || !opened[0].getTitle().contains("signed")); i++) {
            Thread.sleep(100);
            onEdt(() -> opened[0] = app.getDoorManager().getActiveDocument());
        }
        byte[] saved = Files.readAllBytes(target.toPath());
        String text = new String(saved, StandardCharsets.UTF_8);
        onEdt(() -> {
            CertEntry signature = (CertEntry) opened[0].getSignatures().get(0);
            assertEquals("Tester", signature.getSignerName());
            assertEquals("Review", signature.getPurpose());
            assertFalse(signature.isInvalid());
            // Changing one character of the saved text must leave the reread signature invalid.
            AppDocument changed = DocumentFile.read(app, text.replace("hello", "hellp").getBytes(StandardCharsets.UTF_8));
            assertTrue(((CertEntry) changed.getSignatures().get(0)).isInvalid());
        });
        Program.close(app, opened[0]);
    }
}
