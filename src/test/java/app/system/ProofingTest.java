package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertTrue;

import javax.swing.JTabbedPane;

import org.junit.Test;

import emo.commonkit.spell.spelling.GrammarSettingsDialog;
import emo.doors.AppDocument;
import emo.system.options.OptionsDialog;

public class ProofingTest {

    /** Job 33: Tools > Options (spreadsheet), spelling tab, grammar settings: "reset all" and OK turn a switched-off rule back on. */
    @Test
    public void grammarSettingsResetRules() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 1);
        onEdt(() -> app.getDoorManager().setFlag(0, 13, 1, false));
        OptionsDialog options = Program.open(app, 190, OptionsDialog.class);
        onEdt(() -> Program.all(options, JTabbedPane.class).get(0).setSelectedIndex(13));
        Program.clickLater(options, "语法设置");
        GrammarSettingsDialog grammar = Program.window(GrammarSettingsDialog.class);
        Program.click(grammar, "全部重设");
        Program.ok(grammar);
        onEdt(() -> assertTrue(app.getDoorManager().getFlag(0, 13, 1)));
        Program.click(options, "取消");
        Program.closed(options);
        Program.close(app, doc);
    }

    /**
     * Job 33: Tools > Options, spelling tab, with typing check and "hide spelling errors" off: OK with nothing
     * changed leaves "hide spelling errors" off.
     */
    @Test
    public void spellingOptionsKeepHideErrorsOff() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 1);
        onEdt(() -> {
            app.getDoorManager().setFlag(0, 11, 1, false);
            app.getLayoutHelper().setExtraFlagG(false, 1);
        });
        OptionsDialog options = Program.open(app, 190, OptionsDialog.class);
        onEdt(() -> {
            Program.all(options, JTabbedPane.class).get(0).setSelectedIndex(13);
            // the dialog opens next time on the tab it was closed on: back to the first one
            Program.all(options, JTabbedPane.class).get(0).setSelectedIndex(0);
        });
        Program.ok(options);
        onEdt(() -> {
            org.junit.Assert.assertFalse(app.getLayoutHelper().isExtraFlagG());
            // the default again for the tests that follow
            app.getLayoutHelper().setExtraFlagG(true, 1);
        });
        Program.close(app, doc);
    }

    /**
     * Job 33: Tools > Options (text), spelling tab, 同时检查中文 ticked and OK, then Options in a spreadsheet (where the box
     * does not apply) and OK: the text's 同时检查中文 is still on.
     */
    @Test
    public void checkChineseKeptPastSheetOptions() throws Exception {
        AppSystem app = Program.start();
        AppDocument text = Program.newDocument(app, 2);
        onEdt(() -> app.getDoorManager().setFlag(0, 11, 1, true));
        OptionsDialog options = Program.open(app, 190, OptionsDialog.class);
        onEdt(() -> Program.all(options, JTabbedPane.class).get(0).setSelectedIndex(13));
        Program.click(options, "同时检查中文");
        Program.ok(options);
        AppDocument sheet = Program.newDocument(app, 1);
        Program.ok(Program.open(app, 190, OptionsDialog.class));
        Program.close(app, sheet);
        onEdt(() -> {
            assertTrue(app.getLayoutHelper().isExtraFlagE());
            app.getLayoutHelper().setExtraFlagD(false);
        });
        Program.close(app, text);
    }

    /** Job 33: Tools > Options, spelling tab, custom dictionaries, 新建: the dictionary named in the save dialog is made. */
    @Test
    public void newCustomDictionaryIsMade() throws Exception {
        AppSystem app = Program.start();
        java.io.File lexicon = new java.io.File(SystemPaths.resolve(7), "Lexicon");
        boolean existed = lexicon.exists();
        java.io.File made = new java.io.File(java.nio.file.Files.createTempDirectory("dic").toFile(), "mine.dic");
        AppDocument doc = Program.newDocument(app, 2);
        OptionsDialog options = Program.open(app, 190, OptionsDialog.class);
        onEdt(() -> Program.all(options, JTabbedPane.class).get(0).setSelectedIndex(13));
        Program.clickLater(options, "自定义词典");
        emo.commonkit.spell.spelling.CustomDictionaryDialog dictionaries = Program.window(emo.commonkit.spell.spelling.CustomDictionaryDialog.class);
        Program.clickLater(dictionaries, "新建");
        Program.saveIn(Program.window(app.savedialog.SaveAsDialog.class), made);
        Program.click(dictionaries, "取消");
        Program.closed(dictionaries);
        Program.click(options, "取消");
        Program.closed(options);
        try {
            assertTrue(made.isFile());
        } finally {
            if (!existed && lexicon.exists()) {
                java.nio.file.Files.walk(lexicon.toPath()).sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(java.io.File::delete);
            }
        }
        Program.close(app, doc);
    }
}
