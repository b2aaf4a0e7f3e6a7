package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import org.junit.Test;

import app.dialog.AboutDialog;
import emo.doors.AppDocument;

/** The program's own jobs (window, options, properties, files, help), run from the main window's commands. */
public class ProgramTest {

    /** Job 1: File > New makes a text document and a presentation, each shown in its own application. */
    @Test
    public void newMakesTextDocumentAndPresentation() throws Exception {
        AppSystem app = Program.start();
        AppDocument text = Program.newDocument(app, 2);
        onEdt(() -> assertEquals(1, app.viewMode));
        AppDocument slides = Program.newDocument(app, 3);
        onEdt(() -> {
            assertEquals(2, app.viewMode);
            assertTrue(text != slides && app.getDoorManager().getDocuments().contains(text));
        });
        Program.close(app, slides);
        Program.close(app, text);
    }

    /** Job 3: Tools > Options stores a changed general option (font preview in the font lists). */
    @Test
    public void optionsStoreTheChange() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        boolean before = app.getOptions().isFontPreview();
        Program.command(app, 190);
        emo.system.options.OptionsDialog dialog = Program.window(emo.system.options.OptionsDialog.class);
        onEdt(() -> {
            // a text document's tabs (revisions, security) are enabled, and its Chinese layout tab opens
            javax.swing.JTabbedPane tabs = Program.all(dialog, javax.swing.JTabbedPane.class).get(0);
            assertTrue(tabs.isEnabledAt(tabs.indexOfTab("修订")) && tabs.isEnabledAt(tabs.indexOfTab("安全性")));
            tabs.setSelectedIndex(tabs.indexOfTab("中文版式"));
            assertTrue(((java.awt.Container) tabs.getSelectedComponent()).getComponentCount() > 0);
            tabs.setSelectedIndex(0);
        });
        Program.click(dialog, "在字体列表中预览字体");
        Program.ok(dialog);
        onEdt(() -> assertEquals(!before, app.getOptions().isFontPreview()));
        Program.close(app, doc);
    }

    /** Job 7: Help > About shows the product's name and closes with OK. */
    @Test
    public void aboutShowsTheProduct() throws Exception {
        AppSystem app = Program.start();
        AboutDialog dialog = Program.open(app, 282, AboutDialog.class);
        onEdt(() -> assertTrue(Program.all(dialog, javax.swing.JLabel.class).stream()
                .anyMatch(l -> InstallConfig.getProperty(9).equals(l.getText()))));
        Program.ok(dialog);
    }

    /** Job 7: Help > Upgrade refuses a key it cannot verify: the install stays the trial edition (code and name). */
    @Test
    public void activationRefusesAKey() throws Exception {
        AppSystem app = Program.start();
        String edition = InstallConfig.getProperty(17);
        String name = InstallConfig.getProperty(6);
        Program.command(app, 657);
        emo.product.install.ActivationDialog dialog = Program.window(emo.product.install.ActivationDialog.class);
        onEdt(() -> {
            java.util.List<app.ui.InputField> keys = Program.all(dialog, app.ui.InputField.class);
            for (int i = 0; i < 5; i++) {
                keys.get(i).setText(i < 4 ? "123456" : "12345");
            }
        });
        // OK checks the key (a refusal is told in a modal message), so it is clicked later on the event thread
        Program.clickLater(dialog, "确定");
        MessageDialog refusal = Program.window(MessageDialog.class);
        Program.click(refusal, "确定");
        Program.closed(dialog);
        onEdt(() -> {
            assertEquals(edition, InstallConfig.getProperty(17));
            assertEquals(name, InstallConfig.getProperty(6));
        });
    }
}
