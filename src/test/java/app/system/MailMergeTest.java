package app.system;

import static org.junit.Assert.assertEquals;
import static app.system.Program.onEdt;

import org.junit.Test;

import app.editor.toolstate.AppLookup;
import app.mailmerge.MailMergeController;
import app.merge.ui.MergeSettingsDialog;
import app.ui.InputField;

/** Job 31: mail merge, in a new text document. */
public class MailMergeTest {

    /** Merge settings: the text given for invalid data is kept in the document's mail merge. */
    @Test
    public void mergeSettingsAreKept() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        MergeSettingsDialog dialog = Program.open(app, 472, MergeSettingsDialog.class);
        Program.click(dialog, "合并时非法数据用给定字符串代替");
        onEdt(() -> Program.all(dialog, InputField.class).get(0).setText("N/A"));
        Program.ok(dialog);
        onEdt(() -> {
            MailMergeController merge = (MailMergeController) AppLookup.getActiveView(app).getContext().getHandler(7);
            assertEquals("N/A", merge.getFieldName());
        });
        Program.close(app, doc);
    }
}
