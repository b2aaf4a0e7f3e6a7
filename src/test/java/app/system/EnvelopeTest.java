package app.system;

import static app.system.Program.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.base.text.model.CalcContext;
import app.editor.toolstate.AppLookup;
import app.editor2.SheetView;
import app.merge.ui.MailMergeDialog;
import app.merge.ui.MergeDialog;
import app.ui.FormulaField;
import emo.doors.AppDocument;
import emo.file.io.newbook.IconListPanel;
import emo.file.io.newbook.NewDialog;
import emo.ss1.Sheet;

/** Job 31: envelopes, made from the envelope template of the letter templates. */
public class EnvelopeTest {

    /**
     * The letter template dialog (181) lists the envelope template; choosing it opens a new text document with
     * its lines and merge fields, which a merge (471 data source, 473 to a new document) fills with each address.
     */
    @Test
    public void envelopeFromTemplateTakesMergedAddress() throws Exception {
        AppSystem app = Program.start();
        Sheet sheet = Program.newSheet(app);
        AppDocument source = app.getDoorManager().getActiveDocument();
        onEdt(() -> {
            SheetView view = (SheetView) app.getCurrentPage();
            Program.typeColumn(view, "地址", "北京路1号", "上海路2号");
            Program.key(view, java.awt.event.KeyEvent.VK_RIGHT, 0);
            Program.typeColumn(view, "姓名", "Ann", "Bob");
        });
        AppDocument text = Program.newDocument(app, 2);
        NewDialog dialog = Program.open(app, 181, NewDialog.class);
        onEdt(() -> {
            IconListPanel list = Program.all(dialog, IconListPanel.class).get(0);
            assertEquals("信封", list.getItemName(0));
            list.selectItem(0);
            dialog.defaultButton.doClick();
        });
        Program.closed(dialog);
        AppDocument[] envelope = new AppDocument[2];
        onEdt(() -> {
            envelope[0] = app.getDoorManager().getActiveDocument();
            assertNotSame(text, envelope[0]);
            // each field: begin mark, code, separator mark, result, end mark
            assertEquals("\u0013 MergeField \"地址\" \u0014<地址>\u0015\n\u0013 MergeField \"姓名\" \u0014<姓名>\u0015 收\n寄件人：",
                    text(app));
        });
        MailMergeDialog merge = Program.open(app, 471, MailMergeDialog.class);
        onEdt(() -> Program.all(merge, FormulaField.class).get(0).setText(sheet.getName() + "!$A$1:$B$3"));
        Program.ok(merge);
        MergeDialog records = Program.open(app, 473, MergeDialog.class);
        Program.ok(records);
        onEdt(() -> {
            envelope[1] = app.getDoorManager().getActiveDocument();
            String merged = text(app);
            assertTrue(merged, merged.contains("北京路1号") && merged.contains("Ann") && merged.indexOf("Ann") < merged.indexOf("上海路2号")
                    && merged.contains("Bob"));
        });
        Program.close(app, envelope[1]);
        Program.close(app, envelope[0]);
        Program.close(app, text);
        Program.close(app, source);
    }

    /** Tools > Mail merge > 信封选项... (475): the feed chosen (face down, not rotated, fourth way) is there when the dialog opens again. */
    @Test
    public void envelopeOptionsAreKept() throws Exception {
        AppSystem app = Program.start();
        AppDocument text = Program.newDocument(app, 2);
        app.merge.ui.EnvelopeDialog options = Program.open(app, 475, app.merge.ui.EnvelopeDialog.class);
        onEdt(() -> {
            Program.button(options, "正面向下").doClick();
            Program.button(options, "顺时针旋转").doClick();
            Program.all(options, app.dialog.controls.DirectionButton.class).get(3).doClick();
        });
        Program.ok(options);
        app.merge.ui.EnvelopeDialog again = Program.open(app, 475, app.merge.ui.EnvelopeDialog.class);
        onEdt(() -> {
            assertTrue(Program.button(again, "正面向下").isSelected());
            assertTrue(!Program.button(again, "顺时针旋转").isSelected());
            assertTrue(Program.all(again, app.dialog.controls.DirectionButton.class).get(3).isSelected());
        });
        Program.click(again, "取消");
        Program.closed(again);
        Program.close(app, text);
    }

    /** The text of the active text document. */
    private static String text(AppSystem app) {
        CalcContext context = AppLookup.getActiveView(app).getContext();
        return context.getText(0, context.getLength(0));
    }
}
