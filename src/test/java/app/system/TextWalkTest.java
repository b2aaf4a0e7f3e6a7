package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import app.actions.StyleSet;
import app.protect.dialog.DocumentProtectDialog;
import app.dragdrop.DropValidator;
import app.ui.FormulaField;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.editor2.SheetView;
import app.merge.ui.MailMergeDialog;
import app.merge.ui.MergeDialog;
import app.ui.MenuSelectionHandler;
import emo.doors.AppDocument;
import emo.system.options.OptionsDialog;

/**
 * The text documents' jobs (25 to 35) as a new user reaches them: the items of the menu bar clicked
 * with the mouse (MenuBarTest.clickPath), the dialogs given input, the result read from the view.
 */
public class TextWalkTest {

    /** Types the text at the caret of the active text view, key by key. */
    private static void type(AppSystem app, String text) throws Exception {
        onEdt(() -> {
            TextDocumentView view = AppLookup.getActiveView(app);
            for (char c : text.toCharArray()) {
                view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
    }

    /** Clicks the menu path as a user does, once the menu bar of the document shown has settled. */
    private static void clickPath(AppSystem app, String path) throws Exception {
        for (int i = 0; ; i++) {
            try {
                MenuBarTest.clickPath(app, path);
                return;
            } catch (AssertionError e) {
                onEdt(MenuSelectionHandler::clearSelection);
                if (i == 20 || !e.getMessage().endsWith("is disabled") && !e.getMessage().endsWith("is not showing")) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Job 26: Format > 项目符号 and 编号 put the selected paragraphs in a list and take them out again. */
    @Test
    public void bulletsAndNumberingFromTheMenu() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.textDocument(app, "Apples\rPears");
        onEdt(() -> AppLookup.getActiveView(app).setSelection(0, 12));
        clickPath(app, "格式/项目符号");
        onEdt(() -> assertEquals(2, AppLookup.getActiveView(app).getContext().getItemAt(8).getDescriptor().getValue(StyleSet.LIST_KIND, 0)));
        clickPath(app, "格式/编号");
        onEdt(() -> assertEquals(1, AppLookup.getActiveView(app).getContext().getItemAt(8).getDescriptor().getValue(StyleSet.LIST_KIND, 0)));
        clickPath(app, "格式/编号");
        onEdt(() -> assertEquals(0, AppLookup.getActiveView(app).getContext().getItemAt(8).getDescriptor().getValue(StyleSet.LIST_KIND, 0)));
        Program.close(app, doc);
    }

    /**
     * Job 31: a sheet's column as the data source, its field put in from Tools > Mail Merge > Insert
     * Merge Field, then Merge to New Document: the new window shows the text once per record.
     */
    @Test
    public void mergeToNewDocumentShowsRecords() throws Exception {
        AppSystem app = Program.start();
        AppDocument source = Program.newDocument(app, 1);
        emo.ss1.Sheet sheet = (emo.ss1.Sheet) source.getWorkbook().getSheet(0);
        Program.typeColumn((SheetView) app.getCurrentPage(), "name", "Ann", "Bob");
        AppDocument doc = Program.newDocument(app, 2);
        type(app, "Dear ");
        clickPath(app, "工具/邮件合并/邮件合并...");
        MailMergeDialog dialog = Program.window(MailMergeDialog.class);
        onEdt(() -> Program.all(dialog, FormulaField.class).get(0).setText(sheet.getName() + "!$A$1:$A$3"));
        Program.ok(dialog);
        clickPath(app, "工具/邮件合并/插入合并域/name");
        onEdt(() -> assertTrue(AppLookup.getActiveView(app).getText(), AppLookup.getActiveView(app).getText().contains("<name>")));
        clickPath(app, "工具/邮件合并/合并到新文档...");
        Program.ok(Program.window(MergeDialog.class));
        AppDocument[] merged = new AppDocument[1];
        onEdt(() -> {
            merged[0] = app.getDoorManager().getActiveDocument();
            assertNotSame(doc, merged[0]);
            TextDocumentView view = AppLookup.getActiveView(app);
            String shown = view.getText();
            int ann = shown.indexOf("Ann"), bob = shown.indexOf("Bob");
            // each record on a page of its own, its field showing the record's value
            assertTrue(shown, ann > 0 && bob > ann && view.getPageOf(bob) == view.getPageOf(ann) + 1);
        });
        Program.close(app, merged[0]);
        Program.close(app, doc);
        Program.close(app, source);
    }

    /** Job 33: Tools > Options in a text document offers its spelling tab (拼写: dictionaries and grammar). */
    @Test
    public void optionsOfferSpellingTab() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newDocument(app, 2);
        clickPath(app, "工具/选项...");
        OptionsDialog options = Program.window(OptionsDialog.class);
        onEdt(() -> {
            javax.swing.JTabbedPane tabs = Program.all(options, javax.swing.JTabbedPane.class).get(0);
            assertTrue(tabs.isEnabledAt(tabs.indexOfTab("拼写")));
        });
        Program.click(options, "取消");
        Program.closed(options);
        Program.close(app, doc);
    }

    /**
     * Job 30: Tools > Protect > 版式保护 a second time on the protected document asks whether to save it as it is;
     * 否 lifts the protection (no password was given) and the protection dialog opens again.
     */
    @Test
    public void protectionIsLiftedFromTheMenu() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.textDocument(app, "Minutes");
        clickPath(app, "工具/保护/版式保护...");
        Program.ok(Program.window(DocumentProtectDialog.class));
        onEdt(() -> assertTrue(DropValidator.getProtectionType(AppLookup.getActiveView(app).getContext()) != 0));
        clickPath(app, "工具/保护/版式保护...");
        Program.click(Program.window(MessageDialog.class), "否(N)");
        DocumentProtectDialog again = Program.window(DocumentProtectDialog.class);
        onEdt(() -> assertEquals(0, DropValidator.getProtectionType(AppLookup.getActiveView(app).getContext())));
        Program.click(again, "取消");
        Program.closed(again);
        Program.close(app, doc);
    }
}
