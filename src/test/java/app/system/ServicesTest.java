package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import org.junit.Test;

import b.l.security.SecurityDialog;
import emo.doors.AppDocument;

/** The shared services (security, macros, media ...), run from the main window's commands. */
public class ServicesTest {

    /** Job 39: Tools > Security control stores the document's restrictions and its password. */
    @Test
    public void securityStoresRestrictionAndPassword() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        SecurityDialog dialog = Program.open(app, 763, SecurityDialog.class);
        onEdt(() -> {
            Program.button(dialog, "禁止打印").doClick();
            Program.field(dialog, "密码").setText("secret");
            Program.field(dialog, "确认密码").setText("secret");
        });
        Program.ok(dialog);
        onEdt(() -> {
            // the restrictions are kept for the text the document shows (its active change log)
            int entry = ((emo.doors.ChangeLog) app.queryState(15, null)).getIndex();
            assertEquals(2, app.getLayoutHelper().getSecurityFlags(doc, entry) & 2);
            assertEquals("secret", doc.getSecurity().getPassword());
        });
        Program.close(app, doc);
    }

    /**
     * File > 发送 in Microsoft Office format: a copy of the text document is saved as a Word file (the program's own
     * save) and, the machine having no mail program, the user is told it was not sent.
     */
    @Test
    public void sendSavesCopyInChosenFormat() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.textDocument(app, "Hello");
        // asked each time (as on a first start)
        onEdt(() -> app.getLayoutHelper().setSendFormat(5));
        MenuBarTest.clickPath(app, "\u6587\u4ef6/\u53d1\u9001...");
        app.dialog.ExportFormatDialog dialog = Program.window(app.dialog.ExportFormatDialog.class);
        Program.click(dialog, "\u5168\u90e8 Microsoft Office");
        Program.clickLater(dialog, "\u786e\u5b9a");
        MessageDialog message = Program.window(MessageDialog.class);
        StringBuilder said = new StringBuilder();
        onEdt(() -> Program.all(message, javax.swing.text.JTextComponent.class).forEach(t -> said.append(t.getText())));
        Program.ok(message);
        assertEquals("\u65e0\u6cd5\u542f\u52a8\u90ae\u4ef6\u7a0b\u5e8f\uff0c\u6587\u6863\u672a\u80fd\u53d1\u9001\u3002", said.toString());
        String[] copy = emo.system.action.DocumentFileHandler.getLastFiles();
        // a Word file (a zip package)
        assertTrue(copy[0].endsWith(".docx"));
        assertTrue(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(copy[0])), "ISO-8859-1").startsWith("PK"));
        Program.close(app, doc);
    }
}
