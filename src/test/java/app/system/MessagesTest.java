package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import app.cell.naming.NameDialog;
import app.editor2.SheetView;
import app.filter.AdvancedFilterDialog;
import emo.doors.AppDocument;

/** The coded messages (the texts of b/a0/errorFile): refusals in the jobs' own words, and Exit's question. */
public class MessagesTest {

    /** The text the message shows. */
    private static String text(MessageDialog message) throws Exception {
        StringBuilder text = new StringBuilder();
        onEdt(() -> Program.all(message, JTextComponent.class).forEach(t -> text.append(t.getText())));
        return text.toString();
    }

    /** Job 12: Insert > Name > Define refuses a name that is not valid, saying so (not the text of a missing message). */
    @Test
    public void invalidNameRefusedInItsOwnWords() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newSheet(app).getDocument();
        NameDialog dialog = Program.open(app, 107, NameDialog.class);
        onEdt(() -> Program.field(dialog, "电子表格文档中的名称").setText("1abc"));
        Program.clickLater(dialog, "确定");
        MessageDialog refusal = Program.window(MessageDialog.class);
        String said = text(refusal);
        Program.ok(refusal);
        Program.click(dialog, "关闭");
        Program.closed(dialog);
        Program.close(app, doc);
        assertEquals("输入的名称无效。", said);
    }

    /**
     * Job 13: Data > Filter > Advanced Filter refuses to copy the rows found to another sheet; the copy-to field's
     * refusal reaches the user as the message of its code.
     */
    @Test
    public void advancedFilterCopyToOtherSheetRefused() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newSheet(app).getDocument();
        onEdt(() -> Program.typeColumn((SheetView) app.getCurrentPage(), "Num", "5", "1"));
        AdvancedFilterDialog dialog = Program.open(app, 226, AdvancedFilterDialog.class);
        onEdt(() -> {
            Program.button(dialog, "将筛选结果复制").doClick();
            Program.field(dialog, "数据区域").setText("A1:A3");
            Program.field(dialog, "条件区域").setText("A1:A2");
            Program.field(dialog, "复制到").setText("工作表2!E1");
        });
        Program.clickLater(dialog, "确定");
        MessageDialog refusal = Program.window(MessageDialog.class);
        String said = text(refusal);
        Program.ok(refusal);
        Program.click(dialog, "取消");
        Program.closed(dialog);
        Program.close(app, doc);
        assertEquals("引用无效，请输入当前工作表中的有效区域。", said);
    }

    /**
     * Job 1: File > Exit with a changed document asks whether to save it, with Yes, No and Cancel; Cancel (the only
     * answer a test may give: the program is shared by the whole run) keeps the program and the document open.
     */
    @Test
    public void exitAsksYesNoCancel() throws Exception {
        AppSystem app = Program.start();
        AppDocument doc = Program.newSheet(app).getDocument();
        // the documents other tests left open would be closed by Exit first; alone, the document gets the one-document
        // question
        for (Object other : new ArrayList<Object>(app.getDoorManager().getAllDocs())) {
            if (other != doc) {
                Program.close(app, (AppDocument) other);
            }
        }
        onEdt(() -> Program.type((SheetView) app.getCurrentPage(), "7"));
        Program.command(app, 17);
        MessageDialog question = Program.window(MessageDialog.class);
        String asked = text(question);
        List<String> answers = new ArrayList<String>();
        onEdt(() -> Program.all(question, AbstractButton.class).forEach(b -> answers.add(b.getText())));
        Program.click(question, "取消");
        Program.closed(question);
        assertEquals("是否保存对“" + doc.getName() + "”的更改？", asked);
        // documents loaded without a window of their own stay open and still count: with several documents the
        // question offers Yes to all besides
        assertTrue(answers.toString(), answers.equals(List.of("是(Y)", "否(N)", "取消"))
                || answers.equals(List.of("是(Y)", "全是(A)", "否(N)", "取消")));
        onEdt(() -> {
            assertTrue(app.getDoorManager().getAllDocs().contains(doc));
            assertTrue(app.getHostFrame().isDisplayable());
        });
        // the run goes on with an empty spreadsheet open, as the program started
        Program.newSheet(app);
        Program.close(app, doc);
    }

    /** Job 7: Help > Help Topics (279) without the help system installed: its message is laid out to show its whole text. */
    @Test
    public void helpNotInstalledShowsWholeText() throws Exception {
        AppSystem app = Program.start();
        MessageDialog message = Program.open(app, 279, MessageDialog.class);
        onEdt(() -> {
            app.ui.TextLabel text = Program.all(message, app.ui.TextLabel.class).get(0);
            assertTrue(text.getText().contains("帮助系统"));
            assertTrue("the text is cut: " + text.getSize(), text.getWidth() > 0 && text.getPreferredSize().height <= text.getHeight());
        });
        Program.ok(message);
    }
}
