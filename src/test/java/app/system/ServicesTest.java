package app.system;

import static org.junit.Assert.assertEquals;
import static app.system.Program.onEdt;

import org.junit.Test;

import b.l.security.SecurityDialog;
import emo.doors.Document2;

/** The shared services (security, macros, media ...), run from the main window's commands. */
public class ServicesTest {

    /** Job 39: Tools > Security control stores the document's restrictions and its password. */
    @Test
    public void securityStoresRestrictionAndPassword() throws Exception {
        AppSystem app = Program.start();
        Document2 doc = Program.newDocument(app, 2);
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
}
