package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;

import app.docinfo.PropertiesDialog;
import app.dialog3.RecoveryCache;
import emo.doors.AppDocument;

/**
 * Job 4: File > Properties as the install's licence allows it: this install is a trial of 30 days from its first
 * start (install/Config), during which the properties are edited and saved; after it they are read-only.
 */
public class PropertiesTrialTest {

    /** Types the title into the summary tab of File > Properties (16) and confirms; gives whether the field took it. */
    private static boolean typeTitle(AppSystem app, String title) throws Exception {
        PropertiesDialog dialog = Program.open(app, 16, PropertiesDialog.class);
        boolean[] editable = new boolean[1];
        onEdt(() -> {
            Program.all(dialog, javax.swing.JTabbedPane.class).get(0).setSelectedIndex(1);
            javax.swing.text.JTextComponent field = Program.field(dialog, "标题");
            editable[0] = field.isEditable();
            field.setText(title);
        });
        Program.ok(dialog);
        return editable[0];
    }

    /** During the trial (the run's first start began it) a title typed in the summary tab is written to the document. */
    @Test
    public void savedDuringTrial() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        assertTrue(typeTitle(app, "Report"));
        onEdt(() -> assertEquals("Report", doc.getProperty(600001, 1, 8)));
        Program.close(app, doc);
    }

    /** Adds the property in the custom tab of File > Properties (16) and confirms; gives the property's value in the document. */
    private static Object addCustom(AppSystem app, AppDocument doc, String name, String value) throws Exception {
        PropertiesDialog dialog = Program.open(app, 16, PropertiesDialog.class);
        onEdt(() -> {
            javax.swing.JTabbedPane tabs = Program.all(dialog, javax.swing.JTabbedPane.class).get(0);
            tabs.setSelectedIndex(tabs.indexOfTab("自定义"));
            Program.field(dialog, "名称").setText(name);
            Program.field(dialog, "取值").setText(value);
        });
        Program.click(dialog, "添加");
        Program.ok(dialog);
        Object[] kept = new Object[1];
        onEdt(() -> kept[0] = ((emo.doors.DoorsDocument) doc).getCustomProperty(name + ".value"));
        return kept[0];
    }

    /** The custom tab of a new text document's properties, and of one saved (.eio) and opened again, keeps a property added there. */
    @Test
    public void customPropertyOfTextDocument() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        assertEquals("Walker", addCustom(app, doc, "Owner", "Walker"));
        File target = new File(Files.createTempDirectory("custom").toFile(), "custom.eio");
        Program.saveAs(app, target);
        Program.close(app, doc);
        AppDocument opened = OpenFormatsTest.openByChooser(app, target);
        assertEquals("Reader", addCustom(app, opened, "Owner", "Reader"));
        Program.close(app, opened);
    }

    /** Once the trial's days have passed (its first start 40 days ago), the fields are read-only and OK saves nothing. */
    @Test
    public void readOnlyAfterTrial() throws Exception {
        AppSystem app = Program.start();
        // the trial's record of its first start (TrialLicense, prefix "baa" of version code 100)
        File record = new File(RecoveryCache.getConfigDir(), "baasys.ini");
        byte[] kept = Files.readAllBytes(record.toPath());
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, -40);
        Files.write(record.toPath(), TrialLicense.encodeDate(start).getBytes("ISO-8859-1"));
        try {
            AppDocument doc = Program.newDocument(app, 2);
            assertFalse(typeTitle(app, "Report"));
            onEdt(() -> assertFalse("Report".equals(doc.getProperty(600001, 1, 8))));
            Program.close(app, doc);
        } finally {
            Files.write(record.toPath(), kept);
        }
    }
}
