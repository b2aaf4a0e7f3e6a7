package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.JTabbedPane;

import org.junit.Test;

import app.editor.toolstate.AppLookup;
import app.headerfooter.HeaderFooterDialog;
import app.headerfooter.HeaderFooterPanel;
import app.headerfooter.PrintSetupDialog;
import app.region.ui.editor.SectionEditor;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import emo.file.print.DocumentInfo;

/** Page layout (job 29): the header and footer paths PrintTest does not take. */
public class HeadersFootersTest {

    /** File > Page Setup, Header/Footer, 自定义页眉: text typed in the left section and a page number go to the document's header. */
    @Test
    public void customHeaderIsKept() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        PrintSetupDialog dialog = Program.open(app, 802, PrintSetupDialog.class);
        HeaderFooterDialog header = typeInCustomHeader(dialog, 0, "Page ");
        // the page number button (after 确定, 取消 and 字体)
        onEdt(() -> Program.all(header, PushButton.class).get(3).doClick());
        Program.ok(header);
        Program.ok(dialog);
        onEdt(() -> {
            emo.doors.ChangeLog store = doc.findDocument(265537);
            assertTrue(AppLookup.getInstance().createContext(store).getTextRange(0, 100).startsWith("Page 1\t\t"));
        });
        Program.close(app, doc);
    }

    /** File > Page Setup of a text document, Layout: different first page and the header distance are kept in the document's pages. */
    @Test
    public void headerFooterOptionsAreKept() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        int kind = app.viewMode;
        PrintSetupDialog dialog = Program.open(app, 802, PrintSetupDialog.class);
        onEdt(() -> {
            Program.all(dialog, JTabbedPane.class).get(0).setSelectedIndex(1);
            Program.button(dialog, "首页不同").doClick();
            Program.field(dialog, "页眉(H)").setText("2");
        });
        Program.ok(dialog);
        onEdt(() -> {
            double[] options = DocumentInfo.create(doc, null, kind).getHeaderFooter();
            assertEquals(2, options[0], 0);
            assertEquals(2 * 72 / 2.54, options[2], 0.01);
            // the footer distance left alone is the default half an inch the pages draw it at, not the paper's edge
            assertEquals(36, options[3], 0.5);
        });
        Program.close(app, doc);
    }

    /** File > Page Setup, 取消: the dialog closes and what was typed in it is not kept. */
    @Test
    public void pageSetupIsCancelled() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        int kind = app.viewMode;
        PrintSetupDialog dialog = Program.open(app, 802, PrintSetupDialog.class);
        onEdt(() -> {
            Program.all(dialog, JTabbedPane.class).get(0).setSelectedIndex(1);
            Program.field(dialog, "页眉(H)").setText("3");
        });
        // the button 取消 (the 版式 tab has a box 取消尾注)
        onEdt(() -> Program.all(dialog, PushButton.class).stream().filter(b -> "取消".equals(b.getText())).findFirst().get().doClick());
        Program.closed(dialog);
        // nothing was kept in the document's pages
        onEdt(() -> assertNull(DocumentInfo.create(doc, null, kind).getHeaderFooter()));
        Program.close(app, doc);
    }

    /**
     * File > Page Setup of a text document, 页眉/页脚: the header and footer chosen are kept with the document and shown when the
     * tab opens again, the header in its drop-down, both in the tab's preview boxes.
     */
    @Test
    public void headerTabOfTextDocument() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        PrintSetupDialog dialog = Program.open(app, 802, PrintSetupDialog.class);
        onEdt(() -> {
            Program.all(dialog, JTabbedPane.class).get(0).setSelectedIndex(3);
            // the header drop-down: 第 1 页; the footer's: 第 1 页 , 共 ? 页
            Program.all(Program.all(dialog, HeaderFooterPanel.class).get(0), AutoCompleteComboBox.class).get(0).setSelectedIndex(1);
            Program.all(Program.all(dialog, HeaderFooterPanel.class).get(0), AutoCompleteComboBox.class).get(1).setSelectedIndex(2);
        });
        Program.ok(dialog);
        PrintSetupDialog again = Program.open(app, 802, PrintSetupDialog.class);
        onEdt(() -> {
            Program.all(again, JTabbedPane.class).get(0).setSelectedIndex(3);
            assertEquals("第 1 页", Program.all(Program.all(again, HeaderFooterPanel.class).get(0), AutoCompleteComboBox.class).get(0).getSelectedItem());
            java.util.List<SectionEditor> previews = Program.all(Program.all(again, HeaderFooterPanel.class).get(0), SectionEditor.class);
            assertEquals("\t第 1 页", previews.get(0).getText());
            assertEquals("\t第 1 页\t共 1 页", previews.get(1).getText());
        });
        Program.ok(again);
        Program.close(app, doc);
    }

    /** File > Page Setup of a text document, 页眉/页脚: a header chosen, then (无) chosen on reopening and 确定: the document keeps no header. */
    @Test
    public void noHeaderChosenClearsHeader() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        for (int choice : new int[] {1, 0}) {
            PrintSetupDialog dialog = Program.open(app, 802, PrintSetupDialog.class);
            onEdt(() -> {
                Program.all(dialog, JTabbedPane.class).get(0).setSelectedIndex(3);
                Program.all(Program.all(dialog, HeaderFooterPanel.class).get(0), AutoCompleteComboBox.class).get(0).setSelectedIndex(choice);
            });
            Program.ok(dialog);
        }
        onEdt(() -> {
            String kept = AppLookup.getInstance().createContext(doc.findDocument(265537)).getTextRange(0, 100);
            assertTrue(kept, !kept.contains("页"));
        });
        Program.close(app, doc);
    }

    /**
     * "R&D" typed in 自定义页眉's 中 is kept as typed: after 确定 in the tab's preview, on reopening in the tab's
     * preview (written from the codes the pages draw from) and in 中 of 自定义页眉.
     */
    @Test
    public void ampersandInHeaderIsKept() throws Exception {
        AppSystem app = Program.start();
        Program.newSheet(app);
        emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
        PrintSetupDialog dialog = Program.open(app, 802, PrintSetupDialog.class);
        Program.ok(typeInCustomHeader(dialog, 1, "R&D"));
        onEdt(() -> assertEquals("\tR&D\t", Program.all(Program.all(dialog, HeaderFooterPanel.class).get(0), SectionEditor.class).get(0).getText()));
        Program.ok(dialog);
        PrintSetupDialog again = Program.open(app, 802, PrintSetupDialog.class);
        onEdt(() -> {
            Program.all(again, JTabbedPane.class).get(0).setSelectedIndex(3);
            assertEquals("\tR&D\t", Program.all(Program.all(again, HeaderFooterPanel.class).get(0), SectionEditor.class).get(0).getText());
        });
        Program.clickLater(again, "自定义页眉");
        HeaderFooterDialog reopened = Program.window(HeaderFooterDialog.class);
        onEdt(() -> assertEquals("R&D", Program.all(reopened, SectionEditor.class).get(1).getText()));
        Program.click(reopened, "取消");
        Program.closed(reopened);
        Program.ok(again);
        Program.close(app, doc);
    }

    /** Page Setup's 页眉/页脚 tab, 自定义页眉: the text typed as keys into the pane (0 左, 1 中, 2 右); gives the open 自定义页眉. */
    private static HeaderFooterDialog typeInCustomHeader(PrintSetupDialog dialog, int pane, String text) throws Exception {
        onEdt(() -> Program.all(dialog, JTabbedPane.class).get(0).setSelectedIndex(3));
        Program.clickLater(dialog, "自定义页眉");
        HeaderFooterDialog header = Program.window(HeaderFooterDialog.class);
        onEdt(() -> {
            SectionEditor section = Program.all(header, SectionEditor.class).get(pane);
            for (char c : text.toCharArray()) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(section,
                        new KeyEvent(section, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
        return header;
    }
}
